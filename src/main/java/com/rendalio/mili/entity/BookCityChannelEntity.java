/*
 * Holds one book-city channel: tab menu buttons, banner buttons, a list of book modules and a
 * single book module. Only tab_menu and banner are written to a Parcel, so a copy rebuilt from a
 * Parcel has null modules and book. The only constructor reads from a Parcel.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 书城频道下面的模块内容
 */
public class BookCityChannelEntity implements Parcelable {

    public List<BtnMenuEntity> tab_menu;
    public List<BookModuleEntity> modules;
    public BookModuleEntity book;
    public List<BtnMenuEntity> banner;

    public List<BtnMenuEntity> getBanner() {
        return banner;
    }

    public BookModuleEntity getBook() {
        return book;
    }

    public List<BookModuleEntity> getModules() {
        return modules;
    }

    public List<BtnMenuEntity> getTab_menu() {
        return tab_menu;
    }

    public void setBanner(List<BtnMenuEntity> banner) {
        this.banner = banner;
    }

    public void setBook(BookModuleEntity book) {
        this.book = book;
    }

    public void setModules(List<BookModuleEntity> modules) {
        this.modules = modules;
    }

    public void setTab_menu(List<BtnMenuEntity> tab_menu) {
        this.tab_menu = tab_menu;
    }



    /**
     * Reads the two lists in the order writeToParcel writes them. Each list uses the BtnMenuEntity
     * creator, so a null list written as null comes back null.
     */
    public BookCityChannelEntity(Parcel in) {
        tab_menu = in.createTypedArrayList(BtnMenuEntity.CREATOR);
        banner = in.createTypedArrayList(BtnMenuEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tab_menu);
        dest.writeTypedList(banner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which restores only tab_menu and banner.
     */
    public static final Creator<BookCityChannelEntity> CREATOR = new Creator<BookCityChannelEntity>() {
        @Override
        public BookCityChannelEntity createFromParcel(Parcel in) {
            return new BookCityChannelEntity(in);
        }

        @Override
        public BookCityChannelEntity[] newArray(int size) {
            return new BookCityChannelEntity[size];
        }
    };
}
