/*
 * Holds one page of InsurancerecordsBean entries with the page index and page count, exposed
 * through getters only.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 保价记录分页列表
 */
public class InsurancerecordsBeanpage {
    private int current_page;
    private List<InsurancerecordsBean> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<InsurancerecordsBean> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
