/*
 * Read-only address record with text address, area id and name, contact phone, id, default flag
 * and name. It implements Serializable so instances can go through Java serialization.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Expressrecaddress implements Serializable {
    private String address;
    private int area_id;
    private String area_name;
    private String contact_telephone;
    private int id;
    /**
     * The default flag is an int rather than a boolean, and this class gives its values no
     * meaning.
     */
    private int is_default;
    private String name;

    public String getAddress() {
        return address;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getContact_telephone() {
        return contact_telephone;
    }

    public int getId() {
        return id;
    }

    public int getIs_default() {
        return is_default;
    }

    public String getName() {
        return name;
    }
}
