/*
 * Holds one prize-draw record: the activity name, the prize time and the prize name, as Strings
 * behind plain accessors.
 */
package cn.pelveza.csps.entity;

public class Drawrecordorder {
   private String active_name;
    /**
     * prize_time stays a raw String; nothing parses or orders it.
     */
    private String prize_time;
    private String prize_name;

    public String getActive_name() {
        return active_name;
    }

    public void setActive_name(String active_name) {
        this.active_name = active_name;
    }

    public String getPrize_time() {
        return prize_time;
    }

    public void setPrize_time(String prize_time) {
        this.prize_time = prize_time;
    }

    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }
}
