/*
 * Reports a batch result as a total with success and failure counts. All three are strings, so
 * they must be parsed before any sums or comparisons.
 */
package cn.pelveza.csps.entity;

/**
 * 月结结算结果
 */
public class Settlementmonth {
    private String failure_count;
    private String success_count;
    private String total;

    public String getFailure_count() {
        return failure_count;
    }

    public String getSuccess_count() {
        return success_count;
    }

    public String getTotal() {
        return total;
    }
}
