/*
 * Holds one page of Expressrecaddress entries with the page index and page count. The fields have
 * getters only and are never assigned here.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 收货地址分页列表
 */
public class ExpressrecaddressPage {
    private int current_page;
    private List<Expressrecaddress> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Expressrecaddress> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
