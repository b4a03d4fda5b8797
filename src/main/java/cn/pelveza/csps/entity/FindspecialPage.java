/*
 * Holds one page of Findspecial entries with the page index and page count. Nothing in the class
 * assigns these fields.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 专线分页列表
 */
public class FindspecialPage {
    private int current_page;
    private List<Findspecial> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Findspecial> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
