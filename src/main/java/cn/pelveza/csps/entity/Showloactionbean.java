package cn.pelveza.csps.entity;

/**
 * 位置上报结果
 */
public class Showloactionbean {
}
