/*
 * Plain field holder for one package's prices, with no behaviour.
 */
package com.rendalio.mili.entity;

/**
 * A VIP package.
 */
public class TaoCanEntity {
    public long id;
    public String title;
    public String money;
    public String original_price;
    public int new_user;
}
