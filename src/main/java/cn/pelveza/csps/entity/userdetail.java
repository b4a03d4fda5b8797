package cn.pelveza.csps.entity;

public class userdetail  {
    /**
     * All four fields here are int, including company_name, name and header_url, which UserMsg
     * holds as String.
     */
    private int company_name;
    private int header_url;
    private int name;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCompany_name() {
        return company_name;
    }

    public void setCompany_name(int company_name) {
        this.company_name = company_name;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getHeader_url() {
        return header_url;
    }

    public void setHeader_url(int header_url) {
        this.header_url = header_url;
    }
}
