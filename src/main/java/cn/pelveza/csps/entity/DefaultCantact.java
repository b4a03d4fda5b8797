/*
 * Pairs a sender and a receiver CantactE; both references start null and are stored as given, so
 * readers must check them.
 */
package cn.pelveza.csps.entity;

public class DefaultCantact {
    private CantactE from;
    private CantactE to;

    public CantactE getFrom() {
        return from;
    }

    public void setFrom(CantactE from) {
        this.from = from;
    }

    public CantactE getTo() {
        return to;
    }

    public void setTo(CantactE to) {
        this.to = to;
    }

}
