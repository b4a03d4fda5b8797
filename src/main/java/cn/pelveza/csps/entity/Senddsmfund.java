/*
 * Carries the payment number that comes back from an SMS payment step.
 */
package cn.pelveza.csps.entity;

/**
 * 快捷支付短信结果
 */
public class Senddsmfund {
    private String payment_no;

    public String getPayment_no() {
        return payment_no;
    }
}
