/*
 * One element of ResultEntity.days. sign_day and amount are Strings, while continue_sign_day, gold
 * and signed are ints, and the accessors only read and assign these fields without checking them.
 */
package com.rendalio.mili.entity;

public class SignDaysEntity{
    public String amount;
    public int continue_sign_day;
    public int gold;
    public String sign_day;
    public int signed;

    public String getAmount() {
        return amount;
    }

    public int getContinue_sign_day() {
        return continue_sign_day;
    }

    public int getGold() {
        return gold;
    }

    public String getSign_day() {
        return sign_day;
    }

    public int getSigned() {
        return signed;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setContinue_sign_day(int continue_sign_day) {
        this.continue_sign_day = continue_sign_day;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setSign_day(String sign_day) {
        this.sign_day = sign_day;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }
}
