/*
 * Read-only insurance record: amount, creation time, insured value, order number and a type code.
 */
package cn.pelveza.csps.entity;

/**
 * 保价记录
 */
public class InsurancerecordsBean {
    /**
     * Amount and insured value are Strings, unlike the doubles in InsuranceDate.
     */
    private String amount;
    private String create_time;
    private String insured;
    private String order_no;
    /**
     * The type is a bare int, and this class gives it no meaning.
     */
    private int type;

    public String getAmount() {
        return amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getInsured() {
        return insured;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getType() {
        return type;
    }
}
