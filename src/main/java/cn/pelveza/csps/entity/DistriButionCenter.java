/*
 * Distribution center with an id and a name; toString returns the name for display in pickers.
 */
package cn.pelveza.csps.entity;

/**
 * 配送中心
 */
public class DistriButionCenter {
    private int id;
    private String name;

    public int getId() {
        return id;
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
