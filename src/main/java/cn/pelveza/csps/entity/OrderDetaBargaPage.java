/*
 * Holds one page of MonthlystateDetailorder rows with the page index and page count, without the
 * order header that MonthlystateDetailorderPage adds.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 议价记录分页列表
 */
public class OrderDetaBargaPage {
    private int current_page;
    private List<MonthlystateDetailorder> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<MonthlystateDetailorder> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
