package com.rendalio.mili.entity;

/**
 * One submitted feedback with the reply to it.
 */
public class FeedbackEntity {
    public long id;
    public int type;
    public String content;
    public String reply;
    /**
     * Kept as the server's string; it is not parsed here.
     */
    public String create_time;
}
