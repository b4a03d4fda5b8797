/*
 * Serializable contact with address, area, contact type, default flag, coordinates, name and
 * phone. Each field has a getter and a setter. Being Serializable lets it travel as an Intent
 * extra, which is how twoContactReceiver receives its CantactE subclass.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

/**
 * 联系人（提交）
 */
public class Cantacts implements Serializable {
    private String address;
    private String area;
    private int contact_type;
    /**
     * Stored as a String, unlike the int contact_type, so compare it with equals rather than ==.
     */
    private String default_type;
    /**
     * lat and lng stay at 0.0 when never set, which looks the same as a real coordinate of 0.
     */
    private double lat;
    private double lng;
    private String name;
    private String telephone;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getContact_type() {
        return contact_type;
    }

    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }

    public String getDefault_type() {
        return default_type;
    }

    public void setDefault_type(String default_type) {
        this.default_type = default_type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
