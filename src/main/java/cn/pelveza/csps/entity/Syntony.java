/*
 * Carries a single int status, which is 0 if absent.
 */
package cn.pelveza.csps.entity;

/**
 * 支付结果
 */
public class Syntony {
    private int status;

    public int getStatus() {
        return status;
    }
}
