/*
 * Holds four coupon counters as ints with get/set pairs. The class does not check that the other
 * three counters relate to total, and every counter starts at 0.
 */
package cn.pelveza.csps.entity;

public class CoupCount {
    /**
     * total is stored independently, so it is not recomputed when the other counters change.
     */
    private int total;
    private int not_used;
    private int donation;
    private int expired;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNot_used() {
        return not_used;
    }

    public void setNot_used(int not_used) {
        this.not_used = not_used;
    }

    public int getDonation() {
        return donation;
    }

    public void setDonation(int donation) {
        this.donation = donation;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }
}
