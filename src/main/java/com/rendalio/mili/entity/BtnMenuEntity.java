/*
 * Holds one menu or banner button: id, title, subtitle, picture, a module_type string, two int
 * codes (type and open_type), a display name, a target url and a parameter value. Its Parcel
 * format writes all ten fields in one fixed order, and the only constructor reads them back in
 * that same order. No code here interprets type, open_type or module_type; they are carried as
 * given.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BtnMenuEntity implements Parcelable {

  public long id;
  public String title;
  public String pic ;
  public String module_type;
  public  int type ;
  /**
   * Carried as a plain int and parceled after type.
   */
  public   int  open_type ;
  //显示的名字
  public  String  type_name ;
  //跳转地址
  public String url ;
  public String sub_title;
  /**
   * 参数
   */
  public String value ;


  public long getId() {
    return id;
  }

  public String getModule_type() {
    return module_type;
  }

  public int getOpen_type() {
    return open_type;
  }

  public String getPic() {
    return pic;
  }

  public String getSub_title() {
    return sub_title;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

   public String getType_name() {
    return type_name;
  }

  public String getUrl() {
    return url;
  }

  public String getValue() {
    return value;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setModule_type(String module_type) {
    this.module_type = module_type;
  }

  public void setOpen_type(int open_type) {
    this.open_type = open_type;
  }

  public void setPic(String pic) {
    this.pic = pic;
  }

  public void setSub_title(String sub_title) {
    this.sub_title = sub_title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(int type) {
    this.type = type;
  }

   public void setType_name(String type_name) {
    this.type_name = type_name;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.title);
    dest.writeString(this.pic);
    dest.writeString(this.module_type);
    dest.writeInt(this.type);
    dest.writeInt(this.open_type);
    dest.writeString(this.type_name);
    dest.writeString(this.url);
    dest.writeString(this.sub_title);
    dest.writeString(this.value);
  }

  public BtnMenuEntity(Parcel in) {
    // Mirrors writeToParcel one field at a time. Adding a field means adding it at the same
    // position on both sides.
    this.id = in.readLong();
    this.title = in.readString();
    this.pic = in.readString();
    this.module_type = in.readString();
    this.type = in.readInt();
    this.open_type = in.readInt();
    this.type_name = in.readString();
    this.url = in.readString();
    this.sub_title = in.readString();
    this.value = in.readString();
  }

  /**
   * Used by the lists in BookCityChannelEntity to rebuild each button.
   */
  public static final Creator<BtnMenuEntity> CREATOR = new Creator<BtnMenuEntity>() {
    @Override
    public BtnMenuEntity createFromParcel(Parcel source) {
      return new BtnMenuEntity(source);
    }

    @Override
    public BtnMenuEntity[] newArray(int size) {
      return new BtnMenuEntity[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

}
