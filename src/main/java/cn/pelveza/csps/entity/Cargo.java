/*
 * Cargo listing with sender name and phone, from and to areas, order id and number, count, price,
 * weight, volume, release time and status. Every field can be read; only carriage_count can be
 * set.
 */
package cn.pelveza.csps.entity;

/**
 * 货源
 */
public class Cargo {
    private int carriage_count;
    private int count;
    private String from_area;
    private String from_name;
    private String from_telephone;
    private String name;
    private int order_id;
    private String order_no;
    /**
     * price, volume and weight are floats, so values such as 0.1 are stored only approximately.
     */
    private float price;
    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String release_time;
    private int status;
    private String to_area;
    private float volume;
    private float weight;

    public int getCarriage_count() {
        return carriage_count;
    }

    public void setCarriage_count(int carriage_count) {
        this.carriage_count = carriage_count;
    }

    public int getCount() {
        return count;
    }

    public String getFrom_area() {
        return from_area;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getFrom_telephone() {
        return from_telephone;
    }

    public String getName() {
        return name;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public float getPrice() {
        return price;
    }

    public String getRelease_time() {
        return release_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTo_area() {
        return to_area;
    }

    public float getVolume() {
        return volume;
    }

    public float getWeight() {
        return weight;
    }
}
