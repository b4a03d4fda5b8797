/*
 * Read-only vehicle position record: plate, car type, driver name and phone, fetch time, speed and
 * coordinates.
 */
package cn.pelveza.csps.entity;

/**
 * 车辆定位
 */
public class GprsBean {
    private String carNo;
    private int car_type;
    private String driver_name;
    private String driver_telephone;
    /**
     * The fetch time and the speed are kept as raw Strings with no parsing.
     */
    private String fetchTime;
    private String speed;
    /**
     * The latitude and longitude are doubles. The getters keep the leading underscore, as in
     * get_lat and get_lng.
     */
    private double _lat;
    private double _lng;

    public String getCarNo() {
        return carNo;
    }

    public int getCar_type() {
        return car_type;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getDriver_telephone() {
        return driver_telephone;
    }

    public String getFetchTime() {
        return fetchTime;
    }

    public String getSpeed() {
        return speed;
    }

    public double get_lat() {
        return _lat;
    }

    public double get_lng() {
        return _lng;
    }
}
