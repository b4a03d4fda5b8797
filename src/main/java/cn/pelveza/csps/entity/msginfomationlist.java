package cn.pelveza.csps.entity;

/**
 * 资讯
 */
public class msginfomationlist {
}
