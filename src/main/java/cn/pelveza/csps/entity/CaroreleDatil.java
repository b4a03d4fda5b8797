/*
 * Read-only detail of a logistics-line order. It holds cargo and carrier names, sender and
 * receiver names, phones and addresses, the line's endpoint areas and phone, money amounts, a
 * coupon code, delivery and payment type codes, image URLs, status and timestamps. Every field has
 * a getter and none has a setter or constructor here.
 */
package cn.pelveza.csps.entity;

/**
 * 专线订单详情
 */
public class CaroreleDatil {
    private String cargo_name;
    private String carriage_name;
    /**
     * Money fields such as these are doubles, while freight, dispatch_amount and dispatch_num
     * below are strings that need parsing before any arithmetic.
     */
    private double collect_freight;
    private double collection_on_delivery;
    private String company_name;
    private int count;
    private String coupons_code;
    private String create_time;
    private double deduction_money;
    private double delivery_price;
    private int delivery_type;
    private String dispatch_amount;
    private String dispatch_num;
    private String freight;
    private String from_address;
    private String from_area;
    private String from_name;
    private String from_phone;
    private int logisticsline_id;
    /**
     * May be null. The getter returns this same array, so a caller that changes it changes this
     * object.
     */
    private String[] images_list;
    private String logisticsline_from_area_name;
    private String logisticsline_from_phone;
    private String logisticsline_to_area_name;
    private String order_no;
    private double pay_amount;
    /**
     * pay_time, create_time and update_time are plain strings with no format checked here.
     */
    private String pay_time;
    private int pay_type;
    private double price;
    private int status;
    private String to_address;
    private String to_area;
    private String to_name;
    private String to_phone;
    private String update_time;
    private int user_id;
    /**
     * volume and weight are floats, unlike the double money fields, so mixing them in arithmetic
     * widens them to double.
     */
    private float volume;
    private float weight;

    public String getCargo_name() {
        return cargo_name;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public double getCollect_freight() {
        return collect_freight;
    }

    public double getCollection_on_delivery() {
        return collection_on_delivery;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getCount() {
        return count;
    }

    public String getCoupons_code() {
        return coupons_code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public double getDeduction_money() {
        return deduction_money;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public String getDispatch_amount() {
        return dispatch_amount;
    }

    public String getDispatch_num() {
        return dispatch_num;
    }

    public String getFreight() {
        return freight;
    }

    public String getFrom_address() {
        return from_address;
    }

    public String getFrom_area() {
        return from_area;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getFrom_phone() {
        return from_phone;
    }

    public String[] getImages_list() {
        return images_list;
    }

    public String getLogisticsline_from_area_name() {
        return logisticsline_from_area_name;
    }

    public String getLogisticsline_from_phone() {
        return logisticsline_from_phone;
    }

    public String getLogisticsline_to_area_name() {
        return logisticsline_to_area_name;
    }

    public String getOrder_no() {
        return order_no;
    }

    public double getPay_amount() {
        return pay_amount;
    }

    public String getPay_time() {
        return pay_time;
    }

    public int getPay_type() {
        return pay_type;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getTo_address() {
        return to_address;
    }

    public String getTo_area() {
        return to_area;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_phone() {
        return to_phone;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public float getVolume() {
        return volume;
    }

    public float getWeight() {
        return weight;
    }

    public int getLogisticsline_id() {
        return logisticsline_id;
    }
}
