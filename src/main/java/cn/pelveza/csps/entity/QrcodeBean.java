/*
 * Pairs a payUrl string with an int status, which reads 0 until it is set.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

public class QrcodeBean implements Serializable {
    private String payUrl;
    private int status;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
