/*
 * Read-only product category with an integer id, a name and an icon URL.
 */
package cn.pelveza.csps.entity;

/**
 * 商品分类
 */
public class CommoditytypeList {
    private String icon_url;
    private int id;
    private String name;

    public String getIcon_url() {
        return icon_url;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
