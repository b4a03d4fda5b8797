/*
 * Carries a single int result, which is 0 when absent.
 */
package cn.pelveza.csps.entity;

/**
 * 专线重复检查结果
 */
public class Shutiscon {
    private int results;

    public int getResults() {
        return results;
    }
}
