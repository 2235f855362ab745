/*
 * Holds many kinds of server result in one class. A given instance carries only the fields its
 * source filled in. The rest stay at Java defaults (null for references, 0 for ints), except
 * read_continue_time, which starts as "8". The type parameter T types only the list field, so a
 * caller picks it per result; for example, ResultEntity<BookInfoEntity> makes getList return
 * List<BookInfoEntity>. Each field is public and each accessor only returns or assigns it. So
 * direct field access and the getters and setters see the same state, and no collection is copied
 * on the way in or out.
 */
package com.rendalio.mili.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here checks which fields a given result should have. Callers must null-check reference
 * fields, and they cannot tell an int field the source sent as 0 from one that was never set.
 */
public class ResultEntity<T>{
    public String desc;
    public String image;
    /**
     * total, the two unread counts, amount, gold and ad_interval_num are held as Strings. Code
     * that uses them as numbers must parse them first, and parsing null or non-numeric text throws
     * NumberFormatException.
     */
    public String total;
    public String sys_un_read_count;

    public String user_un_read_count;
    /**
     * boy, girl and hot_category share the BookCityChannelEntity type, so code written against
     * that type can read any of the three; only the field chosen tells them apart.
     */
    public BookCityChannelEntity boy;
    /**
     * The ad settings are split across types: interstitial_ad, splash_ad, banner_ad,
     * nativeexpress_ad and which_page_show_ad are ints, while the switch fields further down are
     * Strings. The Strings must be compared with equals, since == compares references in Java.
     */
    public int interstitial_ad;
    public int splash_ad;
    public String report_mobile;


    public String title;
    public BookCityChannelEntity girl;
    public String module_type;
    public BookCityChannelEntity hot_category;
    /**
     * This token is a field of its own; UserInfoEntity keeps its own token as well, and nothing in
     * this class keeps the two in step.
     */
    public String token;
    public String id;
    /**
     * report_wrong_type and chapter_wrong_type are both plain lists of Strings; nothing here
     * limits their size or removes duplicates.
     */
    public List<String> report_wrong_type;
    public int banner_ad;

    public int nativeexpress_ad;
    public int which_page_show_ad;
    public String splash_ad_time;
    public int page;
    public String ad_interval_num;

    public String amount;
    public int is_withdraw;
    public List<WithdrawInfoEntity> configs;
    public String ad_banner_switch;
    public String about_us_content;

    public String ad_shiping_switch;
    public String ad_depend_type;
    public String newer_bag_is_pop_up;
    public String ad_chaping_switch;
    public String novel_share_url;

    public String about_us_subtitle;
    /**
     * read_continue_time is the only field with an initializer, so a new instance reports "8"
     * until a setter or direct assignment replaces it. Assigning null makes getRead_continue_time
     * return null, not the default.
     */
    public String read_continue_time="8";
    public String is_need_wechat_auth;

    /**
     * list is the only member typed by T; with a raw ResultEntity it becomes a raw List, and
     * element types are no longer checked at compile time.
     */
    public List<T> list;
    public FuLiProductEntity product;
    public String order_info;
    public int is_new;
    /**
     * This device's id; MiLiWenXueApp keeps it in the config it holds.
     */
    public String udid;
    /**
     * user_info is a UserInfoEntity, which can be written to a Parcel. TouristLoginEntity declares
     * its user_info as BookInfoEntity instead, so the same field name yields different types in
     * the two classes.
     */
    public UserInfoEntity user_info;
    public CategorySexEntity category;
    public List<BookInfoEntity> recommend;
    /**
     * serialize and word are declared as ArrayList rather than List. Their setters therefore
     * accept only ArrayList, and a caller holding another List implementation must copy it into
     * one first.
     */
    public ArrayList<CategoryEntity> serialize;
    public ArrayList<CategoryEntity> word;
    public BookInfoEntity novel;
    /**
     * button and scroll share BtnMenuEntity, and newer_tasks and normal_tasks share TaskEntity.
     * Within each pair only the field name differs, so mixing them up still compiles.
     */
    public List<BtnMenuEntity> button;
    public List<BtnMenuEntity> scroll;
    public BookChapterBean chapter;
    public List<String> hot_word;
    public BookInfoEntity lastbook;
    public List<SignDaysEntity> days;
    /**
     * gold is a String here, as in TaskEntity, whereas SignDaysEntity and UserInfoEntity keep gold
     * as an int, so moving a value between these classes needs conversion.
     */
    public String gold;
    public VersionInfoEntity version_info;

    public List<TaskEntity> newer_tasks;
    public List<TaskEntity> normal_tasks;

    public CreateReadAwardBean createreadaward;

    public ReadAwardConfigBean read_award_config;

    public PayEntity pay_param;

    public List<PayTypeEntity> pay_types;
    public List<String> chapter_wrong_type;

    public NumberAdsEntity number_ads;

    public FreeAdConfigBean free_ad_config;

    public InviteDataEntity invite_data;

    /**
     * The getters return the stored value or reference with no defaulting. A getter for a list
     * returns null, not an empty list, when that field was never set.
     */
    public String getAbout_us_content() {
        return about_us_content;
    }

    public String getAbout_us_subtitle() {
        return about_us_subtitle;
    }

    public String getAd_banner_switch() {
        return ad_banner_switch;
    }

    public String getAd_chaping_switch() {
        return ad_chaping_switch;
    }

    public String getAd_depend_type() {
        return ad_depend_type;
    }

    public String getAd_interval_num() {
        return ad_interval_num;
    }

    public String getAd_shiping_switch() {
        return ad_shiping_switch;
    }

    public String getAmount() {
        return amount;
    }

    public int getBanner_ad() {
        return banner_ad;
    }

    public BookCityChannelEntity getBoy() {
        return boy;
    }

    public List<BtnMenuEntity> getButton() {
        return button;
    }

    public CategorySexEntity getCategory() {
        return category;
    }

    public BookChapterBean getChapter() {
        return chapter;
    }

    public List<String> getChapter_wrong_type() {
        return chapter_wrong_type;
    }

    public List<WithdrawInfoEntity> getConfigs() {
        return configs;
    }

    public CreateReadAwardBean getCreatereadaward() {
        return createreadaward;
    }

    public List<SignDaysEntity> getDays() {
        return days;
    }

    public String getDesc() {
        return desc;
    }

    public FreeAdConfigBean getFree_ad_config() {
        return free_ad_config;
    }

    public BookCityChannelEntity getGirl() {
        return girl;
    }

    public String getGold() {
        return gold;
    }

    public BookCityChannelEntity getHot_category() {
        return hot_category;
    }

    public List<String> getHot_word() {
        return hot_word;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getInterstitial_ad() {
        return interstitial_ad;
    }

    public InviteDataEntity getInvite_data() {
        return invite_data;
    }

    public String getIs_need_wechat_auth() {
        return is_need_wechat_auth;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public BookInfoEntity getLastbook() {
        return lastbook;
    }

    /**
     * getList returns the stored list itself, so adding or removing elements through it changes
     * what this entity holds.
     */
    public List<T> getList() {
        return list;
    }

    public String getModule_type() {
        return module_type;
    }

    public int getNativeexpress_ad() {
        return nativeexpress_ad;
    }

    public String getNewer_bag_is_pop_up() {
        return newer_bag_is_pop_up;
    }

    public List<TaskEntity> getNewer_tasks() {
        return newer_tasks;
    }

    public List<TaskEntity> getNormal_tasks() {
        return normal_tasks;
    }

    public BookInfoEntity getNovel() {
        return novel;
    }

    public String getNovel_share_url() {
        return novel_share_url;
    }

    public NumberAdsEntity getNumber_ads() {
        return number_ads;
    }

    public String getOrder_info() {
        return order_info;
    }

    public int getPage() {
        return page;
    }

    public PayEntity getPay_param() {
        return pay_param;
    }

    public List<PayTypeEntity> getPay_types() {
        return pay_types;
    }

    public FuLiProductEntity getProduct() {
        return product;
    }

    public ReadAwardConfigBean getRead_award_config() {
        return read_award_config;
    }

    /**
     * A fresh instance returns "8" here because of the field initializer, not because of any logic
     * in this getter.
     */
    public String getRead_continue_time() {
        return read_continue_time;
    }

    public List<BookInfoEntity> getRecommend() {
        return recommend;
    }

    public String getReport_mobile() {
        return report_mobile;
    }

    public List<String> getReport_wrong_type() {
        return report_wrong_type;
    }

    public List<BtnMenuEntity> getScroll() {
        return scroll;
    }

    /**
     * getSerialize and getWord expose ArrayList, so callers may rely on ArrayList-specific
     * methods; narrowing these fields to List would break such callers.
     */
    public ArrayList<CategoryEntity> getSerialize() {
        return serialize;
    }

    public int getSplash_ad() {
        return splash_ad;
    }

    public String getSplash_ad_time() {
        return splash_ad_time;
    }

    public String getSys_un_read_count() {
        return sys_un_read_count;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getTotal() {
        return total;
    }

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public String getUser_un_read_count() {
        return user_un_read_count;
    }

    public VersionInfoEntity getVersion_info() {
        return version_info;
    }

    public int getWhich_page_show_ad() {
        return which_page_show_ad;
    }

    public ArrayList<CategoryEntity> getWord() {
        return word;
    }

    /**
     * The setters assign without validation or copying: null is accepted, and a passed-in list
     * stays shared with the caller.
     */
    public void setAbout_us_content(String about_us_content) {
        this.about_us_content = about_us_content;
    }

    public void setAbout_us_subtitle(String about_us_subtitle) {
        this.about_us_subtitle = about_us_subtitle;
    }

    public void setAd_banner_switch(String ad_banner_switch) {
        this.ad_banner_switch = ad_banner_switch;
    }

    public void setAd_chaping_switch(String ad_chaping_switch) {
        this.ad_chaping_switch = ad_chaping_switch;
    }

    public void setAd_depend_type(String ad_depend_type) {
        this.ad_depend_type = ad_depend_type;
    }

    public void setAd_interval_num(String ad_interval_num) {
        this.ad_interval_num = ad_interval_num;
    }

    public void setAd_shiping_switch(String ad_shiping_switch) {
        this.ad_shiping_switch = ad_shiping_switch;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBanner_ad(int banner_ad) {
        this.banner_ad = banner_ad;
    }

    public void setBoy(BookCityChannelEntity boy) {
        this.boy = boy;
    }

    public void setButton(List<BtnMenuEntity> button) {
        this.button = button;
    }

    public void setCategory(CategorySexEntity category) {
        this.category = category;
    }

    public void setChapter(BookChapterBean chapter) {
        this.chapter = chapter;
    }

    public void setChapter_wrong_type(List<String> chapter_wrong_type) {
        this.chapter_wrong_type = chapter_wrong_type;
    }

    public void setConfigs(List<WithdrawInfoEntity> configs) {
        this.configs = configs;
    }

    public void setCreatereadaward(CreateReadAwardBean createreadaward) {
        this.createreadaward = createreadaward;
    }

    public void setDays(List<SignDaysEntity> days) {
        this.days = days;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFree_ad_config(FreeAdConfigBean free_ad_config) {
        this.free_ad_config = free_ad_config;
    }

    public void setGirl(BookCityChannelEntity girl) {
        this.girl = girl;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setHot_category(BookCityChannelEntity hot_category) {
        this.hot_category = hot_category;
    }

    public void setHot_word(List<String> hot_word) {
        this.hot_word = hot_word;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInterstitial_ad(int interstitial_ad) {
        this.interstitial_ad = interstitial_ad;
    }

    public void setInvite_data(InviteDataEntity invite_data) {
        this.invite_data = invite_data;
    }

    public void setIs_need_wechat_auth(String is_need_wechat_auth) {
        this.is_need_wechat_auth = is_need_wechat_auth;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_withdraw(int is_withdraw) {
        this.is_withdraw = is_withdraw;
    }

    public void setLastbook(BookInfoEntity lastbook) {
        this.lastbook = lastbook;
    }

    /**
     * setList keeps the caller's list, so later changes made through the caller's reference show
     * up through getList.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    public void setModule_type(String module_type) {
        this.module_type = module_type;
    }

    public void setNativeexpress_ad(int nativeexpress_ad) {
        this.nativeexpress_ad = nativeexpress_ad;
    }

    public void setNewer_bag_is_pop_up(String newer_bag_is_pop_up) {
        this.newer_bag_is_pop_up = newer_bag_is_pop_up;
    }

    public void setNewer_tasks(List<TaskEntity> newer_tasks) {
        this.newer_tasks = newer_tasks;
    }

    public void setNormal_tasks(List<TaskEntity> normal_tasks) {
        this.normal_tasks = normal_tasks;
    }

    public void setNovel(BookInfoEntity novel) {
        this.novel = novel;
    }

    public void setNovel_share_url(String novel_share_url) {
        this.novel_share_url = novel_share_url;
    }

    public void setNumber_ads(NumberAdsEntity number_ads) {
        this.number_ads = number_ads;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPay_param(PayEntity pay_param) {
        this.pay_param = pay_param;
    }

    public void setPay_types(List<PayTypeEntity> pay_types) {
        this.pay_types = pay_types;
    }

    public void setProduct(FuLiProductEntity product) {
        this.product = product;
    }

    public void setRead_award_config(ReadAwardConfigBean read_award_config) {
        this.read_award_config = read_award_config;
    }

    /**
     * Passing null here removes the "8" default for this instance, and nothing restores it.
     */
    public void setRead_continue_time(String read_continue_time) {
        this.read_continue_time = read_continue_time;
    }

    public void setRecommend(List<BookInfoEntity> recommend) {
        this.recommend = recommend;
    }

    public void setReport_mobile(String report_mobile) {
        this.report_mobile = report_mobile;
    }

    public void setReport_wrong_type(List<String> report_wrong_type) {
        this.report_wrong_type = report_wrong_type;
    }

    public void setScroll(List<BtnMenuEntity> scroll) {
        this.scroll = scroll;
    }

    /**
     * Accepts only an ArrayList, matching the declared field type.
     */
    public void setSerialize(ArrayList<CategoryEntity> serialize) {
        this.serialize = serialize;
    }

    public void setSplash_ad(int splash_ad) {
        this.splash_ad = splash_ad;
    }

    public void setSplash_ad_time(String splash_ad_time) {
        this.splash_ad_time = splash_ad_time;
    }

    public void setSys_un_read_count(String sys_un_read_count) {
        this.sys_un_read_count = sys_un_read_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public void setUser_un_read_count(String user_un_read_count) {
        this.user_un_read_count = user_un_read_count;
    }

    public void setVersion_info(VersionInfoEntity version_info) {
        this.version_info = version_info;
    }

    public void setWhich_page_show_ad(int which_page_show_ad) {
        this.which_page_show_ad = which_page_show_ad;
    }

    /**
     * setWord, like setSerialize, takes an ArrayList; the two fields hold separate lists even
     * though both have element type CategoryEntity.
     */
    public void setWord(ArrayList<CategoryEntity> word) {
        this.word = word;
    }
}
