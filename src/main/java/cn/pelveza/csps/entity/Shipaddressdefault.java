package cn.pelveza.csps.entity;

/**
 * 默认收货地址
 */
public class Shipaddressdefault extends Expressrecaddress {
}
