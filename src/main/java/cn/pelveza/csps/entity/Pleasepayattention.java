/*
 * Holds one points-exchange record: the bill, the goods, the amount and count, and logistics
 * details. It is filled by reflection and read through getters only.
 */
package cn.pelveza.csps.entity;

/**
 * 积分兑换记录
 */
public class Pleasepayattention {
    private String amount;
    private String bill_no;
    /**
     * convert_way and status are boxed Integers, so they are null when absent. Unboxing one into
     * an int then throws NullPointerException, while the plain int type falls back to 0.
     */
    private Integer convert_way;
    private String count;
    private String create_time;
    private String goods_name;
    private String image_url;
    private String logistics_company;
    private String logistics_no;
    private Integer status;
    private int type;

    public String getAmount() {
        return amount;
    }

    public String getBill_no() {
        return bill_no;
    }

    public Integer getConvert_way() {
        return convert_way;
    }

    public String getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLogistics_company() {
        return logistics_company;
    }

    public String getLogistics_no() {
        return logistics_no;
    }

    public Integer getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
