/*
 * Holds one page of product entries: a page number, a text field and a list of ListBean items.
 * Only the nested ListBean is Parcelable, so single items can go through a Parcel while the outer
 * page object is not Parcelable.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FuLiProductEntity {

    public int page;
    public String coment;
    /**
     * The getter and setter share this reference, so a caller that modifies the returned list
     * modifies the page.
     */
    public  List<ListBean> list;

    public String getComent() {
        return coment;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public void setComent(String coment) {
        this.coment = coment;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Describes one product entry. Its Parcel constructor and writeToParcel walk the ten fields in
     * the same order, ending with the image list.
     */
    public static class ListBean implements Parcelable {

        /**
         * This is a boxed Long. readLong in the Parcel constructor always gives it a value, but
         * setId can store null.
         */
        public Long id;
        public String title;
        public int gold;
        public int sale_num;
        public int create_time;
        public String pic;
        public int vip_day;
        public int total_num;
        public String content;
        public List<String> img_list;


        /**
         * Reads a long, a string, three ints, a string, two ints, a string and then a string list.
         * createStringArrayList returns null when the list was written as null.
         */
        public ListBean(Parcel in) {
            id = in.readLong();
            title = in.readString();
            gold = in.readInt();
            sale_num = in.readInt();
            create_time = in.readInt();
            pic = in.readString();
            vip_day = in.readInt();
            total_num = in.readInt();
            content = in.readString();
            img_list = in.createStringArrayList();
        }

        public String getContent() {
            return content;
        }

        public int getCreate_time() {
            return create_time;
        }

        public int getGold() {
            return gold;
        }

        public Long getId() {
            return id;
        }

        public List<String> getImg_list() {
            return img_list;
        }

        public String getPic() {
            return pic;
        }

        public int getSale_num() {
            return sale_num;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getVip_day() {
            return vip_day;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setImg_list(List<String> img_list) {
            this.img_list = img_list;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSale_num(int sale_num) {
            this.sale_num = sale_num;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public void setVip_day(int vip_day) {
            this.vip_day = vip_day;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * id must be non-null, because writeLong unboxes it. writeStringList records the list
         * length before its items, so an empty img_list comes back as an empty list and a null one
         * comes back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeInt(gold);
            dest.writeInt(sale_num);
            dest.writeInt(create_time);
            dest.writeString(pic);
            dest.writeInt(vip_day);
            dest.writeInt(total_num);
            dest.writeString(content);
            dest.writeStringList(img_list);
        }

        /**
         * createFromParcel rebuilds a ListBean through the Parcel constructor. newArray returns an
         * array of the given size filled with nulls.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
