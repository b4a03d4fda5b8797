/*
 * Carries six independent order tallies as primitive ints, each with a pass-through getter and
 * setter. The values are stored exactly as given. In particular, total is not computed from, or
 * checked against, the other five counts in this class, and every count reads 0 until it is set.
 */
package cn.pelveza.csps.entity;

public class OrderCount {
	/**
	 * 代收货款运单总数
	 */
	private int	total;
	/**
	 * 代收货款，派送中
	 */
	private int	send_ing;
	/**
	 * 代收货款，待签收
	 */
	private int	sign_done;
	/**
	 * 代付运费 待付款
	 */
	private int	pay_to;
	/**
	 * 代付运费 待提货
	 */
	private int	send_to;
	/**
	 * 代付运费 待收货
	 */
	private int	wait_receive;

	/**
	 * Returns the stored total as is; a caller that wants it to match the per-state counts must
	 * set it that way.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSend_ing() {
		return send_ing;
	}

	public void setSend_ing(int send_ing) {
		this.send_ing = send_ing;
	}

	public int getSign_done() {
		return sign_done;
	}

	public void setSign_done(int sign_done) {
		this.sign_done = sign_done;
	}

	public int getPay_to() {
		return pay_to;
	}

	public void setPay_to(int pay_to) {
		this.pay_to = pay_to;
	}

	public int getSend_to() {
		return send_to;
	}

	public void setSend_to(int send_to) {
		this.send_to = send_to;
	}

	public int getWait_receive() {
		return wait_receive;
	}

	public void setWait_receive(int wait_receive) {
		this.wait_receive = wait_receive;
	}

}
