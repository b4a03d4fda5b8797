/*
 * Holds one page of MsgQuequeItem entries with the page index and page count, exposed through
 * getters only.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 消息分页列表
 */
public class MsgListBean {
    private int current_page;
    private List<MsgQuequeItem> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    public List<MsgQuequeItem> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }
}
