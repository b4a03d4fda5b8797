/*
 * Vehicle type with an id and a name; toString returns the name so pickers that display toString
 * show it.
 */
package cn.pelveza.csps.entity;

/**
 * 车型
 */
public class CarType {
    private int car_type_id;
    private String name;

    public int getCar_type_id() {
        return car_type_id;
    }

    public String getName() {
        return name;
    }

    /** 选择器中显示的名称 */
    @Override
    public String toString() {
        return name;
    }
}
