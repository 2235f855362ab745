/*
 * Holds one message with text, image, read state and jump-target fields, and passes it between
 * components as a Parcelable. The Parcel constructor and writeToParcel share one order that
 * differs from the declaration order: novel_id and create_time come after read_status, and content
 * comes last.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageEntity  implements Parcelable {

    /**
     * id and novel_id are primitive longs, so an unset id reads as 0.
     */
    public long id;
    public long novel_id;
    public String img;
    public String type;
    /**
     * This is a boxed Long, so setCreate_time and the no-arg constructor can leave it null, while
     * the Parcel constructor always fills it.
     */
    public Long create_time;//时间
    public String date;
    public String show_time;
    public String title;
    public String msg;

    /**
     * read_status is an int whose values are not interpreted anywhere in this class.
     */
    public int read_status;
    public String content;//通知详情内容

    //跳转地址
    public String page_name;
    public String url;
    public String value;
    /**
     * 跳转类型
     */
    public String open_type;

    /**
     * Reads a long, six strings, an int, two longs and five strings. Each read must line up with
     * the matching write in writeToParcel.
     */
    public MessageEntity(Parcel in) {
        id = in.readLong();
        img = in.readString();
        type = in.readString();
        date = in.readString();
        show_time = in.readString();
        title = in.readString();
        msg = in.readString();
        read_status = in.readInt();
        novel_id = in.readLong();
        create_time = in.readLong();
        page_name = in.readString();
        url = in.readString();
        value = in.readString();
        open_type = in.readString();
        content = in.readString();
    }

    /**
     * Leaves every field at its default: numbers are 0, and strings and create_time are null.
     * Fields then come from setters or direct assignment.
     */
    public MessageEntity() {
    }

    public String getContent() {
        return content;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMsg() {
        return msg;
    }

    public long getNovel_id() {
        return novel_id;
    }

    public String getOpen_type() {
        return open_type;
    }

    public String getPage_name() {
        return page_name;
    }

    public int getRead_status() {
        return read_status;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNovel_id(long novel_id) {
        this.novel_id = novel_id;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * create_time must be non-null before this call, because writeLong unboxes it. The other
     * fields are primitives or strings, and writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(img);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(show_time);
        dest.writeString(title);
        dest.writeString(msg);

        dest.writeInt(read_status);
        dest.writeLong(novel_id);
        dest.writeLong(create_time);

        dest.writeString(page_name);
        dest.writeString(url);
        dest.writeString(value);
        dest.writeString(open_type);
        dest.writeString(content);
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray returns a null-filled array
     * of the requested size.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
}
