/*
 * One page of vehicles: the current page number, the total page count and that page's items. Both
 * numbers read 0 when unset.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 车辆分页列表
 */
public class CarEPage {
    private int current_page;
    private List<CarE> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<CarE> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
