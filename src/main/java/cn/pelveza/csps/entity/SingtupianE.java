/*
 * Groups one order id with up to three image-link strings, filled either by the four-argument
 * constructor or by the setters. Slots that never get a value stay null and order_id stays 0. A
 * reader must check each slot rather than assume all three exist.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

public class SingtupianE implements Serializable {
    private int order_id;//订单id
    private String sign_img_1;//图片地址
    private String sign_img_2;
    private String sign_img_3;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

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

    public SingtupianE() {
    }

    /**
     * Takes its values in field order, so sign_img_1 through sign_img_3 keep the positions they
     * are passed in.
     */
    public SingtupianE(int order_id, String sign_img_1, String sign_img_2, String sign_img_3) {
        this.order_id = order_id;
        this.sign_img_1 = sign_img_1;
        this.sign_img_2 = sign_img_2;
        this.sign_img_3 = sign_img_3;
    }
}
