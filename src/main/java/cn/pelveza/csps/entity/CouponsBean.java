/*
 * Read-only coupon: code, face value as a double, id, overdue time as a string and an integer
 * status. No setter or constructor here assigns them.
 */
package cn.pelveza.csps.entity;

/**
 * 优惠券
 */
public class CouponsBean {
    private String coupons_code;
    private double face_money;
    private int id;
    private String overdue_time;
    private int status;

    public String getCoupons_code() {
        return coupons_code;
    }

    public double getFace_money() {
        return face_money;
    }

    public int getId() {
        return id;
    }

    public String getOverdue_time() {
        return overdue_time;
    }

    public int getStatus() {
        return status;
    }
}
