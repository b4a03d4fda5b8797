/*
 * Gathers an evaluation to submit: free text, the order id and four int fields named pack, price,
 * service and speed. All of them can only be set here, never read back.
 */
package cn.pelveza.csps.entity;

/**
 * 评价（提交）
 */
public class EvluateE {
    private String content;
    /**
     * The order id is a String in this class, while several other submit classes carry order_id as
     * an int.
     */
    private String order_id;
    private int pack;
    private int price;
    private int service;
    private int speed;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPack(int pack) {
        this.pack = pack;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setService(int service) {
        this.service = service;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
