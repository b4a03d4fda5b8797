/*
 * Describes one bank card entry as a mutable bean. BankcardThread receives a list of these from
 * ParseJson's ParseBankcardlist and sends it to its Handler as message 105.
 */
package cn.pelveza.csps.entity;

public class bankcardlist {
    /**
     * The numeric ids default to 0 when never set. card_no, cpcn_no and binding_sn are text, so
     * leading zeros in them are kept.
     */
    private int bank_card_id;
    private String name;
    private String card_no;
    private String bank;
    private int binding_status;
    private String cpcn_no;
    private int bank_id;
    private String binding_sn;
    /**
     * Unlike the other fields, this is a boolean defaulting to false. Its accessors follow the
     * bean rule for booleans, so a bean-based tool sees a property named select, while a
     * field-based mapper such as Gson uses the key isSelect.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBank_card_id() {
        return bank_card_id;
    }

    public void setBank_card_id(int bank_card_id) {
        this.bank_card_id = bank_card_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public int getBinding_status() {
        return binding_status;
    }

    public void setBinding_status(int binding_status) {
        this.binding_status = binding_status;
    }

    public String getCpcn_no() {
        return cpcn_no;
    }

    public void setCpcn_no(String cpcn_no) {
        this.cpcn_no = cpcn_no;
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public String getBinding_sn() {
        return binding_sn;
    }

    public void setBinding_sn(String binding_sn) {
        this.binding_sn = binding_sn;
    }
}
