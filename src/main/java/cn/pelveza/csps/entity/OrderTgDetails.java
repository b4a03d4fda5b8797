/*
 * Write-only query input holding a carrier id, a consignor id and a start and end date, given as
 * Strings for submission.
 */
package cn.pelveza.csps.entity;

/**
 * 统计明细查询（提交）
 */
public class OrderTgDetails {
    private int carriage_id;
    private int consignor_id;
    /**
     * The dates are free-form Strings. No ordering of start before end is checked here.
     */
    private String end_date;
    private String start_date;

    public void setCarriage_id(int carriage_id) {
        this.carriage_id = carriage_id;
    }

    public void setConsignor_id(int consignor_id) {
        this.consignor_id = consignor_id;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
