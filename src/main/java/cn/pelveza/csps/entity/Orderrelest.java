/*
 * Read-only order record that implements Serializable so it can travel through Java serialization.
 * It has no setters, so unlike Order its status cannot be changed.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

/**
 * 专线订单
 */
public class Orderrelest implements Serializable {
    private int bargain_id;
    private int bargain_status;
    /**
     * A cargo name takes the place of Order's name field.
     */
    private String cargo_name;
    private double collect_freight;
    private double collection_on_delivery;
    private int count;
    private String create_time;
    private String from_area;
    private String from_name;
    /**
     * This class spells the sender phone as from_phone, where Order has from_telephone, so the two
     * classes do not share field names.
     */
    private String from_phone;
    /**
     * orderType is camelCase here, while Order uses order_type.
     */
    private int orderType;
    private int order_id;
    private String order_no;
    private int pay_type;
    /**
     * The price and unloading fee are Strings, while the freight and collection amounts are
     * doubles.
     */
    private String price;
    /**
     * Status, bargain status and transpond status are bare int codes, and this class defines none
     * of their values.
     */
    private int status;
    private String to_area;
    private String to_name;
    private String to_phone;
    private int transpond_status;
    /**
     * Named with an underscore here, while Order uses unloadingFee.
     */
    private String unloading_fee;
    /**
     * Volume and weight are floats, as in Order.
     */
    private float volume;
    private float weight;

    public int getBargain_id() {
        return bargain_id;
    }

    public int getBargain_status() {
        return bargain_status;
    }

    public String getCargo_name() {
        return cargo_name;
    }

    public double getCollect_freight() {
        return collect_freight;
    }

    public double getCollection_on_delivery() {
        return collection_on_delivery;
    }

    public int getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFrom_area() {
        return from_area;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getFrom_phone() {
        return from_phone;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getTo_area() {
        return to_area;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_phone() {
        return to_phone;
    }

    public int getTranspond_status() {
        return transpond_status;
    }

    public String getUnloading_fee() {
        return unloading_fee;
    }

    public float getVolume() {
        return volume;
    }

    public float getWeight() {
        return weight;
    }
}
