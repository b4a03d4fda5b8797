/*
 * Holds a points-exchange request: a goods code, a quantity and an address id. It has only
 * setters, so its fields are read by reflection. An unset number goes out as 0.
 */
package cn.pelveza.csps.entity;

/**
 * 积分兑换（提交）
 */
public class Pointexchange {
    private int address_id;
    private String goods_code;
    /**
     * The setter does no checks, so a quantity of 0 or below is sent as given.
     */
    private int quantity;

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
