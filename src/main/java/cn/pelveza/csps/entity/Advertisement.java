/*
 * Read-only ad entry with a string id, image URL and title; no setter or constructor here assigns
 * them.
 */
package cn.pelveza.csps.entity;

/**
 * 首页广告
 */
public class Advertisement {
    private String id;
    private String image_url;
    private String title;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }
}
