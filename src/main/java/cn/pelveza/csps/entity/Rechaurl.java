/*
 * Carries a payment link string. It is null if the reply omits it.
 */
package cn.pelveza.csps.entity;

/**
 * 支付链接
 */
public class Rechaurl {
    private String link;

    public String getLink() {
        return link;
    }
}
