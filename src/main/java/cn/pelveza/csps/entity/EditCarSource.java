/*
 * Collects a car source edit for submission. Every field is written through a setter, and nothing
 * here reads a value back, so the values are reachable only through reflection such as
 * serialization.
 */
package cn.pelveza.csps.entity;

/**
 * 车源编辑（提交）
 */
public class EditCarSource {
    private String car_brand;
    private String car_no;
    /**
     * Status and transport type are plain ints. They get no range check here, and an unset one
     * stays 0.
     */
    private int car_status;
    private int car_type_id;
    private String driver_name;
    private String driver_telephone;
    private String from_area;
    /**
     * A float keeps about seven significant digits, so a price such as 12345678.9 is stored
     * inexactly.
     */
    private float price;
    private int transport_type;

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public void setCar_status(int car_status) {
        this.car_status = car_status;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public void setDriver_telephone(String driver_telephone) {
        this.driver_telephone = driver_telephone;
    }

    public void setFrom_area(String from_area) {
        this.from_area = from_area;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTransport_type(int transport_type) {
        this.transport_type = transport_type;
    }
}
