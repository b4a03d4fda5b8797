/*
 * Holds one page of Mallgoods entries with the page index and page count, exposed through getters
 * only.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 商城商品分页列表
 */
public class MallgoodsPage {
    private int current_page;
    private List<Mallgoods> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Mallgoods> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
