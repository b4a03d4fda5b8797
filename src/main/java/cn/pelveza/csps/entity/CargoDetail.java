/*
 * Holds the full record of one cargo order: pickup and drop-off areas, addresses and coordinates,
 * the assigned carrier, the vehicle type and fee parts, the cargo's size and count, and both
 * contacts. Every field is private and set or read through a plain accessor pair, and no method
 * computes one value from another. price, for one, is stored as given and is never summed from
 * start_cost, over_distance_cost and night_service_fee.
 */
package cn.pelveza.csps.entity;

public class CargoDetail {

    /**
     * cargo_id is an int here, while CargoPublish holds its cargo_id as a String.
     */
    private int    cargo_id;
    private String from_area;
    private String from_address;
    /**
     * Coordinates default to 0.0 when unset, which cannot be told apart from a real point at
     * latitude or longitude 0.
     */
    private double from_lat;
    private double from_lng;
    /**
     * Area ids are Strings in this class, whereas Editshutpage holds them as int.
     */
    private String from_area_id;
    private double to_lat;
    private double to_lng;
    private String to_area_id;

    /**
     * carriage_type and carriage_user_type are int codes whose meanings are not defined in this
     * class; carriage_user_id defaults to 0.
     */
    private int    carriage_type;
    private String carriage_name;
    private String carriage_car_no;
    private String carriage_company_name;
    private int    carriage_user_type;
    private int    carriage_user_id;

    /**
     * car_type_id sits beside the car_type name String, and the class does not keep the two
     * consistent.
     */
    private int    car_type_id;
    /**
     * The fee parts are floats, which hold about 7 significant digits; 0.1f, for instance, is
     * stored as 0.100000001, so sums of several fees can drift slightly.
     */
    private float  start_cost;
    private float  over_distance_cost;
    private float  night_service_fee;

    private float  distance;//配送距离
    /**
     * delivery_time and release_time are kept as raw Strings; no parsing or format check is done.
     */
    private String delivery_time;//送达时间
    private int    count;//货物数量
    private String to_area;
    private String to_address;
    /**
     * price is a float here but a double in CargoPublish, so copying it across widens the value,
     * with no rounding.
     */
    private float  price;
    private String name;
    private int    cargo_type;
    private String car_type;
    /**
     * pay_type is stored as given; this class does not check it against any list of codes.
     */
    private int    pay_type;
    private float  volume;//体积
    private float  weight;//重量
    /**
     * The sender and receiver names and phones are independent Strings, each null until set.
     */
    private String from_name;
    private String from_telephone;
    private String to_name;
    private String to_telephone;
    private String remark;//备注
    private String release_time;

    public String getCarriage_name() {
        return carriage_name;
    }

    public void setCarriage_name(String carriage_name) {
        this.carriage_name = carriage_name;
    }

    public String getCarriage_car_no() {
        return carriage_car_no;
    }

    public void setCarriage_car_no(String carriage_car_no) {
        this.carriage_car_no = carriage_car_no;
    }

    public String getCarriage_company_name() {
        return carriage_company_name;
    }

    public void setCarriage_company_name(String carriage_company_name) {
        this.carriage_company_name = carriage_company_name;
    }

    /**
     * Coordinate accessors pass doubles straight through, without range checks on latitude or
     * longitude.
     */
    public double getFrom_lat() {
        return from_lat;
    }

    public void setFrom_lat(double from_lat) {
        this.from_lat = from_lat;
    }

    public double getFrom_lng() {
        return from_lng;
    }

    public void setFrom_lng(double from_lng) {
        this.from_lng = from_lng;
    }

    public double getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(double to_lat) {
        this.to_lat = to_lat;
    }

    public double getTo_lng() {
        return to_lng;
    }

    public void setTo_lng(double to_lng) {
        this.to_lng = to_lng;
    }

    public String getFrom_area_id() {
        return from_area_id;
    }

    public void setFrom_area_id(String from_area_id) {
        this.from_area_id = from_area_id;
    }

    public String getTo_area_id() {
        return to_area_id;
    }

    public void setTo_area_id(String to_area_id) {
        this.to_area_id = to_area_id;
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

    public int getCarriage_user_id() {
        return carriage_user_id;
    }

    public void setCarriage_user_id(int carriage_user_id) {
        this.carriage_user_id = carriage_user_id;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    /**
     * The fee accessors only store and return values; any total built from them is computed
     * outside this class.
     */
    public float getStart_cost() {
        return start_cost;
    }

    public void setStart_cost(float start_cost) {
        this.start_cost = start_cost;
    }

    public float getOver_distance_cost() {
        return over_distance_cost;
    }

    public void setOver_distance_cost(float over_distance_cost) {
        this.over_distance_cost = over_distance_cost;
    }

    public float getNight_service_fee() {
        return night_service_fee;
    }

    public void setNight_service_fee(float night_service_fee) {
        this.night_service_fee = night_service_fee;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCargo_id() {
        return cargo_id;
    }

    public void setCargo_id(int cargo_id) {
        this.cargo_id = cargo_id;
    }

    public String getFrom_area() {
        return from_area;
    }

    public void setFrom_area(String from_area) {
        this.from_area = from_area;
    }

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public String getTo_area() {
        return to_area;
    }

    public void setTo_area(String to_area) {
        this.to_area = to_area;
    }

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Overwrites price without checking it against the fee parts above.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCargo_type() {
        return cargo_type;
    }

    public void setCargo_type(int cargo_type) {
        this.cargo_type = cargo_type;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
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

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getFrom_telephone() {
        return from_telephone;
    }

    public void setFrom_telephone(String from_telephone) {
        this.from_telephone = from_telephone;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }
}
