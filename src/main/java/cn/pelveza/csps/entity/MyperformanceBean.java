/*
 * Holds one performance bill line: an amount and a separate bill_amount, the bill number, int
 * codes for the source and bill types, the payment time as a String, and a source name. It is a
 * plain holder with get/set pairs, and no field is derived from another. The accessor names follow
 * the field spelling exactly, sourc_name included, so renaming a field means renaming its accessor
 * pair as well.
 */
package cn.pelveza.csps.entity;

public class MyperformanceBean {
    /**
     * amount and bill_amount are separate doubles that the class never compares or reconciles.
     */
    private double amount;
    private String bill_no;
    /**
     * source_type and bill_type are int codes defaulting to 0; their values are not defined in
     * this class.
     */
    private int source_type;
    /**
     * pay_time is a raw String that is never parsed.
     */
    private String pay_time;
    private int bill_type;
    private double bill_amount;
    private String sourc_name;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBill_no() {
        return bill_no;
    }

    public void setBill_no(String bill_no) {
        this.bill_no = bill_no;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public int getBill_type() {
        return bill_type;
    }

    public void setBill_type(int bill_type) {
        this.bill_type = bill_type;
    }

    public double getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(double bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getSourc_name() {
        return sourc_name;
    }

    public void setSourc_name(String sourc_name) {
        this.sourc_name = sourc_name;
    }
}
