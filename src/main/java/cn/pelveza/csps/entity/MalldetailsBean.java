/*
 * Extends ThirdProductTypeMapEntity with read-only convert way, description, merchant name,
 * quantity and a type string.
 */
package cn.pelveza.csps.entity;

/**
 * 商品详情
 */
public class MalldetailsBean extends ThirdProductTypeMapEntity {
    /**
     * convert_way is an int code, while type is a String. This class defines neither one's values.
     */
    private int convert_way;
    private String description;
    private String merchant_name;
    /**
     * The quantity is an int and reads 0 when never assigned.
     */
    private int quantity;
    private String type;

    public int getConvert_way() {
        return convert_way;
    }

    public String getDescription() {
        return description;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }
}
