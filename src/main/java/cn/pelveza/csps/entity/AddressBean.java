/*
 * Read-only place search result: area code and area name, latitude and longitude, a short snippet
 * and a title. No setter or constructor here assigns them.
 */
package cn.pelveza.csps.entity;

/**
 * 地址搜索结果（POI）
 */
public class AddressBean {
    private String adCode;
    private String adName;
    private double latitude;
    private double longitude;
    private String snippet;
    private String title;

    public String getAdCode() {
        return adCode;
    }

    public String getAdName() {
        return adName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }
}
