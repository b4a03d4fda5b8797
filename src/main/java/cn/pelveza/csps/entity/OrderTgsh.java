/*
 * Write-only query input holding an end date, a start date and an int list type.
 */
package cn.pelveza.csps.entity;

/**
 * 统计查询（提交）
 */
public class OrderTgsh {
    private String end_date;
    /**
     * The list type is a bare int that stays 0 when setList_type is not called.
     */
    private int list_type;
    private String start_date;

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
