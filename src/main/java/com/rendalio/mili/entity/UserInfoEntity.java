/*
 * Holds a user record that can cross Android component or process boundaries as a Parcelable.
 * writeToParcel flattens the fields into a Parcel in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The no-argument constructor
 * instead leaves each field at its Java default, for code that fills fields one by one. The
 * getters and setters only read and assign fields, so the parcel order is the one rule this class
 * must keep.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoEntity implements Parcelable {
    public long id;
    /**
     * mobile is a long, so leading zeros in the digits it came from are not kept, and showing it
     * as text needs Long.toString or similar.
     */
    public long mobile;
    public long uid;
    public long invite_uid;
    public String invite_code;
    public  String token;
    public String nickname;
    public String avatar;
    public String wx_nickname;
    public String vip_no;
    public int gold;
    public String total_gold;
    public int favorite;
    public int is_vip;
    public int prefer_boy_cate;
    public int prefer_girl_cate;

    public boolean logintype;
    public long vip_end_time;
    public String wx_openid;

    public String amount;
    public String withdraw_amount;
    public String device_token;
    public String udid;

    public String type;

    public int checkin_enable;

    /**
     * Leaves each field null, zero or false, so any field not assigned afterwards keeps that
     * value.
     */
    public UserInfoEntity() {}

    /**
     * Reads fields in the order writeToParcel writes them: four longs (id, mobile, uid,
     * invite_uid), then invite_code, then type, even though type is declared near the end of the
     * class. Parcel position therefore follows the write sequence, not declaration order. If one
     * read is added, removed or moved without the matching write, every later field receives bytes
     * meant for another.
     */
    public UserInfoEntity(Parcel in) {
        id = in.readLong();
        mobile = in.readLong();
        uid=in.readLong();
        invite_uid=in.readLong();
        invite_code=in.readString();

        type=in.readString();
        token=in.readString();
        nickname =in.readString();
        avatar=in.readString();
        wx_nickname=in.readString();
        vip_no=in.readString();
        gold=in.readInt();
        total_gold=in.readString();
        favorite=in.readInt();
        is_vip=in.readInt();
        prefer_boy_cate=in.readInt();
        prefer_girl_cate=in.readInt();
        // readBoolean is a Parcel method added in Android API level 29, so this line needs that
        // level on the device at runtime; writeBoolean in writeToParcel has the same need.
        logintype = in.readBoolean();
        vip_end_time=in.readLong();
        wx_openid=in.readString();
        amount = in.readString();
        withdraw_amount = in.readString();

        // Strings written as null come back as null, so device_token and udid may still be null
        // after a round trip.
        device_token = in.readString();
        udid = in.readString();
        checkin_enable = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray to allocate
     * arrays of this type; the array newArray returns has null in each slot.
     */
    public static final Creator<UserInfoEntity> CREATOR = new Creator<UserInfoEntity>() {
        @Override
        public UserInfoEntity createFromParcel(Parcel in) {
            return new UserInfoEntity(in);
        }

        @Override
        public UserInfoEntity[] newArray(int size) {
            return new UserInfoEntity[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCheckin_enable() {
        return checkin_enable;
    }

    public String getDevice_token() {
        return device_token;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getGold() {
        return gold;
    }

    public long getId() {
        return id;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public long getInvite_uid() {
        return invite_uid;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public long getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPrefer_boy_cate() {
        return prefer_boy_cate;
    }

    public int getPrefer_girl_cate() {
        return prefer_girl_cate;
    }

    public String getToken() {
        return token;
    }

    public String getTotal_gold() {
        return total_gold;
    }

    public String getType() {
        return type;
    }

    public String getUdid() {
        return udid;
    }

    public long getUid() {
        return uid;
    }

    public long getVip_end_time() {
        return vip_end_time;
    }

    public String getVip_no() {
        return vip_no;
    }

    public String getWithdraw_amount() {
        return withdraw_amount;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    /**
     * The boolean getter uses the is prefix rather than get, which matters to tools that derive
     * property names from accessor names.
     */
    public boolean isLogintype() {
        return logintype;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCheckin_enable(int checkin_enable) {
        this.checkin_enable = checkin_enable;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setInvite_uid(long invite_uid) {
        this.invite_uid = invite_uid;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setLogintype(boolean logintype) {
        this.logintype = logintype;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPrefer_boy_cate(int prefer_boy_cate) {
        this.prefer_boy_cate = prefer_boy_cate;
    }

    public void setPrefer_girl_cate(int prefer_girl_cate) {
        this.prefer_girl_cate = prefer_girl_cate;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotal_gold(String total_gold) {
        this.total_gold = total_gold;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVip_end_time(long vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public void setVip_no(String vip_no) {
        this.vip_no = vip_no;
    }

    public void setWithdraw_amount(String withdraw_amount) {
        this.withdraw_amount = withdraw_amount;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    // Must write fields in the same order the Parcel constructor reads them.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means inserting one write here and one read in the Parcel constructor at
        // the same position, with matching types: writeLong with readLong, writeString with
        // readString, and so on.
        dest.writeLong(id);
        dest.writeLong(mobile);
        dest.writeLong(uid);
        dest.writeLong(invite_uid);
        dest.writeString(invite_code);

        dest.writeString(type);
        dest.writeString(token);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(wx_nickname);
        dest.writeString(vip_no);
        dest.writeInt(gold);
        dest.writeString(total_gold);
        dest.writeInt(favorite);
        dest.writeInt(is_vip);
        dest.writeInt(prefer_boy_cate);
        dest.writeInt(prefer_girl_cate);
        dest.writeBoolean(logintype);
        dest.writeLong(vip_end_time);
        dest.writeString(wx_openid);
        dest.writeString(amount);
        dest.writeString(withdraw_amount);

        dest.writeString(device_token);
        dest.writeString(udid);
        // checkin_enable is written last and read last; appending new fields after it is the
        // simplest way to keep the two sequences aligned.
        dest.writeInt(checkin_enable);
    }
}
