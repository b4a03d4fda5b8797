package cn.pelveza.csps.entity;

/**
 * 专线参考价
 */
public class OrderrepriceBean {
}
