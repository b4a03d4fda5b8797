/*
 * Holds one page of per-carrier rows along with paging data and the overall totals. Paging values,
 * counts and money totals are primitive ints and doubles, so they read 0 rather than null when
 * absent, which differs from the Integer counts in OrderTgDetailsPage. The rows live in a List of
 * OrderTg that is held by reference. All values are stored as given: page_count is not derived
 * from record_count and page_size, and the totals are not summed from the rows.
 */
package cn.pelveza.csps.entity;

import java.util.List;

public class OrderTgPage {
	/**
	 * The paging fields are independent ints; for example, record_count 45 with page_size 20 does
	 * not set page_count to 3 here.
	 */
	private int current_page;
	private int page_size;
	private int page_count;
	private int record_count;
	private double price_amount;
	private double price_paid_amount;
	private double price_unpaid_amount;
	private double collection_on_delivery;
	private double paid_collection_on_delivery;
	private double unpaid_collection_on_delivery;
	/**
	 * The counts here are primitive ints, so a missing count reads 0 and unboxing cannot fail.
	 */
	private int order_count;
	private int cash_count;
	private int to_pay_count;
	private int monthly_count;
	private double discount_amount;
	/**
	 * Null until setDatas is called; an empty page and an unset page are therefore different
	 * values.
	 */
	private List<OrderTg> datas;


	public int getCurrent_page() {
		return current_page;
	}

	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public int getPage_count() {
		return page_count;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public int getRecord_count() {
		return record_count;
	}

	public void setRecord_count(int record_count) {
		this.record_count = record_count;
	}

	public double getPrice_amount() {
		return price_amount;
	}

	public void setPrice_amount(double price_amount) {
		this.price_amount = price_amount;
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

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	public int getCash_count() {
		return cash_count;
	}

	public void setCash_count(int cash_count) {
		this.cash_count = cash_count;
	}

	public int getTo_pay_count() {
		return to_pay_count;
	}

	public void setTo_pay_count(int to_pay_count) {
		this.to_pay_count = to_pay_count;
	}

	public int getMonthly_count() {
		return monthly_count;
	}

	public void setMonthly_count(int monthly_count) {
		this.monthly_count = monthly_count;
	}

	public double getDiscount_amount() {
		return discount_amount;
	}

	public void setDiscount_amount(double discount_amount) {
		this.discount_amount = discount_amount;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
	 * every other holder of this page.
	 */
	public List<OrderTg> getDatas() {
		return datas;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getDatas.
	 */
	public void setDatas(List<OrderTg> datas) {
		this.datas = datas;
	}
}
