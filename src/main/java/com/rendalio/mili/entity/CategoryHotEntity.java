/*
 * Parcelable form of a module's current category, so it can travel between Android components;
 * only id and category_name cross the Parcel.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The category a book-city module currently shows.
 */
public class CategoryHotEntity implements Parcelable {
    public int id;
    public String category_name;

    public int getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public CategoryHotEntity() {
    }

    /**
     * Reads the int id, then category_name, mirroring writeToParcel; a new field must be added at
     * the same place on both sides.
     */
    protected CategoryHotEntity(Parcel in) {
        this.id = in.readInt();
        this.category_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.category_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to recreate instances and arrays.
     */
    public static final Creator<CategoryHotEntity> CREATOR = new Creator<CategoryHotEntity>() {
        @Override
        public CategoryHotEntity createFromParcel(Parcel source) {
            return new CategoryHotEntity(source);
        }

        @Override
        public CategoryHotEntity[] newArray(int size) {
            return new CategoryHotEntity[size];
        }
    };
}
