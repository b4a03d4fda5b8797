/*
 * Write-only request for a line status change: id, status and user id can each be set but not read
 * from this class.
 */
package cn.pelveza.csps.entity;

/**
 * 专线状态修改（提交）
 */
public class Chage {
    private int id;
    private int status;
    private int user_id;

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
