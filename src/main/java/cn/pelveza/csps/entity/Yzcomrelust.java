package cn.pelveza.csps.entity;

/**
 * 支付密码验证结果
 */
public class Yzcomrelust {
}
