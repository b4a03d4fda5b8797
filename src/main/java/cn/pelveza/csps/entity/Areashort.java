/*
 * Area with an extra integer county_type, which can be read but not set here.
 */
package cn.pelveza.csps.entity;

/**
 * 地区（带下级类型）
 */
public class Areashort extends Area {
    private int county_type;

    public int getCounty_type() {
        return county_type;
    }
}
