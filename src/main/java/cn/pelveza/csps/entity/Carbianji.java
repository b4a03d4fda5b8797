package cn.pelveza.csps.entity;

/**
 * 车辆编辑（提交）
 */
public class Carbianji extends CarE {
}
