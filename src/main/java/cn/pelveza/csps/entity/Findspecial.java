/*
 * Extends Relasts with a company id, a company name and a logo image URL, each exposed through a
 * getter only.
 */
package cn.pelveza.csps.entity;

/**
 * 专线（找专线）
 */
public class Findspecial extends Relasts {
    private int companyId;
    private String companyName;
    private String logoImgUrl;

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }
}
