/*
 * Holds one registration profile as a serializable set of plain fields: company details, a contact
 * name, several image-link strings, area and address values, and vehicle details. Data goes in
 * only through the setters or the 20-argument constructor, and comes out through the getters. No
 * method checks, converts or links one field to another. The int fields (id, car_type_id,
 * type_of_enterprise) read 0 when never set, and every String field reads null.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

public class Perfectinformation implements Serializable {
    /**
     * company_name, distribution_center and referee_telephone are not parameters of the full
     * constructor. They stay null unless their setters are called after construction.
     */
    private String company_name;
    private String distribution_center;
    private String referee_telephone;
    private String head_url;
    private String name;
    /**
     * The *_url fields here and below are plain Strings. Nothing here checks their format or
     * whether the links they hold resolve.
     */
    private String id_card_url;
    private String id_card_negative_url;
    private String driving_license_url;
    private String travel_license_url;
    private String short_name;
    private String biz_license_url;
    private String transport_license_url;
    /**
     * id is a primitive int, so it cannot be null. An object built with the no-argument
     * constructor reports 0 here, which makes "unset" look the same as a stored id of 0.
     */
    private int id;
    /**
     * are_id is a String, while other entities in this package, such as Shutiscongfu, use int area
     * ids. Comparing the two needs a conversion in the caller.
     */
    private String are_id;
    private String dataile_adress;
    private String operation_type;
    private String area_name;

    private String car_brand;//厂牌
    private int car_type_id;//车型ID
    private String car_no;//车牌号

    /**
     * vehicle_business_risk is kept as free text, and this class defines no fixed set of values
     * for it.
     */
    private String vehicle_business_risk;
    private int type_of_enterprise;//企业类型
    private String hot_phone;//客户热线

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDistribution_center() {
        return distribution_center;
    }

    public void setDistribution_center(String distribution_center) {
        this.distribution_center = distribution_center;
    }

    public String getReferee_telephone() {
        return referee_telephone;
    }

    public void setReferee_telephone(String referee_telephone) {
        this.referee_telephone = referee_telephone;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }

    public String getAre_id() {
        return are_id;
    }

    public void setAre_id(String are_id) {
        this.are_id = are_id;
    }

    public String getDataile_adress() {
        return dataile_adress;
    }

    public void setDataile_adress(String dataile_adress) {
        this.dataile_adress = dataile_adress;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDriving_license_url() {
        return driving_license_url;
    }

    public void setDriving_license_url(String driving_license_url) {
        this.driving_license_url = driving_license_url;
    }

    public String getTravel_license_url() {
        return travel_license_url;
    }

    public void setTravel_license_url(String travel_license_url) {
        this.travel_license_url = travel_license_url;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getBiz_license_url() {
        return biz_license_url;
    }

    public void setBiz_license_url(String biz_license_url) {
        this.biz_license_url = biz_license_url;
    }

    public String getTransport_license_url() {
        return transport_license_url;
    }

    public void setTransport_license_url(String transport_license_url) {
        this.transport_license_url = transport_license_url;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card_url() {
        return id_card_url;
    }

    public void setId_card_url(String id_card_url) {
        this.id_card_url = id_card_url;
    }

    public String getId_card_negative_url() {
        return id_card_negative_url;
    }

    public void setId_card_negative_url(String id_card_negative_url) {
        this.id_card_negative_url = id_card_negative_url;
    }

    public String getVehicle_business_risk() {
        return vehicle_business_risk;
    }

    public void setVehicle_business_risk(String vehicle_business_risk) {
        this.vehicle_business_risk = vehicle_business_risk;
    }

    public int getType_of_enterprise() {
        return type_of_enterprise;
    }

    public void setType_of_enterprise(int type_of_enterprise) {
        this.type_of_enterprise = type_of_enterprise;
    }

    public String getHot_phone() {
        return hot_phone;
    }

    public void setHot_phone(String hot_phone) {
        this.hot_phone = hot_phone;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    /**
     * This constructor is written out because declaring the full constructor removes Java's
     * implicit no-argument one. Without it, new Perfectinformation() and reflective creation
     * without arguments would fail.
     */
    public Perfectinformation() {
    }

    /**
     * The parameter order starts at head_url, not at the order the fields are declared in. The
     * arguments are positional and many are adjacent Strings, so swapping two of them (say name
     * and short_name) still compiles and stores each value in the other's field.
     */
    public Perfectinformation(String head_url, String name, String id_card_url, String id_card_negative_url, String driving_license_url, String travel_license_url, String short_name, String biz_license_url, String transport_license_url, int id, String are_id, String dataile_adress, String operation_type, String area_name, String car_brand, int car_type_id, String car_no, String vehicle_business_risk, int type_of_enterprise, String hot_phone) {
        this.head_url = head_url;
        this.name = name;
        this.id_card_url = id_card_url;
        this.id_card_negative_url = id_card_negative_url;
        this.driving_license_url = driving_license_url;
        this.travel_license_url = travel_license_url;
        this.short_name = short_name;
        this.biz_license_url = biz_license_url;
        this.transport_license_url = transport_license_url;
        this.id = id;
        this.are_id = are_id;
        this.dataile_adress = dataile_adress;
        this.operation_type = operation_type;
        this.area_name = area_name;
        this.car_brand = car_brand;
        this.car_type_id = car_type_id;
        this.car_no = car_no;
        this.vehicle_business_risk = vehicle_business_risk;
        this.type_of_enterprise = type_of_enterprise;
        this.hot_phone = hot_phone;
    }
}
