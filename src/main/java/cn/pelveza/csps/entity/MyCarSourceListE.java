/*
 * Read-only car source entry: brand, int id, plate, type, contact, origin area, price and three
 * size values.
 */
package cn.pelveza.csps.entity;

/**
 * 我的车源
 */
public class MyCarSourceListE {
    private String car_brand;
    /**
     * car_id is the only int in this class. Every other field is text.
     */
    private int car_id;
    private String car_no;
    private String car_type;
    private String contact_name;
    private String contact_telephone;
    private String from_area;
    /**
     * Height, length and width are Strings, so any size calculation must parse them first.
     */
    private String height;
    private String length;
    private String price;
    private String width;

    public String getCar_brand() {
        return car_brand;
    }

    public int getCar_id() {
        return car_id;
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

    public String getHeight() {
        return height;
    }

    public String getLength() {
        return length;
    }

    public String getPrice() {
        return price;
    }

    public String getWidth() {
        return width;
    }
}
