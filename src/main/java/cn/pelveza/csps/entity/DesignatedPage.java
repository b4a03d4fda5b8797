package cn.pelveza.csps.entity;

/**
 * 分类商品列表
 */
public class DesignatedPage {
}
