/*
 * Names a coupon and a receiving user by int ids; both default to 0, which the class does not tell
 * apart from a real id.
 */
package cn.pelveza.csps.entity;

public class Givecoupon {

    private int to_user_id;

    private int coupons_id;

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public int getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(int coupons_id) {
        this.coupons_id = coupons_id;
    }
}
