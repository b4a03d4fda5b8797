/*
 * One page of carriers, with the current page number and total page count; both read 0 when unset.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 承运人分页列表
 */
public class CarriagerPage {
    private int current_page;
    private List<Carriager> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Carriager> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
