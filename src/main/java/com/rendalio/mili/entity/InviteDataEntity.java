/*
 * Plain holder for invite and sharing data: two int counts and seven strings. Each getter returns
 * its field as is, and each setter stores its argument without any check.
 */
package com.rendalio.mili.entity;

public class InviteDataEntity {

    /**
     * These int fields default to 0 when never set, so a stored 0 cannot be told apart from a
     * value that was never supplied.
     */
    public int disciple_gold;
    public int disciple_num;
    /**
     * Every String field here stays null until it is set, so share_url, share_img and the others
     * may read as null.
     */
    public String invite_code;
    public String share_content;
    public String share_img;
    public String share_title;
    public String share_url;
    public String sub_title;
    public String title_img;

    public int getDisciple_gold() {
        return disciple_gold;
    }

    public int getDisciple_num() {
        return disciple_num;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle_img() {
        return title_img;
    }

    public void setDisciple_gold(int disciple_gold) {
        this.disciple_gold = disciple_gold;
    }

    public void setDisciple_num(int disciple_num) {
        this.disciple_num = disciple_num;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }
}
