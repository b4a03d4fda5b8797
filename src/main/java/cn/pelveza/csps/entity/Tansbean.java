/*
 * Holds a transaction-query request: page number, date type, keyword and type. It has only
 * setters, so it is read by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 交易记录查询（提交）
 */
public class Tansbean {
    /**
     * An unset page goes out as 0, so callers should set it explicitly.
     */
    private int current_page;
    private int date_type;
    private String key_name;
    private int type;

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setDate_type(int date_type) {
        this.date_type = date_type;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
