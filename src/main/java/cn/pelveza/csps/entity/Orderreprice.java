/*
 * Holds a reference-price request: a line id plus weight and volume. It has only setters, so its
 * fields are read by reflection when it is sent.
 */
package cn.pelveza.csps.entity;

/**
 * 专线参考价（提交）
 */
public class Orderreprice {
    private int logisticsline_id;
    /**
     * A field that is not set goes out as 0.0.
     */
    private float weight;
    private float volume;

    public void setLogisticsline_id(int logisticsline_id) {
        this.logisticsline_id = logisticsline_id;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
