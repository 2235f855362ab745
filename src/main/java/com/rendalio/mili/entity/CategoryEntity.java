/*
 * Passes a category or filter chip between Android components as a Parcelable; the protected
 * constructor and writeToParcel must keep the same order of int id, title and value.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category or filter chip: categories are chosen by id, the serialize and word filters by value.
 */
public class CategoryEntity implements Parcelable {
    public int id;
    public String title;
    public String value;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public CategoryEntity() {
    }

    /**
     * Reading order mirrors writeToParcel exactly: int id, then title, then value; a title or
     * value written as null comes back null.
     */
    protected CategoryEntity(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds chips and chip arrays for Parcelable consumers.
     */
    public static final Creator<CategoryEntity> CREATOR = new Creator<CategoryEntity>() {
        @Override
        public CategoryEntity createFromParcel(Parcel source) {
            return new CategoryEntity(source);
        }

        @Override
        public CategoryEntity[] newArray(int size) {
            return new CategoryEntity[size];
        }
    };
}
