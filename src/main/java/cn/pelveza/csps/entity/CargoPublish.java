/*
 * Summarizes one published cargo entry for listing: the cargo's name, size and receiver, its
 * release time, status and carrier count, the carrier details, the quantity and price. It is a
 * plain holder with get/set pairs and no logic. Unlike CargoDetail, cargo_id is a String and price
 * is a double, so any mapping between the two classes must convert them.
 */
package cn.pelveza.csps.entity;

public class CargoPublish {

    /**
     * Kept as a String, so ids compare by text; "07" and "7" count as different ids.
     */
    private String cargo_id;
    private String name;
    private float  volume;//体积
    private float  weight;//重量

    private String to_name;
    private String to_telephone;

    private String release_time;

    /**
     * carriage_count and status default to 0 when unset, and the status codes are not defined in
     * this class.
     */
    private int carriage_count;
    private int status;

    /**
     * The carrier fields are filled as given; the class enforces no link between carriage_type,
     * carriage_user_type and the two name fields.
     */
    private int    carriage_type;
    private int    carriage_user_type;
    /**
     * Called company_name here, while CargoDetail uses carriage_company_name.
     */
    private String company_name;
    private String carriage_name;
    private int    count;
    /**
     * A double, which holds about 15 significant digits against the float prices in CargoDetail.
     */
    private double price;
    /**
     * cargo_origin is an int code that defaults to 0.
     */
    private int    cargo_origin;

    public String getCargo_id() {
        return cargo_id;
    }

    public void setCargo_id(String cargo_id) {
        this.cargo_id = cargo_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getTo_telephone() {
        return to_telephone;
    }

    public void setTo_telephone(String to_telephone) {
        this.to_telephone = to_telephone;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public int getCarriage_count() {
        return carriage_count;
    }

    public void setCarriage_count(int carriage_count) {
        this.carriage_count = carriage_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCarriage_type() {
        return carriage_type;
    }

    public void setCarriage_type(int carriage_type) {
        this.carriage_type = carriage_type;
    }

    public int getCarriage_user_type() {
        return carriage_user_type;
    }

    public void setCarriage_user_type(int carriage_user_type) {
        this.carriage_user_type = carriage_user_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public void setCarriage_name(String carriage_name) {
        this.carriage_name = carriage_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCargo_origin() {
        return cargo_origin;
    }

    public void setCargo_origin(int cargo_origin) {
        this.cargo_origin = cargo_origin;
    }
}
