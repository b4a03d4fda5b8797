/*
 * Wraps one int match_switch, which reads 0 until it is set.
 */
package cn.pelveza.csps.entity;

public class Setmatch {
    private int  match_switch;

    public int getMatch_switch() {
        return match_switch;
    }

    public void setMatch_switch(int match_switch) {
        this.match_switch = match_switch;
    }
}
