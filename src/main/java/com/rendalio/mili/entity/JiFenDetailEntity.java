/*
 * Plain holder for one detail record with twenty-five public fields: amounts and money as strings,
 * times and ids as longs, and status and type codes as ints. It declares no constructor and is not
 * Parcelable, so it is filled through the implicit no-arg constructor, the setters, or direct
 * assignment to the public fields.
 */
package com.rendalio.mili.entity;

public class JiFenDetailEntity {

    /**
     * amount, gold and money are Strings, so they hold text as given and must be parsed before any
     * arithmetic. An unset one is null rather than 0.
     */
    public String amount;
    public int change_num;
    public int client_type;
    public String content;
    /**
     * create_time, pay_time, vip_start_time and vip_end_time are primitive longs, so an unset time
     * reads as 0 rather than null.
     */
    public long create_time;
    public int cur_status;
    /**
     * ftime is a String alongside the numeric create_time. Nothing here derives one from the
     * other, so setting one leaves the other unchanged.
     */
    public String ftime;
    public String gold;
    public long id;
    /**
     * Stored as a primitive long; nothing in this class converts or formats it.
     */
    public long ip;
    public String money;
    public String order_no;
    public int origin_type;
    public long pay_time;
    public int pay_type;
    public String pic;
    public long pid;
    public String sub_title;
    public String title;
    /**
     * type, origin_type, pay_type and client_type are int codes whose meanings are not defined in
     * this class.
     */
    public int type;
    public long uid;
    public long vip_end_time;
    public int vip_extra_gold;
    public long vip_start_time;
    /**
     * withdraw_status is a String while cur_status is an int, so the two are compared differently:
     * equals for the first and == for the second.
     */
    public String withdraw_status;

    public String getAmount() {
        return amount;
    }

    public int getChange_num() {
        return change_num;
    }

    public int getClient_type() {
        return client_type;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getCur_status() {
        return cur_status;
    }

    public String getFtime() {
        return ftime;
    }

    public String getGold() {
        return gold;
    }

    public long getId() {
        return id;
    }

    public long getIp() {
        return ip;
    }

    public String getMoney() {
        return money;
    }

    public String getOrder_no() {
        return order_no;
    }

    public int getOrigin_type() {
        return origin_type;
    }

    public long getPay_time() {
        return pay_time;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPic() {
        return pic;
    }

    public long getPid() {
        return pid;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public int getVip_extra_gold() {
        return vip_extra_gold;
    }

    public long getVip_start_time() {
        return vip_start_time;
    }

    public String getWithdraw_status() {
        return withdraw_status;
    }

    /**
     * The setters store their arguments as given; none of them checks ranges or null.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChange_num(int change_num) {
        this.change_num = change_num;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCur_status(int cur_status) {
        this.cur_status = cur_status;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIp(long ip) {
        this.ip = ip;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrigin_type(int origin_type) {
        this.origin_type = origin_type;
    }

    public void setPay_time(long pay_time) {
        this.pay_time = pay_time;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public void setVip_extra_gold(int vip_extra_gold) {
        this.vip_extra_gold = vip_extra_gold;
    }

    public void setVip_start_time(long vip_start_time) {
        this.vip_start_time = vip_start_time;
    }

    public void setWithdraw_status(String withdraw_status) {
        this.withdraw_status = withdraw_status;
    }
}
