/*
 * Serializable holder with a single logistics line id, which can be read but not set from this
 * class.
 */
package cn.pelveza.csps.bean;

import java.io.Serializable;

/**
 * 专线下单历史
 */
public class SpecienterHistory implements Serializable {
    private int logisticsline_id;

    public int getLogisticsline_id() {
        return logisticsline_id;
    }
}
