/*
 * Pairs a float amount with a payment password String; the empty constructor leaves amount at 0
 * and the password null.
 */
package cn.pelveza.csps.entity;

public class Coment {
    private float amount;
    private String pay_password;
    public Coment(){

    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }
}
