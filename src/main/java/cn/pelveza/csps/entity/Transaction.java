/*
 * Describes one transaction record: amount and remaining amount as doubles, names, a creation time
 * string, an id, and order and record type codes. It is filled by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 交易记录
 */
public class Transaction {
    private double amount;
    private String carriage_name;
    private String create_time;
    private int history_id;
    private String name;
    /**
     * This field is camelCase while its neighbours are snake_case. A reflective reader matches
     * each name exactly as it is written.
     */
    private int orderType;
    private double rest_amount;
    private int type;

    public double getAmount() {
        return amount;
    }

    public String getCarriage_name() {
        return carriage_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getHistory_id() {
        return history_id;
    }

    public String getName() {
        return name;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getRest_amount() {
        return rest_amount;
    }

    public int getType() {
        return type;
    }
}
