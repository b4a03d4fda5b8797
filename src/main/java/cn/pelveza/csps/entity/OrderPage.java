/*
 * Holds one page of Order entries with paging fields and three aggregate values.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 订单分页列表
 */
public class OrderPage {
    /**
     * The delivery collection total, record count and total cost are Strings. They are not
     * computed from datas in this class.
     */
    private String collection_on_delivery_amount;
    private int current_page;
    private List<Order> datas;
    private int page_count;
    /**
     * The record count is a String, while page_count is an int.
     */
    private String record_count;
    private String total_cost_amount;

    public String getCollection_on_delivery_amount() {
        return collection_on_delivery_amount;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public List<Order> getDatas() {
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
}
