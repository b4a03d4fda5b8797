/*
 * Carries a response with dispatch_price as text, a free_num count, a message and a service_rate.
 * free_num is an Integer and can be null, so "not supplied" differs from 0. service_rate is a
 * primitive float and reads 0.0 when unset.
 */
package cn.pelveza.csps.entity;

public class Receiptoforders {
    /**
     * dispatch_price stays a String, so any arithmetic on it needs parsing by the caller.
     */
    private String dispatch_price;

    private Integer free_num;

    private String message;//返回的信息
    private float service_rate;//服务费用

    public Integer getFree_num() {
        return free_num;
    }

    public void setFree_num(Integer free_num) {
        this.free_num = free_num;
    }

    public float getService_rate() {
        return service_rate;
    }

    public void setService_rate(float service_rate) {
        this.service_rate = service_rate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDispatch_price() {
        return dispatch_price;
    }

    public void setDispatch_price(String dispatch_price) {
        this.dispatch_price = dispatch_price;
    }
}
