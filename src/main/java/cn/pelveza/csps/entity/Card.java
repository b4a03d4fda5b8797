package cn.pelveza.csps.entity;

/**
 * 添加银行卡（提交）
 */
public class Card extends Bindcard {
}
