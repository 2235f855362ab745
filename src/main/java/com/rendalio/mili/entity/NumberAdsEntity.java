package com.rendalio.mili.entity;

/**
 * Reward videos watched for withdrawal: how many, and when the last one was watched (seconds).
 */
public class NumberAdsEntity {
    public int count;
    /**
     * In seconds, like BaseResponse.current_time, so the two can be compared.
     */
    public long time;

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }
}
