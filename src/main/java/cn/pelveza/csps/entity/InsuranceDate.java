/*
 * Read-only trio of doubles: amount, insurance and pre_insurance_amount. None of them is assigned
 * in the class.
 */
package cn.pelveza.csps.entity;

/**
 * 保价信息
 */
public class InsuranceDate {
    private double amount;
    private double insurance;
    private double pre_insurance_amount;

    public double getAmount() {
        return amount;
    }

    public double getInsurance() {
        return insurance;
    }

    public double getPre_insurance_amount() {
        return pre_insurance_amount;
    }
}
