/*
 * Carries five int settings and a pair of doubles. The constructor and writeToParcel parcel them
 * as ints and doubles in one fixed order.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadAwardConfigBean  implements Parcelable {

    public int read_page;
    public int read_time;
    /**
     * Nothing here checks that amount_min is at most amount_max; both values are stored and
     * parceled as given.
     */
    public double amount_min;
    public double amount_max;
    public int per_page_less_time;
    public int add_page;
    public int delete_time;

    /**
     * Reads two ints, two doubles and three ints. At 4 bytes per int and 8 per double, that is 2 ×
     * 4 + 2 × 8 + 3 × 4 = 36 bytes, so a reader that swapped an int and a double would misread
     * every later field.
     */
    public ReadAwardConfigBean(Parcel in) {
        read_page = in.readInt();
        read_time = in.readInt();
        amount_min = in.readDouble();
        amount_max = in.readDouble();
        per_page_less_time = in.readInt();
        add_page = in.readInt();
        delete_time = in.readInt();
    }

    public int getAdd_page() {
        return add_page;
    }

    public double getAmount_max() {
        return amount_max;
    }

    public double getAmount_min() {
        return amount_min;
    }

    public int getDelete_time() {
        return delete_time;
    }

    public int getPer_page_less_time() {
        return per_page_less_time;
    }

    public int getRead_page() {
        return read_page;
    }

    public int getRead_time() {
        return read_time;
    }

    public void setAdd_page(int add_page) {
        this.add_page = add_page;
    }

    public void setAmount_max(double amount_max) {
        this.amount_max = amount_max;
    }

    public void setAmount_min(double amount_min) {
        this.amount_min = amount_min;
    }

    public void setDelete_time(int delete_time) {
        this.delete_time = delete_time;
    }

    public void setPer_page_less_time(int per_page_less_time) {
        this.per_page_less_time = per_page_less_time;
    }

    public void setRead_page(int read_page) {
        this.read_page = read_page;
    }

    public void setRead_time(int read_time) {
        this.read_time = read_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor's read order exactly. Changing one without the other corrupts the
     * values rebuilt on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(read_page);
        dest.writeInt(read_time);
        dest.writeDouble(amount_min);
        dest.writeDouble(amount_max);
        dest.writeInt(per_page_less_time);
        dest.writeInt(add_page);
        dest.writeInt(delete_time);
    }

    /**
     * CREATOR is the static field the Parcelable mechanism uses to rebuild instances. newArray
     * gives a null-filled array of the requested size.
     */
    public static final Creator<ReadAwardConfigBean> CREATOR = new Creator<ReadAwardConfigBean>() {
        @Override
        public ReadAwardConfigBean createFromParcel(Parcel in) {
            return new ReadAwardConfigBean(in);
        }

        @Override
        public ReadAwardConfigBean[] newArray(int size) {
            return new ReadAwardConfigBean[size];
        }
    };
}
