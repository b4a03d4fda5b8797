/*
 * Write-only pair of from and to address strings for submission. Neither is checked or read here.
 */
package cn.pelveza.csps.entity;

/**
 * 最高运价查询（提交）
 */
public class MaxPriceRequest {
    private String from_address;
    private String to_address;

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public void setTo_address(String to_address) {
        this.to_address = to_address;
    }
}
