package cn.pelveza.csps.entity;

/**
 * 专线参考价（提交）
 */
public class Orderreprice {
}
