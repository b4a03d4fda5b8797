package cn.pelveza.csps.entity;

/**
 * 版本更新的解析类
 * 
 */
public class ParserVersion {

}
