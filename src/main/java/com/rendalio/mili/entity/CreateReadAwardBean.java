package com.rendalio.mili.entity;

/**
 * The reward the server grants for reading time.
 */
public class CreateReadAwardBean {
    /**
     * Kept as the server's string, so no rounding happens here.
     */
    public String amount;
    public int read_time;

    public String getAmount() {
        return amount;
    }

    public int getRead_time() {
        return read_time;
    }
}
