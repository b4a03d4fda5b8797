/*
 * Holds one page of Drawrecordorder entries with the page index and page count. The class only has
 * getters and never assigns its fields.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 抽奖记录分页列表
 */
public class DrawrecordorderPage {
    private int current_page;
    private List<Drawrecordorder> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<Drawrecordorder> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
