/*
 * Gson maps the server's pay parameters straight onto these fields.
 */
package com.rendalio.mili.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request parameters of an order.
 */
public class PayEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * The JSON key "package" is a Java keyword, hence the renamed field.
     */
    @SerializedName("package")
    public String packageX;
    public String noncestr;
    public String timestamp;
    public String sign;
}
