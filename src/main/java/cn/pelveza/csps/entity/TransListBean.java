package cn.pelveza.csps.entity;

/**
 * 交易记录列表
 */
public class TransListBean {
}
