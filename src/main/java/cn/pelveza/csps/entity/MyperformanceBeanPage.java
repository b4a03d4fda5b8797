/*
 * Holds one page of MyperformanceBean entries with the page index and page count, plus an
 * achievement amount.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 业绩分页列表
 */
public class MyperformanceBeanPage {
    /**
     * The achievement amount is a String that stands beside the page data. It is not summed from
     * the datas list here.
     */
    private String achievement_amount;
    private int current_page;
    private List<MyperformanceBean> datas;
    private int page_count;

    public String getAchievement_amount() {
        return achievement_amount;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public List<MyperformanceBean> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
