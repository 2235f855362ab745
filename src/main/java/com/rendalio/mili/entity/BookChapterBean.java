/*
 * Carries a chapter between Android components as a Parcelable: writeToParcel flattens it and
 * CREATOR rebuilds it through the protected Parcel constructor, so both sides must agree on the
 * field order.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chapter of a book: its id and title, and its text when the server sends it.
 */
public class BookChapterBean implements Parcelable {
    public long id;
    public String title;
    public String content;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public BookChapterBean() {
    }

    /**
     * Must read the long id, then title, then content, the exact order writeToParcel writes them;
     * any mismatch shifts every later field.
     */
    protected BookChapterBean(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable consumers use this to rebuild single chapters and typed arrays.
     */
    public static final Creator<BookChapterBean> CREATOR = new Creator<BookChapterBean>() {
        @Override
        public BookChapterBean createFromParcel(Parcel source) {
            return new BookChapterBean(source);
        }

        @Override
        public BookChapterBean[] newArray(int size) {
            return new BookChapterBean[size];
        }
    };
}
