/*
 * Holds a record id plus a from area id and a to area id. All are ints that read 0 until set, and
 * nothing checks that the two area ids differ.
 */
package cn.pelveza.csps.entity;

public class Shutiscongfu {
    private int from_area_id;
    private int to_area_id;
    private int id;

    public int getFrom_area_id() {
        return from_area_id;
    }

    public void setFrom_area_id(int from_area_id) {
        this.from_area_id = from_area_id;
    }

    public int getTo_area_id() {
        return to_area_id;
    }

    public void setTo_area_id(int to_area_id) {
        this.to_area_id = to_area_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
