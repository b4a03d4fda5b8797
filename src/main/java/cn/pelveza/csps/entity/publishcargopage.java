package cn.pelveza.csps.entity;

/**
 * 发布货源结果
 */
public class publishcargopage {
}
