/*
 * Read-only order record with carrier, sender, receiver, money, status and size fields. The status
 * field is the one exception, since it alone has a setter.
 */
package cn.pelveza.csps.entity;

/**
 * 订单
 */
public class Order {
    /**
     * The bargain id and bargain status are ints, and this class defines neither one's values.
     */
    private int bargain_id;
    private int bargain_status;
    /**
     * car_status, match_status, status and transpond_status are separate int codes. A 0 from any
     * of them may simply mean the value was never assigned.
     */
    private int car_status;
    private String carriage_company_name;
    /**
     * carriage_count and carriage_type are ints. This class defines no range for either.
     */
    private int carriage_count;
    private String carriage_name;
    private int carriage_type;
    private int carriage_user_type;
    /**
     * Collect freight, collection on delivery and insurance are doubles, while price and
     * unloadingFee are Strings. Combining them needs parsing first.
     */
    private double collect_freight;
    private double collection_on_delivery;
    /**
     * The count is an int here but a String in Monthorder.
     */
    private int count;
    private String create_time;
    private String from_area;
    /**
     * Sender name and phone, mirrored by to_name and to_telephone for the receiver.
     */
    private String from_name;
    private String from_telephone;
    private double insurance;
    private int match_status;
    private String name;
    private int order_id;
    private String order_no;
    /**
     * order_type and pay_type are bare int codes.
     */
    private int order_type;
    private int pay_type;
    private String price;
    private int status;
    private String to_area;
    private String to_name;
    private String to_telephone;
    private int transpond_status;
    /**
     * This field is camelCase while its neighbors use underscores, so any name-based mapping must
     * use this exact spelling.
     */
    private String unloadingFee;
    /**
     * Volume and weight are floats with about seven significant digits.
     */
    private float volume;
    private float weight;

    public int getBargain_id() {
        return bargain_id;
    }

    public int getBargain_status() {
        return bargain_status;
    }

    public int getCar_status() {
        return car_status;
    }

    public String getCarriage_company_name() {
        return carriage_company_name;
    }

    public int getCarriage_count() {
        return carriage_count;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public int getCarriage_type() {
        return carriage_type;
    }

    public int getCarriage_user_type() {
        return carriage_user_type;
    }

    public double getCollect_freight() {
        return collect_freight;
    }

    public double getCollection_on_delivery() {
        return collection_on_delivery;
    }

    public int getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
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

    public double getInsurance() {
        return insurance;
    }

    public int getMatch_status() {
        return match_status;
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

    public int getOrder_type() {
        return order_type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object's status field, and nothing else is updated alongside it.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTo_area() {
        return to_area;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_telephone() {
        return to_telephone;
    }

    public int getTranspond_status() {
        return transpond_status;
    }

    public String getUnloadingFee() {
        return unloadingFee;
    }

    public float getVolume() {
        return volume;
    }

    public float getWeight() {
        return weight;
    }
}
