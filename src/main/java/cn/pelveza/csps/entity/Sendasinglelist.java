/*
 * Holds a single reason string.
 */
package cn.pelveza.csps.entity;

/**
 * 原因
 */
public class Sendasinglelist {
    private String reason;

    public String getReason() {
        return reason;
    }
}
