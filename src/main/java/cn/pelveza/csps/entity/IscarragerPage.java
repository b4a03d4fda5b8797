/*
 * Holds one page of Iscarrager entries with the page index and page count. The class never assigns
 * its fields.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 指定承运人分页列表
 */
public class IscarragerPage {
    private int current_page;
    private List<Iscarrager> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Iscarrager> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
