/*
 * Holds a cargo-publishing request: the sender and the receiver (name, phone, address, area and
 * coordinates), the goods (name, count, weight, volume), and price, payment and carrier choices.
 * It has only setters and is read by reflection when sent. No setter checks its input. Any field
 * left unset goes out with its default, which is 0 for numbers and null for strings, so a caller
 * must set every field the request needs.
 */
package cn.pelveza.csps.entity;

/**
 * 发布专线货源（提交）
 */
public class PublicCargo {
    private int car_type_id;
    private int carriage_type;
    private int carriage_user_id;
    private int carriage_user_type;
    /**
     * The money amounts here are floats, while insurance and insured below are doubles. Values are
     * therefore held at different precision depending on the field.
     */
    private float collect_freight;
    private float collection_on_delivery;
    private int count;
    private float delivery_price;
    private int delivery_type;
    /**
     * This stays 0 unless setFather_order_id is called.
     */
    private int father_order_id;
    private float freight;
    private String from_address;
    /**
     * Coordinates are doubles. A value such as 116.397428 keeps all six decimals, which the
     * roughly seven significant digits of a float would not.
     */
    private double from_lat;
    private double from_lng;
    private int from_area_id;
    private String from_name;
    private String from_telephone;
    private double insurance;
    private double insured;
    private String name;
    private int pay_type;
    private float price;
    /**
     * procedure_type, pay_type and delivery_type are int codes whose meanings are not defined
     * here.
     */
    private int procedure_type;
    private String to_address;
    private double to_lat;
    private double to_lng;
    private int to_area_id;
    private String to_name;
    private String to_telephone;
    private float volume;
    private float weight;

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public void setCarriage_type(int carriage_type) {
        this.carriage_type = carriage_type;
    }

    public void setCarriage_user_id(int carriage_user_id) {
        this.carriage_user_id = carriage_user_id;
    }

    public void setCarriage_user_type(int carriage_user_type) {
        this.carriage_user_type = carriage_user_type;
    }

    public void setCollect_freight(float collect_freight) {
        this.collect_freight = collect_freight;
    }

    public void setCollection_on_delivery(float collection_on_delivery) {
        this.collection_on_delivery = collection_on_delivery;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDelivery_price(float delivery_price) {
        this.delivery_price = delivery_price;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setFather_order_id(int father_order_id) {
        this.father_order_id = father_order_id;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public void setFrom_area_id(int from_area_id) {
        this.from_area_id = from_area_id;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setFrom_telephone(String from_telephone) {
        this.from_telephone = from_telephone;
    }

    public void setInsurance(double insurance) {
        this.insurance = insurance;
    }

    public void setInsured(double insured) {
        this.insured = insured;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProcedure_type(int procedure_type) {
        this.procedure_type = procedure_type;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public void setTo_area_id(int to_area_id) {
        this.to_area_id = to_area_id;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public void setTo_telephone(String to_telephone) {
        this.to_telephone = to_telephone;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Latitude and longitude are set separately for each end. Setting only one leaves the other at
     * 0.0.
     */
    public void setFrom_lat(double from_lat) {
        this.from_lat = from_lat;
    }

    public void setFrom_lng(double from_lng) {
        this.from_lng = from_lng;
    }

    public void setTo_lat(double to_lat) {
        this.to_lat = to_lat;
    }

    public void setTo_lng(double to_lng) {
        this.to_lng = to_lng;
    }
}
