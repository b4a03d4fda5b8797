/*
 * Region with an integer id and a name. The no-arg constructor leaves the id at 0 and the name
 * null, and only the name can be changed later.
 */
package cn.pelveza.csps.entity;

/**
 * 地区
 */
public class Area {
    private int area_id;
    private String name;

    public Area() {
    }

    public Area(int area_id, String name) {
        this.area_id = area_id;
        this.name = name;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
