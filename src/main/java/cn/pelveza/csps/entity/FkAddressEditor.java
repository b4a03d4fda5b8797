/*
 * Collects an address edit for submission through setters only. It mirrors Expressrecaddress but
 * carries shipping_name instead of name and has no area name.
 */
package cn.pelveza.csps.entity;

/**
 * 收货地址编辑（提交）
 */
public class FkAddressEditor {
    private String address;
    private int area_id;
    private String contact_telephone;
    /**
     * The id stays 0 unless setId is called, so a new entry and an unset id look the same.
     */
    private int id;
    /**
     * The default flag is an int, as in Expressrecaddress.
     */
    private int is_default;
    private String shipping_name;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setContact_telephone(String contact_telephone) {
        this.contact_telephone = contact_telephone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }
}
