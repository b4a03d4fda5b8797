/*
 * Carries one order's full record as private fields behind getter and setter pairs: route, cargo,
 * both parties, the carrier, fees and the time of each stage. Almost every accessor stores and
 * returns its value unchanged. Times, addresses, phone numbers and image references stay Strings
 * and are never parsed, while numeric fields mix float and double. The one exception is the
 * unloading fee, which is held as text and converted at the edges. The setter writes the double's
 * string form, and the getter parses it back, falling back to 0 for empty or unparseable text.
 */
package cn.pelveza.csps.entity;

import android.text.TextUtils;

/**
 * 订单详情
 * 
 */
public class OrderDetail {
	/** 支付金额 */
	private double pay_amount;
	/** 是否保险 */
	private double insurance;
	/** 保额 */
	private double insured;
	/** 出发地区ID */
	private int from_area_id;
	/** 目的地ID */
	private int to_area_id;
	/** 距离 */
	private float distance;
	/** 承运人类型Id */
	private int carriage_type;
	/** 合同陆地至陆地区域价格(拥有者) */
	private double freight;
	/** 合同陆地配送至零点区域价格(拥有者) */
	private double delivery_price;
	/** 配送时间描述 */
	private String delivery_time;
	/** 起步价 */
	private float start_cost;
	/** 超公里费用 */
	private float over_distance_cost;
	/** 夜间服务费 */
	private float night_service_fee;
	/** 发货根据地纬度 */
	private double from_lat;
	/** 发货根据地经度 */
	private double from_lng;
	/** 收货根据地纬度 */
	private double to_lat;
	/** 收货根据地经度 */
	private double to_lng;
	/** 签收图片1 */
	private String sign_img_1;
	/** 签收图片2 */
	private String sign_img_2;
	/** 签收图片3 */
	private String sign_img_3;
	/** 接单时间 */
	private String receive_time;

	/** 卸货费 */
	private String unloading_fee;
	/** 承运人ID */
	private int carriage_user_id;
	/** 车辆ID */
	private int car_type_id;
	/** 车牌号 */
	private String carriage_car_no;
	/** 配送类型 */
	private int delivery_type;
	/** 代收运费*/
	private double collect_freight;
	/** 代收货款*/
	private double collection_on_delivery;
	/** 代付抵用金*/
	private double deduction_money;
	/** 付款方式 */
	private int pay_type;
	/** 订单ID */
	private int order_id;
	/** 出发地区 */
	private String from_area;
	/** 出发地地址 */
	private String from_address;
	/** 目的地区 */
	private String to_area;
	/** 目的地地址 */
	private String to_address;
	/** 订单号 */
	private String order_no;
	/** 价格 */
	private float price;
	/** 名称 */
	private String name;
	/** 货物类型 */
	private int cargo_type;
	/** 件数 */
	private int count;
	/** 体积 */
	private float volume;
	/** 重量 */
	private float weight;
	/** 发货人姓名 */
	private String from_name;
	/** 发货人联系方式 */
	private String from_telephone;
	/** 收货人姓名 */
	private String to_name;
	/** 收货人联系方式 */
	private String to_telephone;
	/** 备注 */
	private String remark;
	/** 创建时间 */
	private String create_time;
	/** 更新时间 */
	private String update_time;
	/** 支付时间 */
	private String pay_time;
	/** 派送时间 */
	private String send_time;
	/** 签收时间 */
	private String sign_time;
	/** 订单状态 */
	private int status;
	/** 承运人电话号码 */
	private String carriage_telephone;
	/** 承运人名字 */
	private String carriage_name;
	/** 车牌ID */
	private String car_no;
	/** 承运人类型 */
	private int carriage_user_type;
	/** 公司名称 */
	private String company_name;
	/** 货物预估价格 */
	private double initial_price;

	/**
	 * A double with no rounding, so amounts such as 0.1 + 0.2 are not exact; format before
	 * display.
	 */
	public double getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(double pay_amount) {
		this.pay_amount = pay_amount;
	}

	/**
	 * Despite its label, this field is a double, not a boolean, and its value is returned as
	 * stored.
	 */
	public double getInsurance() {
		return insurance;
	}

	public void setInsurance(double insurance) {
		this.insurance = insurance;
	}

	public double getInsured() {
		return insured;
	}

	public void setInsured(double insured) {
		this.insured = insured;
	}

	public double getInitial_price() {
		return initial_price;
	}

	public void setInitial_price(double initial_price) {
		this.initial_price = initial_price;
	}

	public int getDelivery_type() {
		return delivery_type;
	}

	public void setDelivery_type(int delivery_type) {
		this.delivery_type = delivery_type;
	}

	public double getCollect_freight() {
		return collect_freight;
	}

	public void setCollect_freight(double collect_freight) {
		this.collect_freight = collect_freight;
	}

	public double getCollection_on_delivery() {
		return collection_on_delivery;
	}

	public void setCollection_on_delivery(double collection_on_delivery) {
		this.collection_on_delivery = collection_on_delivery;
	}

	public double getDeduction_money() {
		return deduction_money;
	}

	public void setDeduction_money(double deduction_money) {
		this.deduction_money = deduction_money;
	}

	public int getCar_type_id() {
		return car_type_id;
	}

	public void setCar_type_id(int car_type_id) {
		this.car_type_id = car_type_id;
	}

	public int getCarriage_user_id() {
		return carriage_user_id;
	}

	public void setCarriage_user_id(int carriage_user_id) {
		this.carriage_user_id = carriage_user_id;
	}

	public String getCarriage_car_no() {
		return carriage_car_no;
	}

	public void setCarriage_car_no(String carriage_car_no) {
		this.carriage_car_no = carriage_car_no;
	}

	public int getFrom_area_id() {
		return from_area_id;
	}

	public void setFrom_area_id(int from_area_id) {
		this.from_area_id = from_area_id;
	}

	public int getTo_area_id() {
		return to_area_id;
	}

	public void setTo_area_id(int to_area_id) {
		this.to_area_id = to_area_id;
	}

	/**
	 * Distance and the cost fields near it are floats, about 7 significant digits, while the
	 * coordinates below are doubles.
	 */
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

	/**
	 * Latitude and longitude are kept as separate doubles with no range check, so unset values
	 * read 0.0.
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

	/**
	 * The three sign image fields are independent Strings; any of them can be null while the
	 * others are set.
	 */
	public String getSign_img_1() {
		return sign_img_1;
	}

	public void setSign_img_1(String sign_img_1) {
		this.sign_img_1 = sign_img_1;
	}

	public String getSign_img_2() {
		return sign_img_2;
	}

	public void setSign_img_2(String sign_img_2) {
		this.sign_img_2 = sign_img_2;
	}

	public String getSign_img_3() {
		return sign_img_3;
	}

	public void setSign_img_3(String sign_img_3) {
		this.sign_img_3 = sign_img_3;
	}

	/**
	 * Time values are Strings, returned in whatever format they were set with; no parsing or
	 * ordering is enforced between them.
	 */
	public String getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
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

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	/**
	 * Price is a float here, while pay_amount, freight and the other money fields are doubles;
	 * mixing them in arithmetic widens the float to double.
	 */
	public float getPrice() {
		return price;
	}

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

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getSign_time() {
		return sign_time;
	}

	public void setSign_time(String sign_time) {
		this.sign_time = sign_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCarriage_telephone() {
		return carriage_telephone;
	}

	public void setCarriage_telephone(String carriage_telephone) {
		this.carriage_telephone = carriage_telephone;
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

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public int getCarriage_type() {
		return carriage_type;
	}

	public void setCarriage_type(int carriage_type) {
		this.carriage_type = carriage_type;
	}

	/**
	 * Turns the stored text back into a number, so callers always get a double even though the
	 * field is a String.
	 */
	public double getUnloading_fee() {
		// TextUtils.isEmpty is true for both null and "", so an unset fee skips parsing and falls
		// through to 0.
		if (!TextUtils.isEmpty(unloading_fee)) {
			try {
				// parseDouble trims surrounding whitespace: " 3.5 " gives 3.5, while " " trims to
				// "" and throws NumberFormatException.
				return Double.parseDouble(unloading_fee);
			} catch (NumberFormatException e) {
				// The failure is only logged; the method carries on to return 0, so bad text reads
				// as no fee rather than as an error.
				e.printStackTrace();
			}

		}
		// Reached for null, empty or unparseable text, so callers cannot tell a missing fee from a
		// fee of 0.
		return 0;
	}

	/**
	 * Takes a double but stores text; for example, 12.5 becomes "12.5", which getUnloading_fee
	 * parses back to 12.5.
	 */
	public void setUnloading_fee(double unloading_fee) {
		// String.valueOf also writes forms such as "NaN" and "Infinity", which parseDouble
		// accepts, so those values round-trip unchanged.
		this.unloading_fee = String.valueOf(unloading_fee);
	}

	public double getDelivery_price() {
		return delivery_price;
	}

	public void setDelivery_price(double delivery_price) {
		this.delivery_price = delivery_price;
	}

	public double getFreight() {
		return freight;
	}

	public void setFreight(double freight) {
		this.freight = freight;
	}
}
