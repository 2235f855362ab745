package com.rendalio.mili.entity;

import java.util.List;

/**
 * A pay way ("1" WeChat, "2" Alipay) with the packages it offers.
 */
public class PayTypeEntity {
    public String icon;
    public String title;
    public String tag;
    /**
     * Kept as a string: "1" or "2", compared as text.
     */
    public String type;
    public List<TaoCanEntity> feeList;
}
