/*
 * Holds one page of FindCarItem entries with the page index and page count, exposed through
 * getters only.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 找车分页列表
 */
public class FindCarBean {
    private int current_page;
    private List<FindCarItem> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<FindCarItem> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
