package cn.pelveza.csps.entity;

/**
 * 分类商品
 */
public class ThirdProductTypeMapEntity extends Mallgoods {
    private double price;

    public double getPrice() {
        return price;
    }
}
