/*
 * Describes one published line: its two ends with area ids and phones, prices, level, service
 * type, status and order summary. It implements Serializable, so a record can be passed through
 * Java serialization. Its fields are filled by reflection and read through getters only.
 */
package cn.pelveza.csps.entity;

import java.io.Serializable;

/**
 * 我发布的专线
 */
public class Relasts implements Serializable {
    /**
     * Field names here are camelCase, unlike most sibling types. A reflective reader matches these
     * names as they stand, so renaming a field changes what gets filled.
     */
    private int aging;
    private String fromAddress;
    private String fromArea;
    private int fromAreaId;
    private String fromPhone;
    private int id;
    /**
     * The three prices are floats and read 0.0 when absent.
     */
    private float jettisonPrice;
    private int level;
    /**
     * The order amount and count are strings, so callers must parse them.
     */
    private String orderAmount;
    private String orderCount;
    private int serviceType;
    private int status;
    private float stepPrice;
    private String toAddress;
    private String toArea;
    private int toAreaId;
    private String toPhone;
    private float weightCargoPrice;

    public int getAging() {
        return aging;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromArea() {
        return fromArea;
    }

    public int getFromAreaId() {
        return fromAreaId;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public int getId() {
        return id;
    }

    public float getJettisonPrice() {
        return jettisonPrice;
    }

    public int getLevel() {
        return level;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getStatus() {
        return status;
    }

    public float getStepPrice() {
        return stepPrice;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getToArea() {
        return toArea;
    }

    public int getToAreaId() {
        return toAreaId;
    }

    public String getToPhone() {
        return toPhone;
    }

    public float getWeightCargoPrice() {
        return weightCargoPrice;
    }
}
