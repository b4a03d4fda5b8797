/*
 * Holds a fare estimate: distance, total amount, start price, car type, a night-service time
 * window, and the over-distance and night-service parts. It is Serializable, and the class
 * computes nothing, so amount is taken as given rather than summed from start_price,
 * over_distances_amount and night_server_amount. All numeric fields are doubles apart from
 * car_type_id, and every field starts at 0 or null from the empty constructor.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

public class Enstimate implements Serializable {
    /**
     * distances and over_distances are separate fields; the class does not check that the
     * over-distance figure is not larger than the total.
     */
    private double distances;
    private double amount;
    private double start_price;
    private int car_type_id;
    /**
     * The night-service time is a raw String and is not parsed into times.
     */
    private String night_server_time;
    private double over_distances;
    private double over_distances_amount;
    /**
     * night_server_amount is kept apart from the night_server_time String, and neither field is
     * checked against the other.
     */
    private double night_server_amount;
    public Enstimate(){

    }

    public double getDistances() {
        return distances;
    }

    public void setDistances(double distances) {
        this.distances = distances;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getStart_price() {
        return start_price;
    }

    public void setStart_price(double start_price) {
        this.start_price = start_price;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getNight_server_time() {
        return night_server_time;
    }

    public void setNight_server_time(String night_server_time) {
        this.night_server_time = night_server_time;
    }

    public double getOver_distances() {
        return over_distances;
    }

    public void setOver_distances(double over_distances) {
        this.over_distances = over_distances;
    }

    public double getOver_distances_amount() {
        return over_distances_amount;
    }

    public void setOver_distances_amount(double over_distances_amount) {
        this.over_distances_amount = over_distances_amount;
    }

    public double getNight_server_amount() {
        return night_server_amount;
    }

    public void setNight_server_amount(double night_server_amount) {
        this.night_server_amount = night_server_amount;
    }
}
