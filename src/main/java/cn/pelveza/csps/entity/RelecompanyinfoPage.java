/*
 * Combines a company's own details (name, logo URL, phone, amount, count) with one page of its
 * Relecompanyinfo records. The whole object is filled by reflection.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 物流公司及其专线分页列表
 */
public class RelecompanyinfoPage {
    /**
     * amount is a double, but count is a string.
     */
    private double amount;
    private String count;
    private int current_page;
    private List<Relecompanyinfo> datas;
    private String logoImgUrl;
    private String name;
    private int page_count;
    private String telephone;

    public double getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the stored list itself. It is null when no records arrived.
     */
    public List<Relecompanyinfo> getDatas() {
        return datas;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public String getName() {
        return name;
    }

    public int getPage_count() {
        return page_count;
    }

    public String getTelephone() {
        return telephone;
    }
}
