/*
 * Wraps a single binding_sn string, which is null until setBinding_sn is called.
 */
package cn.pelveza.csps.entity;

public class Senddsm {
    private String binding_sn;

    public String getBinding_sn() {
        return binding_sn;
    }

    public void setBinding_sn(String binding_sn) {
        this.binding_sn = binding_sn;
    }
}
