/*
 * Notice with a title and a link url; it has no constructor or setters, so only reflection can
 * fill its fields.
 */
package cn.pelveza.csps.bean;

/**
 * 通知
 */
public class NotifyBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
