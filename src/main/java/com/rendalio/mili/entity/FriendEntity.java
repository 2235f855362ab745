/*
 * Holds one friend record: three int ids, two strings, a registration time and two award amounts.
 * It is Parcelable, and the Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendEntity  implements Parcelable {

    public int id;
    public int uid;
    public int invite_uid;
    public String nickname;
    public String avatar;
    /**
     * This is a boxed Long, so setReg_time can store null, while the Parcel constructor always
     * fills it with a value.
     */
    public Long reg_time;
    public double total_award;
    public double today_award;


    /**
     * Reads three ints, two strings, one long and two doubles. readLong autoboxes into reg_time,
     * so a record rebuilt from a Parcel never has a null reg_time.
     */
    public FriendEntity(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        invite_uid = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        reg_time = in.readLong();
        total_award = in.readDouble();
        today_award = in.readDouble();
    }

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public int getInvite_uid() {
        return invite_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getReg_time() {
        return reg_time;
    }

    public double getToday_award() {
        return today_award;
    }

    public double getTotal_award() {
        return total_award;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInvite_uid(int invite_uid) {
        this.invite_uid = invite_uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReg_time(Long reg_time) {
        this.reg_time = reg_time;
    }

    public void setToday_award(double today_award) {
        this.today_award = today_award;
    }

    public void setTotal_award(double total_award) {
        this.total_award = total_award;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * reg_time must be non-null here, because writeLong unboxes it. At 4 bytes per int and 8 per
     * long or double, the numeric part takes 3 × 4 + 8 + 2 × 8 = 36 bytes, plus the two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeInt(invite_uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeLong(reg_time);
        dest.writeDouble(total_award);
        dest.writeDouble(today_award);
    }

    public static final Creator<FriendEntity> CREATOR = new Creator<FriendEntity>() {
        @Override
        public FriendEntity createFromParcel(Parcel in) {
            return new FriendEntity(in);
        }

        @Override
        public FriendEntity[] newArray(int size) {
            return new FriendEntity[size];
        }
    };
}
