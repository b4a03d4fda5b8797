/*
 * Combines one order's header with a page of MonthlystateDetailorder rows. The header holds the
 * carrier, company, sender, receiver, order number, pay type, price and remark. Paging fields sit
 * beside the header, and the whole class is read-only.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 月结订单详情与议价记录
 */
public class MonthlystateDetailorderPage {
    /**
     * The carrier is described by name, telephone and an int user type that this class does not
     * explain.
     */
    private String carriage_name;
    private String carriage_telephone;
    private int carriage_user_type;
    private String company_name;
    private int current_page;
    /**
     * These rows use the same element type as OrderDetaBargaPage, so both pages share one row
     * class.
     */
    private List<MonthlystateDetailorder> datas;
    /**
     * Sender fields: address, name and telephone.
     */
    private String from_address;
    private String from_name;
    private String from_telephone;
    private String name;
    private String order_no;
    private int page_count;
    /**
     * The pay type is a bare int code.
     */
    private int pay_type;
    /**
     * The price is a String here, while Monthorder stores its price as a double.
     */
    private String price;
    private String remark;
    /**
     * Receiver fields, which mirror the sender set.
     */
    private String to_address;
    private String to_name;
    private String to_telephone;

    public String getCarriage_name() {
        return carriage_name;
    }

    public String getCarriage_telephone() {
        return carriage_telephone;
    }

    public int getCarriage_user_type() {
        return carriage_user_type;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public List<MonthlystateDetailorder> getDatas() {
        return datas;
    }

    public String getFrom_address() {
        return from_address;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getFrom_telephone() {
        return from_telephone;
    }

    public String getName() {
        return name;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }

    public String getTo_address() {
        return to_address;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_telephone() {
        return to_telephone;
    }
}
