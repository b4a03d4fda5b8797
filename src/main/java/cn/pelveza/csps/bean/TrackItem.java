/*
 * Read-only point on an order's track: an address, latitude and longitude, status text and update
 * time kept as a string. No setter or constructor here assigns them.
 */
package cn.pelveza.csps.bean;

/**
 * 订单轨迹点
 */
public class TrackItem {
    private String address;
    private double lat;
    private double lng;
    private String status;
    private String update_time;

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
