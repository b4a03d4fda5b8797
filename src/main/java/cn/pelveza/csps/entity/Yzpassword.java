/*
 * Carries a single pay_password string through a getter and setter; it is null until set.
 */
package cn.pelveza.csps.entity;

public class Yzpassword {
    private String pay_password;

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }
}
