/*
 * Holds one page of Relasts records plus paging numbers. getDatas returns the stored list, or
 * null.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 我发布的专线分页列表
 */
public class RelastslistBean {
    private int current_page;
    private List<Relasts> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Relasts> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
