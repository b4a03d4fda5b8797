/*
 * Holds five order counters as independent ints, read and written through getters and setters.
 * Nothing ties total to the other four, so total need not equal their sum. Every counter starts at
 * 0.
 */
package cn.pelveza.csps.entity;

public class ReleCount {
    private int total;//总订单
    private int wait_dispathing; //待接单
    private int pay_to; //代收货款
    private int cancel; //取消
    private int finish; //完成

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWait_dispathing() {
        return wait_dispathing;
    }

    public void setWait_dispathing(int wait_dispathing) {
        this.wait_dispathing = wait_dispathing;
    }

    public int getPay_to() {
        return pay_to;
    }

    public void setPay_to(int pay_to) {
        this.pay_to = pay_to;
    }

    public int getCancel() {
        return cancel;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }
}
