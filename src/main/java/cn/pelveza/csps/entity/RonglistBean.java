/*
 * Holds a customer-service entry: a rong_id and a URL, both strings.
 */
package cn.pelveza.csps.entity;

/**
 * 客服
 */
public class RonglistBean {
    private String rong_id;
    private String url;

    public String getRong_id() {
        return rong_id;
    }

    public String getUrl() {
        return url;
    }
}
