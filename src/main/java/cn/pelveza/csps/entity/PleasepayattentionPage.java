/*
 * Holds one page of Pleasepayattention records plus the current page and the page count. A list
 * that never arrives is null.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 积分兑换记录分页列表
 */
public class PleasepayattentionPage {
    private int current_page;
    private List<Pleasepayattention> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Pleasepayattention> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
