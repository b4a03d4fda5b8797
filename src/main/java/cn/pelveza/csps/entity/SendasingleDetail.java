/*
 * Holds dispatch details: car number, carrier name and phone, reasons text, and an int status.
 */
package cn.pelveza.csps.entity;

/**
 * 派单详情
 */
public class SendasingleDetail {
    private String car_no;
    private String carriage_name;
    private String carriage_telphone;
    private String reasons;
    private int status;

    public String getCar_no() {
        return car_no;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public String getCarriage_telphone() {
        return carriage_telphone;
    }

    public String getReasons() {
        return reasons;
    }

    public int getStatus() {
        return status;
    }
}
