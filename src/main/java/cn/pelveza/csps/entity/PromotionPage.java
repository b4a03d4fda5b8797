/*
 * Holds one page of Promotion entries with paging numbers. getDatas returns the stored list
 * itself, or null if no list arrived.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 活动分页列表
 */
public class PromotionPage {
    private int current_page;
    private List<Promotion> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Promotion> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
