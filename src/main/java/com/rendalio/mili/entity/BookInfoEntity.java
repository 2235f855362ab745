/*
 * Holds one book's listing, shelf and reading data: identity fields, descriptive strings,
 * counters, reading progress, a chapter list and local selection and recent-read flags. Two fields
 * can carry the id. getId falls back to novel_id when id is 0, while equals, hashCode and toString
 * use the raw id. Instances cross a Parcel through a fixed field sequence that writeToParcel and
 * the Parcel constructor must keep in step. is_recommend is not in that sequence and reads back as
 * 0.
 */
package com.rendalio.mili.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class BookInfoEntity  implements Parcelable{
  /**
   * Three distinct int markers. Nothing in this class reads them.
   */
  public static  final int HEAD = 2449;
  public static  final int  BODY= 2450;
  public static  final int  FOOT= 2451;

  /**
   * getId returns this when id is 0. For example, id 0 and novel_id 42 gives getId() == 42.
   */
  public long novel_id;
  public long id;
  public long chapter_id;
  public String title;
  public String author;
  public String category_name;
  public String word;
  public String rating;
  public int cid ;

  /**
   * Not written to a Parcel, so an unparceled copy always holds 0 here.
   */
  public int is_recommend;
  public long rid;
  public String pic;
  public String serialize;
  public String content;
  public String ncontent ;
  public String hits_month;
  public int favorites;
  public float progress;
  public String reason ;
  public String chapter_title;
  public int shelf_status;
  public int book_shelfs;
  public int favorite_status;
  public String chapter_time;
  public String novel_copyright ;
  public String rating_count;
  public String ftime;
  public String chapter_no;
  public String chapter_info;
  public List<BookChapterBean> chapter;
  /**
   * Local selection flag. isChecked/getIsChecked read it, and setChecked/setIsChecked write it.
   */
  public boolean  isChecked ;

  /**
   * Paired with the localeReadTime field below. The value is stored and parceled as given.
   */
  public long getLocaleReadTime() {
    return localeReadTime;
  }

  public void setLocaleReadTime(long localeReadTime) {
    this.localeReadTime = localeReadTime;
  }

  public long localeReadTime;
  /**
   * Local flag read by both isRecentRead and getRecentRead. It is parceled as a byte.
   */
  public boolean recentRead;

  public boolean isRecentRead() {
    return recentRead;
  }

  public boolean getRecentRead() {
    return recentRead;
  }

  public void setRecentRead(boolean recentRead) {
    this.recentRead = recentRead;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public List<BookChapterBean> getChapter() {
    return chapter;
  }

  @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj!=null&&BookInfoEntity.class == obj.getClass()){
        if (title!=null){
          BookInfoEntity it = (BookInfoEntity)obj;
          if (this.id != it.id)
            return false;
          if (!this.title.equals(it.title))
            return false;
          return true;
        }
      }
      return false;
    }

  @Override
  public int hashCode() {
    return Objects.hash(id,title);
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  public void setChapter_time(String chapter_time) {
    this.chapter_time = chapter_time;
  }

  public void setChapter_no(String chapter_no) {
    this.chapter_no = chapter_no;
  }

  public String getChapter_no() {
    return chapter_no;
  }

  public String getChapter_time() {
    return chapter_time;
  }

  public String getFtime() {
    return ftime;
  }

  public void setFtime(String ftime) {
    this.ftime = ftime;
  }

  public void setIs_recommend(int is_recommend) {
    this.is_recommend = is_recommend;
  }

  public int getIs_recommend() {
    return is_recommend;
  }

  public void setChapter(List<BookChapterBean> chapter) {
    this.chapter = chapter;
  }

  public String getChapter_info() {
    return chapter_info;
  }

  public void setChapter_info(String chapter_info) {
    this.chapter_info = chapter_info;
  }

  public boolean getIsChecked() {
    return isChecked;
  }

  public void setIsChecked(boolean checked) {
    isChecked = checked;
  }

  public void setShelf_status(int shelf_status) {
    this.shelf_status = shelf_status;
  }

  public int getShelf_status() {
    return shelf_status;
  }

  public int getFavorite_status() {
    return favorite_status;
  }

  public void setFavorite_status(int favorite_status) {
    this.favorite_status = favorite_status;
  }

  public int getBook_shelfs() {
    return book_shelfs;
  }

  public void setBook_shelfs(int book_shelfs) {
    this.book_shelfs = book_shelfs;
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(float progress) {
    this.progress = progress;
  }

  public String getChapter_title() {
    return chapter_title;
  }

  public void setChapter_title(String chapter_title) {
    this.chapter_title = chapter_title;
  }

  public void setCategory_name(String category_name) {
    this.category_name = category_name;
  }

  public int getFavorites() {
    return favorites;
  }

  public void setFavorites(int favorites) {
    this.favorites = favorites;
  }

  public String getWord() {
    return word;
  }

  public void setWord(String word) {
    this.word = word;
  }

  public String getNcontent() {
    return ncontent;
  }

  public void setNcontent(String ncontent) {
    this.ncontent = ncontent;
  }

  public String getHits_month() {
    return hits_month;
  }

  public void setHits_month(String hits_month) {
    this.hits_month = hits_month;
  }

  public void setChapter_id(long chapter_id) {
    this.chapter_id = chapter_id;
  }

  public long getChapter_id() {
    return chapter_id;
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getRating_count() {
    return rating_count;
  }

  public void setRating_count(String rating_count) {
    this.rating_count = rating_count;
  }

  public String getNovel_copyright() {
    return novel_copyright;
  }

  public void setNovel_copyright(String novel_copyright) {
    this.novel_copyright = novel_copyright;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setRid(long rid) {
    this.rid = rid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setPic(String pic) {
    this.pic = pic;
  }

  public void setCid(int cid) {
    this.cid = cid;
  }

  public void setSerialize(String serialize) {
    this.serialize = serialize;
  }

  public void setRating(String rating) {
    this.rating = rating;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getCategory_name() {
    return category_name;
  }

  public int getCid() {
    return cid;
  }

  public String getSerialize() {
    return serialize;
  }

  public String getTitle() {
    return title;
  }

  public long getRid() {
    return rid;
  }

  public String getPic() {
    return pic;
  }

  public String getRating() {
    return rating;
  }

  public String getContent() {
    return content;
  }

  public String getAuthor() {
    return author;
  }

  /**
   * The fallback applies only to this getter; equals, hashCode and toString read id directly.
   */
  public  long getId(){
    if(id==0)return novel_id;
    return id;
  }

  public long  getNovel_id(){
    return novel_id;
  }

  public void setNovel_id(long novel_id) {
    this.novel_id = novel_id;
  }

  public void setId(long id) {
    this.id = id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeLong(this.rid);
    dest.writeLong(this.chapter_id);
    dest.writeLong(this.novel_id);
    dest.writeString(this.title);
    dest.writeString(this.author);
    dest.writeString(this.pic);
    dest.writeString(this.rating);
    dest.writeString(this.serialize);
    dest.writeString(this.content);
    dest.writeString(this.ncontent);
    dest.writeString(this.word);
    dest.writeString(this.hits_month);
    dest.writeInt(this.cid);
    dest.writeInt(this.favorites);
    dest.writeString(this.category_name);
    dest.writeFloat(this.progress);
    dest.writeString(this.chapter_title);
    dest.writeInt(this.shelf_status);
    dest.writeInt(this.book_shelfs);
    dest.writeInt(this.favorite_status);
    dest.writeString(this.chapter_no);
    dest.writeString(this.chapter_time);
    dest.writeString(this.novel_copyright);
    dest.writeString(this.rating_count);
    dest.writeString(this.chapter_info);
    dest.writeString(this.ftime);
    dest.writeString(this.reason);
    // A null chapter list is written as null and comes back null through createTypedArrayList.
    dest.writeTypedList(this.chapter);
    dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    dest.writeLong(this.localeReadTime);
    dest.writeByte(this.recentRead ? (byte) 1 : (byte) 0);
  }

  /**
   * Leaves every field at its Java default: 0, false or null.
   */
  public BookInfoEntity() {
  }

  public BookInfoEntity(Parcel in) {
    // Mirrors writeToParcel field by field. is_recommend is skipped, so it stays 0.
    this.id = in.readLong();
    this.rid = in.readLong();
    this.chapter_id = in.readLong();
    this.novel_id = in.readLong();
    this.title = in.readString();
    this.author = in.readString();
    this.pic = in.readString();
    this.rating = in.readString();
    this.serialize = in.readString();
    this.content = in.readString();
    this.ncontent = in.readString();
    this.word = in.readString();
    this.hits_month = in.readString();
    this.cid = in.readInt();
    this.favorites = in.readInt();
    this.category_name = in.readString();
    this.progress = in.readFloat();
    this.chapter_title = in.readString();
    this.shelf_status = in.readInt();
    this.book_shelfs = in.readInt();
    this.favorite_status = in.readInt();
    this.chapter_no = in.readString();
    this.chapter_time = in.readString();
    this.novel_copyright = in.readString();
    this.rating_count = in.readString();
    this.chapter_info = in.readString();
    this.ftime = in.readString();
    this.reason = in.readString();
    // Each element is rebuilt through the BookChapterBean creator.
    this.chapter = in.createTypedArrayList(BookChapterBean.CREATOR);
    this.isChecked = in.readByte() != 0;
    this.localeReadTime = in.readLong();
    this.recentRead = in.readByte() != 0;
  }

  /**
   * Takes every parceled field except the chapter list; is_recommend is not a parameter either, so
   * both stay at their defaults.
   */
  public BookInfoEntity(long id, long rid, long chapter_id, long novel_id, String title, String author, String pic, String rating, String serialize, String content, String ncontent, String word, String hits_month, int cid, int favorites, String category_name, float progress, String chapter_title, int shelf_status, int book_shelfs, int favorite_status, String chapter_no, String chapter_time, String novel_copyright, String rating_count, String chapter_info, String ftime, String reason, boolean isChecked, long localeReadTime, boolean recentRead) {
    this.id = id;
    this.rid = rid;
    this.chapter_id = chapter_id;
    this.novel_id = novel_id;
    this.title = title;
    this.author = author;
    this.pic = pic;
    this.rating = rating;
    this.serialize = serialize;
    this.content = content;
    this.ncontent = ncontent;
    this.word = word;
    this.hits_month = hits_month;
    this.cid = cid;
    this.favorites = favorites;
    this.category_name = category_name;
    this.progress = progress;
    this.chapter_title = chapter_title;
    this.shelf_status = shelf_status;
    this.book_shelfs = book_shelfs;
    this.favorite_status = favorite_status;
    this.chapter_no = chapter_no;
    this.chapter_time = chapter_time;
    this.novel_copyright = novel_copyright;
    this.rating_count = rating_count;
    this.chapter_info = chapter_info;
    this.ftime = ftime;
    this.reason = reason;
    this.isChecked = isChecked;
    this.localeReadTime = localeReadTime;
    this.recentRead = recentRead;
  }

  public static final Parcelable.Creator<BookInfoEntity> CREATOR = new Parcelable.Creator<BookInfoEntity>() {
    @Override
    public BookInfoEntity createFromParcel(Parcel source) {
      return new BookInfoEntity(source);
    }

    @Override
    public BookInfoEntity[] newArray(int size) {
      return new BookInfoEntity[size];
    }
  };

  @Override
  public String toString() {
    // Prints the raw id under the novel_id label. For example, id 12 and chapter_id 3 give
    // "[novel_id]=12&[chapter_id]=3", and id 0 prints 0 even when novel_id is set.
    return "[novel_id]="+this.id+"&[chapter_id]="+this.chapter_id;
  }
}
