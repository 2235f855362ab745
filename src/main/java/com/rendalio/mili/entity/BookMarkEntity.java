/*
 * Holds one bookmark: a creation time, the book id, a content excerpt, the chapter position and
 * title, and a float page percent. It has no Parcel support and does not override equals, so two
 * bookmarks are equal only when they are the same instance.
 */
package com.rendalio.mili.entity;

public class BookMarkEntity  {
    public long createTime;
    public long bookId;
    public String bookContent;
    public int chapterPosition;
    public String chapterTitle;
    public float pagePercent;

    public BookMarkEntity() {
    }

    /**
     * Arguments follow the field order: createTime, bookId, bookContent, chapterPosition,
     * chapterTitle, pagePercent.
     */
    public BookMarkEntity(long createTime, long bookId, String bookContent, int chapterPosition, String chapterTitle, float pagePercent) {
        this.createTime = createTime;
        this.bookId = bookId;
        this.bookContent = bookContent;
        this.chapterPosition = chapterPosition;
        this.chapterTitle = chapterTitle;
        this.pagePercent = pagePercent;
    }

    public String getBookContent() {
        return bookContent;
    }

    public long getBookId() {
        return bookId;
    }

    public int getChapterPosition() {
        return chapterPosition;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public float getPagePercent() {
        return pagePercent;
    }

    public void setBookContent(String bookContent) {
        this.bookContent = bookContent;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setChapterPosition(int chapterPosition) {
        this.chapterPosition = chapterPosition;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPagePercent(float pagePercent) {
        this.pagePercent = pagePercent;
    }
}
