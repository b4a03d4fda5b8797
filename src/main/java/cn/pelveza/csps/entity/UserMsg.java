/*
 * Holds one user's profile as a plain mutable bean. Each private field has a getter that returns
 * it and a setter that stores the argument without checks. No accessor touches any other field, so
 * there is no shared state and no call order beyond setting a value before reading it. Unset
 * fields keep Java defaults: null for String, 0 for int and 0.0 for double.
 */
package cn.pelveza.csps.entity;

/**
 * 用户信息
 */
public class UserMsg {

    /**
     * Field names are snake_case and match their accessors. If this bean is filled with Gson, as
     * the thread classes do for their entities, each JSON key must equal a field name exactly.
     * Renaming a field therefore leaves it unset, because Gson ignores keys it cannot match.
     */
    private int status;

    /**
     * status and type are plain ints whose setters accept any value. An object never given one
     * reports 0, which a caller cannot tell apart from an explicit 0.
     */
    private int type;
    /**
     * Like every String field here, these start as null, and the setters keep null or empty text
     * as given, so code that displays them must handle null itself.
     */
    private String company_name;
    private String name;
    private String header_url;
    /**
     * collection_frequency is an int, while the two collection times below are kept as raw
     * strings. Nothing here parses them or checks that the begin time precedes the stop time.
     */
    private int collection_frequency;
    private String begin_collection_time;
    private String stop_collection_time;
    /**
     * referee_name and referee_telephone are separate fields; setting one does not clear or update
     * the other.
     */
    private String referee_name;
    private String address;
    private String area_name;
    /**
     * area_id is text while start_area_id is an int, so comparing them needs an explicit
     * conversion. For example, area_id "12" and start_area_id 12 are not equal until one is
     * converted.
     */
    private String area_id;


    /**
     * short_name sits beside company_name but is set separately; neither setter derives one from
     * the other.
     */
    private String short_name;
    /*
    * 车牌号
    * */
    private String car_no;

    /*
    * 司机身份证
    * */

    private String id_card_url;


    /*
        * 司机身份证反面
        * */
    private String id_card_negative_url;

    /*
        * 行驶证正本
        * */
    private String driving_license_url;

    /*
        * 行驶证副本
        * */

    private String travel_license_url;

    /*
        * 主营业务
        * */
    private String primary_biz;

    /*
        * 法人姓名
        * */
    private String legal_person_name;

    /*
        * 营业执照
        * */

    private String biz_license_url;

    /*
        * 道路运营许可证
        * */
    private String transport_license_url;

    /*
    * 始发城市
    * */

    private String start_address_name;

    /**
     * Reads as 0 until setStart_area_id is called, so a caller relying on the default gets 0,
     * whereas area_id would give null.
     */
    private int start_area_id;

    /*
    * 冻结时间
    * */
    private String freeze_time;

    /*
    * 冻结状态
    * */
    private int freeze_status;

    /*
    * 品牌
    * */
    private String car_brand;

    //车类型名称
    private String car_type_name;

    //车辆类型id
    private int car_type_id;

    /**
     * hot_phone, telephone and referee_telephone are all free text; no format, length or digit
     * check is applied when they are set.
     */
    private String hot_phone;
    //企业类型
    private int type_of_enterprise;

    /**
     * vehicle_business_risk is free text. insurance_signed, like change_referee, recommend_status,
     * match_switch and if_bind_bank_card, is an int, so the class puts no limit on the values it
     * stores.
     */
    private String vehicle_business_risk;
    private int insurance_signed;

    /**
     * pre_insurance_amount and amount are binary doubles, so a decimal such as 0.1 is held only
     * approximately. Round before display and compare with a tolerance.
     */
    private double pre_insurance_amount;
    private int change_referee;
    private String referee_telephone;
    /**
     * amount is a double whereas mywallet keeps its amount as a float, so copying between them can
     * lose precision: the double 1234567.89 becomes 1234567.875 as a float.
     */
    private double amount;
    private String distribution_center;
    private String gesture_cipher;
    private String telephone;
    private int recommend_status;

    /**
     * No method here toggles match_switch, so any change goes through setMatch_switch with the new
     * int.
     */
    private int match_switch;

    /**
     * car_service_type and line_service_type, like car_type_id, are bare ints with no enumeration
     * behind them in this class.
     */
    private int if_bind_bank_card;
    private int car_service_type;
    private int line_service_type;

    /**
     * Accessor names keep the underscores of the fields, so a tool mapping bean properties by
     * accessor name sees line_service_type, not lineServiceType.
     */
    public int getLine_service_type() {
        return line_service_type;
    }

    public void setLine_service_type(int line_service_type) {
        this.line_service_type = line_service_type;
    }

    public int getCar_service_type() {
        return car_service_type;
    }

    public void setCar_service_type(int car_service_type) {
        this.car_service_type = car_service_type;
    }

    public int getIf_bind_bank_card() {
        return if_bind_bank_card;
    }

    public void setIf_bind_bank_card(int if_bind_bank_card) {
        this.if_bind_bank_card = if_bind_bank_card;
    }

    public int getMatch_switch() {
        return match_switch;
    }

    public void setMatch_switch(int match_switch) {
        this.match_switch = match_switch;
    }

    public int getRecommend_status() {
        return recommend_status;
    }

    public void setRecommend_status(int recommend_status) {
        this.recommend_status = recommend_status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getGesture_cipher() {
        return gesture_cipher;
    }

    public void setGesture_cipher(String gesture_cipher) {
        this.gesture_cipher = gesture_cipher;
    }

    public String getDistribution_center() {
        return distribution_center;
    }

    public void setDistribution_center(String distribution_center) {
        this.distribution_center = distribution_center;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * setAmount overwrites the stored value and nothing accumulates. To add to it, read getAmount,
     * add, and set the sum.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getReferee_telephone() {
        return referee_telephone;
    }

    public void setReferee_telephone(String referee_telephone) {
        this.referee_telephone = referee_telephone;
    }

    public int getChange_referee() {
        return change_referee;
    }

    public void setChange_referee(int change_referee) {
        this.change_referee = change_referee;
    }

    public double getPre_insurance_amount() {
        return pre_insurance_amount;
    }

    public void setPre_insurance_amount(double pre_insurance_amount) {
        this.pre_insurance_amount = pre_insurance_amount;
    }

    public int getInsurance_signed() {
        return insurance_signed;
    }

    public void setInsurance_signed(int insurance_signed) {
        this.insurance_signed = insurance_signed;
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

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getCar_type_name() {
        return car_type_name;
    }

    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public int getFreeze_status() {
        return freeze_status;
    }

    public void setFreeze_status(int freeze_status) {
        this.freeze_status = freeze_status;
    }

    public String getFreeze_time() {
        return freeze_time;
    }

    public void setFreeze_time(String freeze_time) {
        this.freeze_time = freeze_time;
    }

    public int getStart_area_id() {
        return start_area_id;
    }

    public void setStart_area_id(int start_area_id) {
        this.start_area_id = start_area_id;
    }

    public String getStart_address_name() {
        return start_address_name;
    }

    public void setStart_address_name(String start_address_name) {
        this.start_address_name = start_address_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCar_no() {
        return car_no;
    }

    public void setCar_no(String car_no) {
        this.car_no = car_no;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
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

    public String getPrimary_biz() {
        return primary_biz;
    }

    public void setPrimary_biz(String primary_biz) {
        this.primary_biz = primary_biz;
    }

    public String getLegal_person_name() {
        return legal_person_name;
    }

    public void setLegal_person_name(String legal_person_name) {
        this.legal_person_name = legal_person_name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public int getCollection_frequency() {
        return collection_frequency;
    }

    public void setCollection_frequency(int collection_frequency) {
        this.collection_frequency = collection_frequency;
    }

    public String getBegin_collection_time() {
        return begin_collection_time;
    }

    public void setBegin_collection_time(String begin_collection_time) {
        this.begin_collection_time = begin_collection_time;
    }

    public String getStop_collection_time() {
        return stop_collection_time;
    }

    public void setStop_collection_time(String stop_collection_time) {
        this.stop_collection_time = stop_collection_time;
    }

    public String getReferee_name() {
        return referee_name;
    }

    public void setReferee_name(String referee_name) {
        this.referee_name = referee_name;
    }
}
