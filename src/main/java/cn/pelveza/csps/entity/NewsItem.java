/*
 * Read-only news entry: several int ids, image URL, release time, source, summary and title.
 */
package cn.pelveza.csps.entity;

/**
 * 资讯
 */
public class NewsItem {
    /**
     * government_id, id, infomation_id and policy_id are separate ints, and each reads 0 when the
     * source leaves it out.
     */
    private int government_id;
    private int id;
    private String image_url;
    private int infomation_id;
    private int policy_id;
    /**
     * The release time is a raw String with no date parsing.
     */
    private String release_time;
    private String source;
    private String summary;
    private String title;

    public int getGovernment_id() {
        return government_id;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getInfomation_id() {
        return infomation_id;
    }

    public int getPolicy_id() {
        return policy_id;
    }

    public String getRelease_time() {
        return release_time;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
