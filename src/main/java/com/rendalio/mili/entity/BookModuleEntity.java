/*
 * Holds one titled block of books with a module_type string, an optional current category and a
 * list of books, and crosses a Parcel through writeToParcel and the Parcel constructor. The only
 * constructor reads from a Parcel, so other instances come from the setters after that or from
 * outside code. Each BookInfoEntity in the list follows that class's Parcel rules, so its
 * is_recommend reads back as 0.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 图书模块
 */

public class BookModuleEntity   implements Parcelable  {

    public String title;
    /**
     * A free-form string; this class checks no allowed values.
     */
    public String module_type;

    public CategoryHotEntity  cur_category;
    public List<BookInfoEntity> list;

    public CategoryHotEntity getCur_category() {
        return cur_category;
    }

    public List<BookInfoEntity> getList() {
        return list;
    }

    public String getModule_type() {
        return module_type;
    }

    public String getTitle() {
        return title;
    }

    public void setCur_category(CategoryHotEntity cur_category) {
        this.cur_category = cur_category;
    }

    public void setList(List<BookInfoEntity> list) {
        this.list = list;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.module_type);
        // writeParcelable also records the class name, which is why the read side passes a class
        // loader. A null category round-trips as null.
        dest.writeParcelable(this.cur_category, flags);
        dest.writeTypedList(this.list);
    }

    /**
     * Reads the four values in the order writeToParcel writes them; changing one side alone breaks
     * the round trip.
     */
    public BookModuleEntity(Parcel in) {
        this.title = in.readString();
        this.module_type = in.readString();
        this.cur_category = in.readParcelable(CategoryHotEntity.class.getClassLoader());
        // The list is rebuilt with BookInfoEntity.CREATOR, and a null list stays null.
        this.list = in.createTypedArrayList(BookInfoEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookModuleEntity> CREATOR = new Parcelable.Creator<BookModuleEntity>() {
        @Override
        public BookModuleEntity createFromParcel(Parcel source) {
            return new BookModuleEntity(source);
        }

        @Override
        public BookModuleEntity[] newArray(int size) {
            return new BookModuleEntity[size];
        }
    };
}
