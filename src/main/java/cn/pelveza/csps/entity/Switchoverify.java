/*
 * Holds one code and value pair as strings. Any typing of the value is left to callers.
 */
package cn.pelveza.csps.entity;

/**
 * 系统开关
 */
public class Switchoverify {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
