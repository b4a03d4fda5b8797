/*
 * Holds one page of Monthorder entries with the page index and page count. The datas list is null
 * if never filled.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 月结订单分页列表
 */
public class MonthorderPage {
    private int current_page;
    private List<Monthorder> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Monthorder> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
