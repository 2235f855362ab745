/*
 * Holds two lists of CategoryEntity, one under boy and one under girl. The getters return the
 * stored lists themselves, so editing a returned list changes this object.
 */
package com.rendalio.mili.entity;

import java.util.ArrayList;

public class CategorySexEntity {
    public ArrayList<CategoryEntity> boy;
    public ArrayList<CategoryEntity> girl;

    public ArrayList<CategoryEntity> getBoy() {
        return boy;
    }

    public ArrayList<CategoryEntity> getGirl() {
        return girl;
    }

    public void setBoy(ArrayList<CategoryEntity> boy) {
        this.boy = boy;
    }

    public void setGirl(ArrayList<CategoryEntity> girl) {
        this.girl = girl;
    }
}
