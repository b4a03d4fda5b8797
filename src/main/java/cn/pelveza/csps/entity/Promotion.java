/*
 * Describes one promotion: title, image, time window, status and a login flag. Its fields are
 * filled by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 活动
 */
public class Promotion {
    /**
     * The start and end times stay strings here. Parsing and comparing them is left to callers.
     */
    private String end_time;
    private String image_url;
    /**
     * This is an int flag, not a boolean, and it reads 0 when absent.
     */
    private int need_login;
    private int promotions_id;
    private String start_time;
    private int status;
    private String title;

    public String getEnd_time() {
        return end_time;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getNeed_login() {
        return need_login;
    }

    public int getPromotions_id() {
        return promotions_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
