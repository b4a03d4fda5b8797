/*
 * Carries the freight figure from a price reply. The figure is 0.0 if the reply omits it.
 */
package cn.pelveza.csps.entity;

/**
 * 专线参考价
 */
public class OrderrepriceBean {
    private double freight;

    public double getFreight() {
        return freight;
    }
}
