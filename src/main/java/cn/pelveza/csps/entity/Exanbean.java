/*
 * Read-only result holding an info string and a user id. The class never assigns either field.
 */
package cn.pelveza.csps.entity;

/**
 * 优惠券验证结果
 */
public class Exanbean {
    private String info;
    private int user_id;

    public String getInfo() {
        return info;
    }

    public int getUser_id() {
        return user_id;
    }
}
