/*
 * Read-only bargaining entry: creation time, final and origin price as Strings, and an int status.
 */
package cn.pelveza.csps.entity;

/**
 * 议价记录
 */
public class MonthlystateDetailorder {
    private String create_time;
    /**
     * Prices are Strings, so comparing them needs parsing first.
     */
    private String final_price;
    private String origin_price;
    private int status;

    public String getCreate_time() {
        return create_time;
    }

    public String getFinal_price() {
        return final_price;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public int getStatus() {
        return status;
    }
}
