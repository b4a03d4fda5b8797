/*
 * Describes one route offer between a from_area and a to_area, with its aging, pricing figures,
 * order totals and level, as serializable plain fields. Each getter returns the stored value and
 * each setter replaces it. No method derives one price from another, checks ranges, or ties
 * order_count to order_amount. With only the implicit no-argument constructor, every number starts
 * at 0 and both area strings start at null.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

public class Relecompanyinfo implements Serializable {
    private int id;
    private int aging;//时效
    private float step_price;//初重
    private float jettison_price;//抛费
    /**
     * weight_cargo_price is a separate stored float beside step_price and jettison_price, and none
     * of the three is computed from the others.
     */
    private float weight_cargo_price;
    /**
     * Areas are kept as Strings here, while Shutiscongfu and Specienter use int area ids, so
     * matching the two needs a conversion by the caller.
     */
    private String from_area;//出发地
    private String to_area;//目的地
    private int order_count;//订单(单量)
    private float order_amount;//订单(金额)
    private int level ;//等级

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAging() {
        return aging;
    }

    public void setAging(int aging) {
        this.aging = aging;
    }

    public float getStep_price() {
        return step_price;
    }

    public void setStep_price(float step_price) {
        this.step_price = step_price;
    }

    public float getJettison_price() {
        return jettison_price;
    }

    public void setJettison_price(float jettison_price) {
        this.jettison_price = jettison_price;
    }

    public float getWeight_cargo_price() {
        return weight_cargo_price;
    }

    public void setWeight_cargo_price(float weight_cargo_price) {
        this.weight_cargo_price = weight_cargo_price;
    }

    public String getFrom_area() {
        return from_area;
    }

    public void setFrom_area(String from_area) {
        this.from_area = from_area;
    }

    public String getTo_area() {
        return to_area;
    }

    public void setTo_area(String to_area) {
        this.to_area = to_area;
    }


    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public float getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(float order_amount) {
        this.order_amount = order_amount;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel( int level )
    {
        this.level = level;
    }
}
