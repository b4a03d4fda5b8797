/*
 * Read-only final and origin price Strings, never assigned in the class.
 */
package cn.pelveza.csps.entity;

/**
 * 议价信息
 */
public class Orderbargainview {
    private String final_price;
    private String origin_price;

    public String getFinal_price() {
        return final_price;
    }

    public String getOrigin_price() {
        return origin_price;
    }
}
