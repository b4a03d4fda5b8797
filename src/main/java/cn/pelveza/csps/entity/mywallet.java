/*
 * Holds a wallet amount as a float and a bank card count as an int; both are 0 until set.
 */
package cn.pelveza.csps.entity;

public class mywallet {
    private float amount;
    private int bank_card_count;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getBank_card_count() {
        return bank_card_count;
    }

    public void setBank_card_count(int bank_card_count) {
        this.bank_card_count = bank_card_count;
    }
}
