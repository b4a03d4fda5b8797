/*
 * Read-only product entry: code, image URL, an int integral count, an int mark, a name and a
 * double price.
 */
package cn.pelveza.csps.entity;

/**
 * 商城商品
 */
public class Mallgoods {
    private String goods_code;
    private String image_url;
    private int integral_num;
    /**
     * The mark is a bare int with no meaning given in this class.
     */
    private int mark;
    private String name;
    /**
     * The price is a double here, so decimal amounts may not be exact in binary.
     */
    private double price;

    public String getGoods_code() {
        return goods_code;
    }

    public String getImage_url() {
        return image_url;
    }

    public int getIntegral_num() {
        return integral_num;
    }

    public int getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
