package cn.pelveza.csps.entity;

/**
 * 分类商品（price 在 Mallgoods 中）
 */
public class ThirdProductTypeMapEntity extends Mallgoods {
}
