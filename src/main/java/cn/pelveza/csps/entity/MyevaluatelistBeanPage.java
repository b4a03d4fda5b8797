/*
 * Holds one page of MyevaluatelistBean entries with the page index and page count, exposed through
 * getters only.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 评价分页列表
 */
public class MyevaluatelistBeanPage {
    private int current_page;
    private List<MyevaluatelistBean> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<MyevaluatelistBean> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
