package cn.pelveza.csps.bean;

/**
 * 订单轨迹点
 */
public class TrackItem {
    private String address;
    private String lat;
    private String lng;
    private String status;
    private String update_time;

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
