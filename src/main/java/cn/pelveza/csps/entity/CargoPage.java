/*
 * One page of cargo listings, with the current page number and total page count; both read 0 when
 * unset.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 货源分页列表
 */
public class CargoPage {
    private int current_page;
    private List<Cargo> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Cargo> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
