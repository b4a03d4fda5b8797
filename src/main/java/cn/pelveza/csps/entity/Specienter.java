/*
 * Carries one shipment order request: line and cargo measures, sender and receiver area ids,
 * addresses and contacts, payment and delivery choices, and money amounts. Values go in through
 * setters or the 20-argument constructor and come out through getters. No method computes one
 * amount from another, so freight, price, collect_freight and collection_on_delivery stay exactly
 * as the caller supplied them. Amounts mix float (price, collect_freight, collection_on_delivery)
 * and double (freight, delivery_price). Moving a double into a float field needs an explicit cast
 * in the caller.
 */
package cn.pelveza.csps.entity;

public class Specienter {
    /**
     * All int ids, including father_order_id, default to 0 when unset. Because they are
     * primitives, 0 is the only "absent" marker this class can carry.
     */
    private int logisticsline_id;//线路id
    private int count;//数量
    private float weight;//重量
    private float volume;//体积
    private float price;//价格
    private int from_area_id;//始发地id
    private String from_address;//始发地详细地址
    private String from_name;//发货人姓名
    private String from_phone;//发货电话
    private int to_area_id;//目的地id
    private String to_address;//目的地详细地址
    private String to_name;//收货人姓名
    private String to_phone; //收货电话
    private String cargo_name;//货物名称
    /**
     * pay_type and delivery_type are bare ints, and this class defines no constants for them. The
     * meaning of each value lives in the code that sets and reads them.
     */
    private int pay_type;//付款方式
    private float collection_on_delivery;//代收货款
    private int father_order_id;//父订单id
    private int delivery_type;//派送方式

    private float collect_freight;//到付运费
    private double freight;//运费
    /**
     * delivery_time is a String, so no date parsing or format check happens here. send_time, by
     * contrast, is a long.
     */
    private String delivery_time;
    private double delivery_price;

    /**
     * images_list holds all photos in one String rather than in a collection. Any separator
     * between entries is decided by the code that builds it.
     */
    private String images_list;//照片
    /**
     * send_time is not in the full constructor and is exposed as getSendTime/setSendTime.
     * JavaBeans introspection therefore names this property sendTime, not send_time, unlike every
     * other field here.
     */
    private  long send_time;

    /**
     * This constructor is written out because the full constructor removes the implicit
     * no-argument one.
     */
    public Specienter() {
    }

    /**
     * Sets 20 of the 24 fields. freight and delivery_price stay 0.0, images_list stays null and
     * send_time stays 0 until their setters run. The parameters are positional, with runs of
     * same-typed values (float weight, volume and price; several Strings), so a swapped argument
     * still compiles and lands in the wrong field.
     */
    public Specienter(int logisticsline_id, int count, float weight, float volume, float price, int from_area_id, String from_address, String from_name, String from_phone, int to_area_id, String to_address, String to_name, String to_phone, String cargo_name, int pay_type, float collection_on_delivery, int father_order_id, int delivery_type, float collect_freight, String delivery_time) {
        this.logisticsline_id = logisticsline_id;
        this.count = count;
        this.weight = weight;
        this.volume = volume;
        this.price = price;
        this.from_area_id = from_area_id;
        this.from_address = from_address;
        this.from_name = from_name;
        this.from_phone = from_phone;
        this.to_area_id = to_area_id;
        this.to_address = to_address;
        this.to_name = to_name;
        this.to_phone = to_phone;
        this.cargo_name = cargo_name;
        this.pay_type = pay_type;
        this.collection_on_delivery = collection_on_delivery;
        this.father_order_id = father_order_id;
        this.delivery_type = delivery_type;
        this.collect_freight = collect_freight;
        this.delivery_time = delivery_time;
    }

    public int getFather_order_id() {
        return father_order_id;
    }

    public void setFather_order_id(int father_order_id) {
        this.father_order_id = father_order_id;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getFrom_phone() {
        return from_phone;
    }

    public void setFrom_phone(String from_phone) {
        this.from_phone = from_phone;
    }

    public String getTo_phone() {
        return to_phone;
    }

    public void setTo_phone(String to_phone) {
        this.to_phone = to_phone;
    }

    public String getCargo_name() {
        return cargo_name;
    }

    public void setCargo_name(String cargo_name) {
        this.cargo_name = cargo_name;
    }

    public int getLogisticsline_id() {
        return logisticsline_id;
    }

    public void setLogisticsline_id(int logisticsline_id) {
        this.logisticsline_id = logisticsline_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getFrom_area_id() {
        return from_area_id;
    }

    public void setFrom_area_id(int from_area_id) {
        this.from_area_id = from_area_id;
    }

    public String getFrom_address() {
        return from_address;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public int getTo_area_id() {
        return to_area_id;
    }

    public void setTo_area_id(int to_area_id) {
        this.to_area_id = to_area_id;
    }

    public String getTo_address() {
        return to_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }

    public String getTo_name() {
        return to_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }


    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public float getCollection_on_delivery() {
        return collection_on_delivery;
    }

    public void setCollection_on_delivery(float collection_on_delivery) {
        this.collection_on_delivery = collection_on_delivery;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }


    public float getCollect_freight() {
        return collect_freight;
    }

    public void setCollect_freight(float collect_freight) {
        this.collect_freight = collect_freight;
    }

    public double getFreight()
    {
        return freight;
    }

    public void setFreight( double freight )
    {
        this.freight = freight;
    }

    public double getDelivery_price()
    {
        return delivery_price;
    }

    public void setDelivery_price( double delivery_price )
    {
        this.delivery_price = delivery_price;
    }

    public String getImages_list()
    {
        return images_list;
    }

    public void setImages_list( String images_list )
    {
        this.images_list = images_list;
    }

    public long getSendTime()
    {
        return send_time;
    }

    public void setSendTime( long send_time )
    {
        this.send_time = send_time;
    }
}
