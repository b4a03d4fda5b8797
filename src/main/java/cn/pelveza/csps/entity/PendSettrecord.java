/*
 * Holds one page of pending-settlement items with paging numbers. The fields have getters only, so
 * they are filled by reflection. A list that never arrives is null.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 待结算记录分页列表
 */
public class PendSettrecord {
    private int current_page;
    private List<PendsetterItem> datas;
    private int page_count;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the stored list itself. Changes made by the caller show up in this page.
     */
    public List<PendsetterItem> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }

    /**
     * 待结算记录
     */
    public static class PendsetterItem implements Serializable {
        /**
         * Only the item class implements Serializable. An item can therefore go through Java
         * serialization, such as a Bundle extra, but the page object cannot.
         */
        private String amount;
        private String create_time;
        private String order_no;
        private String source;
        /**
         * The status code defaults to 0 when absent. Its meaning is not defined here.
         */
        private int status;

        public String getAmount() {
            return amount;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getSource() {
            return source;
        }

        public int getStatus() {
            return status;
        }
    }
}
