/*
 * Bank choice with an id, cpcn_no and name. toString returns the name, so a list that displays
 * items by toString shows the bank name, or null when the name is unset.
 */
package cn.pelveza.csps.entity;

/**
 * 银行类型
 */
public class BankType {
    private int bank_id;
    private String cpcn_no;
    private String name;

    public int getBank_id() {
        return bank_id;
    }

    public String getCpcn_no() {
        return cpcn_no;
    }

    public String getName() {
        return name;
    }

    /** 选择器中显示的名称 */
    @Override
    public String toString() {
        return name;
    }
}
