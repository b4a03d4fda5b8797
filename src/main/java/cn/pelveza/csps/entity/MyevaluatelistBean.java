/*
 * Read-only evaluation entry: text, time, from and to user names, four int fields and an int type.
 */
package cn.pelveza.csps.entity;

/**
 * 评价
 */
public class MyevaluatelistBean {
    private String content;
    private String create_time;
    private String from_user_name;
    /**
     * pack, price, service and speed match the fields that EvluateE submits.
     */
    private int pack;
    private int price;
    private int service;
    private int speed;
    private String to_user_name;
    /**
     * The type is a bare int, and its values are not defined here.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public int getPack() {
        return pack;
    }

    public int getPrice() {
        return price;
    }

    public int getService() {
        return service;
    }

    public int getSpeed() {
        return speed;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public int getType() {
        return type;
    }
}
