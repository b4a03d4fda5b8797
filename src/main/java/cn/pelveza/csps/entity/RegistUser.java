/*
 * Holds a registration request. It adds area, vehicle and referee details and a type code to what
 * LoginUser holds. It has only setters, so the fields are read by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 注册（提交）
 */
public class RegistUser extends LoginUser {
    private int area;
    private String car_no;
    /**
     * Unlike PublicCargo's int field, this car type id is a string.
     */
    private String car_type_id;
    private String distribution_center;
    private String driver_name;
    private String referee_telephone;
    /**
     * The type code is sent as set, or 0 if it is never set.
     */
    private int type;

    public void setArea(int area) {
        this.area = area;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public void setDistribution_center(String distribution_center) {
        this.distribution_center = distribution_center;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setReferee_telephone(String referee_telephone) {
        this.referee_telephone = referee_telephone;
    }

    public void setType(int type) {
        this.type = type;
    }
}
