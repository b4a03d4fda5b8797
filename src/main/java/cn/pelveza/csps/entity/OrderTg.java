/*
 * Holds one per-carrier aggregate row: the carrier's id and name, the order count, the summed
 * freight and the summed collection-on-delivery amount. All of these are pass-through properties.
 * The order count is a BigInteger object, so unlike the other numeric fields it reads null until
 * set.
 */
package cn.pelveza.csps.entity;

import java.math.BigInteger;

public class OrderTg {
	/** 承运人ID */
	private int id;
	/** 承运人名称 */
	private String	carriage_name;
	/** 订单数量 */
	private BigInteger	order_count;
	/** 运费总和 */
	private double price;
	/** 代收货款总和 */
	private double collection_on_delivery;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCarriage_name() {
		return carriage_name;
	}

	public void setCarriage_name(String carriage_name) {
		this.carriage_name = carriage_name;
	}

	/**
	 * Returns the stored BigInteger reference; it is null when never set, so callers must check
	 * before calling intValue or compare.
	 */
	public BigInteger getOrder_count() {
		return order_count;
	}

	public void setOrder_count(BigInteger order_count) {
		this.order_count = order_count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getCollection_on_delivery() {
		return collection_on_delivery;
	}

	public void setCollection_on_delivery(double collection_on_delivery) {
		this.collection_on_delivery = collection_on_delivery;
	}



}
