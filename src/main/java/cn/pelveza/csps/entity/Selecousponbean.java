package cn.pelveza.csps.entity;

/**
 * 可用优惠券
 */
public class Selecousponbean {
}
