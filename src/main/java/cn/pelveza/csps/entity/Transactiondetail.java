/*
 * Describes one transaction in detail: amount, bank and card number, names, time, fund status and
 * type, and the order id and type. It is filled by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 交易详情
 */
public class Transactiondetail {
    /**
     * Here the amount is a string, whereas Transaction holds it as a double.
     */
    private String amount;
    private String bank;
    private String card_no;
    private String carriage_name;
    private String create_time;
    /**
     * The fund status and type are int codes whose meanings are not defined in this class.
     */
    private int fund_status;
    private int fund_type;
    private String name;
    private int order_id;
    private int order_type;

    public String getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getFund_status() {
        return fund_status;
    }

    public int getFund_type() {
        return fund_type;
    }

    public String getName() {
        return name;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getOrder_type() {
        return order_type;
    }
}
