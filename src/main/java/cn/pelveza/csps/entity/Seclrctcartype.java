/*
 * Describes one vehicle type: its id, name, image URL, price, size, weight limit and a prompt
 * text. It implements Serializable, so it can be passed through Java serialization. Its fields are
 * filled by reflection.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

/**
 * 车型详情
 */
public class Seclrctcartype implements Serializable {
    private String beyond_prompt;
    /**
     * The id is the only int field here. Its getter comes last in the class.
     */
    private int car_type_id;
    /**
     * The price and all size and weight figures are strings, so a caller must parse them before
     * doing any arithmetic.
     */
    private String car_price;
    private String height;
    private String length;
    private String limit_weight;
    private String name;
    private String url;
    private String volume;
    private String width;

    public String getBeyond_prompt() {
        return beyond_prompt;
    }

    public String getCar_price() {
        return car_price;
    }

    public String getHeight() {
        return height;
    }

    public String getLength() {
        return length;
    }

    public String getLimit_weight() {
        return limit_weight;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getVolume() {
        return volume;
    }

    public String getWidth() {
        return width;
    }

    public int getCar_type_id() {
        return car_type_id;
    }
}
