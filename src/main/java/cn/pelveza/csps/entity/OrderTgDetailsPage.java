/*
 * Carries settlement totals for a carrier's orders as pass-through properties with no derived
 * values. Money fields come in total, paid and unpaid sets for freight, collection on delivery,
 * cash, to-pay and monthly amounts. Nothing in this class computes one member of a set from the
 * others or checks that paid plus unpaid equals the total. The ticket counts are boxed Integers
 * and read null until set, while every double reads 0.0. Volume, weight and discount_amount
 * describe only the selected orders, according to their labels, and this class does not link them
 * to the other totals.
 */
package cn.pelveza.csps.entity;

public class OrderTgDetailsPage {
	/**
	 * The freight total, stored independently of price_paid_amount and price_unpaid_amount.
	 */
	private double price;
	private double price_paid_amount;
	private double price_unpaid_amount;
	private double collection_on_delivery;
	private double paid_collection_on_delivery;
	private double unpaid_collection_on_delivery;
	/**
	 * The counts are Integer objects, not ints, so an unset count is null; unboxing it, for
	 * example int n = getOrder_count(), throws NullPointerException.
	 */
	private Integer order_count;
	private Integer cash_count;
	private Integer to_pay_count;
	private Integer monthly_count;
	/** 所有属于结算条件的票数 */
	private Integer count;
	/** 已选中订单的结算货款*/
	private double discount_amount;


	/**
	 * The cash, to-pay and monthly sets each follow the same total, paid and unpaid pattern. All
	 * nine fields are plain doubles that this class never cross-checks.
	 */
	private double cash_amount;
	private double cash_paid_amount;
	private double cash_unpaid_amount;
	private double to_pay_amount;
	private double to_pay_paid_amount;
	private double to_pay_unpaid_amount;
	private double monthly_amount;
	private double monthly_paid_amount;
	private double monthly_unpaid_amount;
	/** 已选订单体积*/
	private double volume;
	/** 已选订单重量*/
	private double weight;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice_paid_amount() {
		return price_paid_amount;
	}

	public void setPrice_paid_amount(double price_paid_amount) {
		this.price_paid_amount = price_paid_amount;
	}

	public double getPrice_unpaid_amount() {
		return price_unpaid_amount;
	}

	public void setPrice_unpaid_amount(double price_unpaid_amount) {
		this.price_unpaid_amount = price_unpaid_amount;
	}

	public double getCollection_on_delivery() {
		return collection_on_delivery;
	}

	public void setCollection_on_delivery(double collection_on_delivery) {
		this.collection_on_delivery = collection_on_delivery;
	}

	public double getPaid_collection_on_delivery() {
		return paid_collection_on_delivery;
	}

	public void setPaid_collection_on_delivery(double paid_collection_on_delivery) {
		this.paid_collection_on_delivery = paid_collection_on_delivery;
	}

	public double getUnpaid_collection_on_delivery() {
		return unpaid_collection_on_delivery;
	}

	public void setUnpaid_collection_on_delivery(double unpaid_collection_on_delivery) {
		this.unpaid_collection_on_delivery = unpaid_collection_on_delivery;
	}

	/**
	 * Returns null rather than 0 when the count was never set.
	 */
	public Integer getOrder_count() {
		return order_count;
	}

	public void setOrder_count(Integer order_count) {
		this.order_count = order_count;
	}

	public Integer getCash_count() {
		return cash_count;
	}

	public void setCash_count(Integer cash_count) {
		this.cash_count = cash_count;
	}

	public Integer getTo_pay_count() {
		return to_pay_count;
	}

	public void setTo_pay_count(Integer to_pay_count) {
		this.to_pay_count = to_pay_count;
	}

	public Integer getMonthly_count() {
		return monthly_count;
	}

	public void setMonthly_count(Integer monthly_count) {
		this.monthly_count = monthly_count;
	}

	/**
	 * A plain stored double; it is not computed from the selected orders or from any other field
	 * here.
	 */
	public double getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(double discount_amount) {
		this.discount_amount = discount_amount;
	}

	public double getCash_amount() {
		return cash_amount;
	}

	public void setCash_amount(double cash_amount) {
		this.cash_amount = cash_amount;
	}

	public double getCash_paid_amount() {
		return cash_paid_amount;
	}

	public void setCash_paid_amount(double cash_paid_amount) {
		this.cash_paid_amount = cash_paid_amount;
	}

	public double getCash_unpaid_amount() {
		return cash_unpaid_amount;
	}

	public void setCash_unpaid_amount(double cash_unpaid_amount) {
		this.cash_unpaid_amount = cash_unpaid_amount;
	}

	public double getTo_pay_amount() {
		return to_pay_amount;
	}

	public void setTo_pay_amount(double to_pay_amount) {
		this.to_pay_amount = to_pay_amount;
	}

	public double getTo_pay_paid_amount() {
		return to_pay_paid_amount;
	}

	public void setTo_pay_paid_amount(double to_pay_paid_amount) {
		this.to_pay_paid_amount = to_pay_paid_amount;
	}

	public double getTo_pay_unpaid_amount() {
		return to_pay_unpaid_amount;
	}

	public void setTo_pay_unpaid_amount(double to_pay_unpaid_amount) {
		this.to_pay_unpaid_amount = to_pay_unpaid_amount;
	}

	public double getMonthly_amount() {
		return monthly_amount;
	}

	public void setMonthly_amount(double monthly_amount) {
		this.monthly_amount = monthly_amount;
	}

	public double getMonthly_paid_amount() {
		return monthly_paid_amount;
	}

	public void setMonthly_paid_amount(double monthly_paid_amount) {
		this.monthly_paid_amount = monthly_paid_amount;
	}

	public double getMonthly_unpaid_amount() {
		return monthly_unpaid_amount;
	}

	public void setMonthly_unpaid_amount(double monthly_unpaid_amount) {
		this.monthly_unpaid_amount = monthly_unpaid_amount;
	}

	/**
	 * Like the other counts, returns null when unset, so callers must treat null apart from 0.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
