/*
 * Holds the three values of a tourist login result, is_new, token and user_info, as public fields
 * with pass-through accessors. user_info here is typed BookInfoEntity, unlike the UserInfoEntity
 * used by ResultEntity.
 */
package com.rendalio.mili.entity;

public class TouristLoginEntity {
    public int is_new;
    public String token;
    public BookInfoEntity user_info;

    public int getIs_new() {
        return is_new;
    }

    public String getToken() {
        return token;
    }

    public BookInfoEntity getUser_info() {
        return user_info;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_info(BookInfoEntity user_info) {
        this.user_info = user_info;
    }
}
