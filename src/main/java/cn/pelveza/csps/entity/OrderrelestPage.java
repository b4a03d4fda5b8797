/*
 * Holds one page of Orderrelest records together with summary figures for them. Every field is
 * private and has only a getter, so values can only be filled by reflection. Any field that is
 * never filled stays null, or 0 for the ints.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 专线订单分页列表
 */
public class OrderrelestPage {
    /**
     * The money, count, volume and weight totals are strings, so a caller must parse them and
     * handle null when no value arrived.
     */
    private String collection_on_delivery_amount;
    private int current_page;
    private List<Orderrelest> datas;
    /**
     * Stays 0 when absent, the same as current_page, so page checks should allow for 0.
     */
    private int page_count;
    private String record_count;
    private String total_cost_amount;
    private String total_goods_count;
    private String total_goods_volumes;
    private String total_goods_weights;
    private String total_order_num;

    public String getCollection_on_delivery_amount() {
        return collection_on_delivery_amount;
    }

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null if it was never filled.
     */
    public List<Orderrelest> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }

    public String getRecord_count() {
        return record_count;
    }

    public String getTotal_cost_amount() {
        return total_cost_amount;
    }

    public String getTotal_goods_count() {
        return total_goods_count;
    }

    public String getTotal_goods_volumes() {
        return total_goods_volumes;
    }

    public String getTotal_goods_weights() {
        return total_goods_weights;
    }

    public String getTotal_order_num() {
        return total_order_num;
    }
}
