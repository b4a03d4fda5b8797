/*
 * Holds an address-deletion request with just the address id. It goes out as 0 if setId is never
 * called.
 */
package cn.pelveza.csps.entity;

/**
 * 删除收货地址（提交）
 */
public class shippingaddressdelete {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
