/*
 * Read-only list item for a car: brand, plate field, type, contact, origin area, price and the
 * owning user's id and type.
 */
package cn.pelveza.csps.entity;

/**
 * 找车列表项
 */
public class FindCarItem {
    private String car_brand;
    private String car_no;
    private String car_type;
    private String contact_name;
    private String contact_telephone;
    private String from_area;
    /**
     * The price is a String, so any arithmetic needs parsing, which fails on non-numeric text.
     */
    private String price;
    private int user_id;
    /**
     * user_type is a bare int, and this class defines none of its values.
     */
    private int user_type;

    public String getCar_brand() {
        return car_brand;
    }

    public String getCar_no() {
        return car_no;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_telephone() {
        return contact_telephone;
    }

    public String getFrom_area() {
        return from_area;
    }

    public String getPrice() {
        return price;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getUser_type() {
        return user_type;
    }
}
