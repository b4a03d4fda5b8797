/*
 * Keeps a subset of the profile fields that UserMsg also has (company name, display name, header
 * URL and type) as a small mutable bean with plain accessors.
 */
package cn.pelveza.csps.entity;

public class userdetail  {
    /**
     * company_name, name and header_url are text, as UserMsg holds them; type is an int.
     */
    private String company_name;
    private String header_url;
    private String name;
    /**
     * type reads as 0 when never set, and setType accepts any int without checks.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }
}
