/*
 * Payment request body with public fields; source starts at 19 in every new instance.
 */
package cn.pelveza.csps.model.request;

public class RequestWeChatPay {
    public String deduction_money;
    public String pay_password;
    public String order_no;

    public int source = 19;

    public double amount;

    public long coupons_id;
}
