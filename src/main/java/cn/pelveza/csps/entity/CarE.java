/*
 * Serializable vehicle record: owner name and phone, plate number, brand, type as both a name and
 * an integer id, area as a name and an id string, and an integer status. Carbianji extends it
 * without adding fields.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

/**
 * 车辆
 */
public class CarE implements Serializable {
    private String area;
    /**
     * area_id and car_type have getters only, so setters can change the area name and the type id
     * but never these two companion values.
     */
    private String area_id;
    private String car_brand;
    /**
     * Integer id, 0 until set.
     */
    private int car_id;
    private String car_no;
    private String car_type;
    private int car_type_id;
    private String name;
    private int status;
    private String telephone;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getCar_type() {
        return car_type;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
