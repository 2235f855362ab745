/*
 * Carries three integer settings and a text description. It passes them between components as a
 * Parcelable, and writeToParcel and the Parcel constructor use the same field order.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FreeAdConfigBean  implements Parcelable {
    public int free_ad_time;
    public int times_per_day;
    public int intervals;
    public String desc;

    /**
     * This is the only declared constructor. It reads three ints and then one string, matching
     * writeToParcel, so changing the order in one place but not the other shifts every later
     * field.
     */
    public FreeAdConfigBean(Parcel in) {
        free_ad_time = in.readInt();
        times_per_day = in.readInt();
        intervals = in.readInt();
        desc = in.readString();
    }

    public String getDesc() {
        return desc;
    }

    public int getFree_ad_time() {
        return free_ad_time;
    }

    public int getIntervals() {
        return intervals;
    }

    public int getTimes_per_day() {
        return times_per_day;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFree_ad_time(int free_ad_time) {
        this.free_ad_time = free_ad_time;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }

    public void setTimes_per_day(int times_per_day) {
        this.times_per_day = times_per_day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes free_ad_time, times_per_day, intervals and then desc. A null desc is written as null
     * and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(free_ad_time);
        dest.writeInt(times_per_day);
        dest.writeInt(intervals);
        dest.writeString(desc);
    }

    public static final Creator<FreeAdConfigBean> CREATOR = new Creator<FreeAdConfigBean>() {
        @Override
        public FreeAdConfigBean createFromParcel(Parcel in) {
            return new FreeAdConfigBean(in);
        }

        @Override
        public FreeAdConfigBean[] newArray(int size) {
            return new FreeAdConfigBean[size];
        }
    };
}
