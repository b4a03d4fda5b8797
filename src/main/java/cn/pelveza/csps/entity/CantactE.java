/*
 * Contact as a list item: the Cantacts fields plus an area id string and an integer contact_id. Of
 * these two, only contact_id can be set.
 */
package cn.pelveza.csps.entity;

/**
 * 联系人（列表项）
 */
public class CantactE extends Cantacts {
    private String areaId;
    private int contact_id;

    public String getAreaId() {
        return areaId;
    }

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }
}
