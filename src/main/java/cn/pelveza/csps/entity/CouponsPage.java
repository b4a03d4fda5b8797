/*
 * One page of coupons, with the current page number and total page count; both read 0 when unset.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 优惠券分页列表
 */
public class CouponsPage {
    private int current_page;
    private List<CouponsBean> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<CouponsBean> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
