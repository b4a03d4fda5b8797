/*
 * Read-only single float amount, never assigned in the class.
 */
package cn.pelveza.csps.entity;

/**
 * 最高运价
 */
public class MaxPriceResult {
    private float amount;

    public float getAmount() {
        return amount;
    }
}
