/*
 * Holds four withdrawal settings, an amount as a double and three ints, in public fields that the
 * getter and setter pairs read and write directly, so callers can use either route and no value is
 * ever checked.
 */
package com.rendalio.mili.entity;

public class WithdrawInfoEntity {
    //提现金额
    public double withdraw_amount;
    //提成比例
    public int commission_rate;
    //每日时间间隔
    public int daily_interval;
    //观看广告次数
    public int ad_views;

    public int getAd_views() {
        return ad_views;
    }

    public int getCommission_rate() {
        return commission_rate;
    }

    public int getDaily_interval() {
        return daily_interval;
    }

    public double getWithdraw_amount() {
        return withdraw_amount;
    }

    public void setAd_views(int ad_views) {
        this.ad_views = ad_views;
    }

    public void setCommission_rate(int commission_rate) {
        this.commission_rate = commission_rate;
    }

    public void setDaily_interval(int daily_interval) {
        this.daily_interval = daily_interval;
    }

    /**
     * Any double is stored as given, including zero or a negative amount.
     */
    public void setWithdraw_amount(double withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }
}
