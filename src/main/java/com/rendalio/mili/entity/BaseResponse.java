package com.rendalio.mili.entity;

/**
 * The envelope of every server answer: code 0 is success, msg tells why not, current_time is the
 * server's time in seconds and result holds the data.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public long current_time;
    /**
     * Null when the server sends no result; callers check it before reading from it.
     */
    public ResultEntity<T> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
