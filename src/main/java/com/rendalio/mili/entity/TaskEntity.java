/*
 * Carries one task record, the element type of ResultEntity.newer_tasks and normal_tasks. The
 * fields are public and the accessors only read or assign them without validation, so a new
 * instance has null Strings and zero ints. Callers must mind the mixed types: id, status, disable
 * and the two time fields are ints, while gold, vip_gold, amount and total_num are Strings that
 * must be parsed before any arithmetic.
 */
package com.rendalio.mili.entity;

public class TaskEntity{
    public String amount;
    public String button_text;
    public int create_time;
    public String description;
    public int disable;
    public String finish_um;
    public String gold;
    /**
     * id is an int here, while UserInfoEntity uses a long id and ResultEntity a String id, so ids
     * from these classes are not interchangeable without conversion.
     */
    public int id;
    public String image;
    public String pic;
    public int status;
    public String sub_title;
    public String title;
    public String total_num;
    public String type;
    public String type_name;
    public int update_time;
    public String url;
    public String vip_gold;

    public String getAmount() {
        return amount;
    }

    public String getButton_text() {
        return button_text;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public int getDisable() {
        return disable;
    }

    public String getFinish_um() {
        return finish_um;
    }

    public String getGold() {
        return gold;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPic() {
        return pic;
    }

    public int getStatus() {
        return status;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public String getUrl() {
        return url;
    }

    public String getVip_gold() {
        return vip_gold;
    }

    /**
     * The setters store their argument directly; the String ones accept null, which the matching
     * getter then returns unchanged.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setFinish_um(String finish_um) {
        this.finish_um = finish_um;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVip_gold(String vip_gold) {
        this.vip_gold = vip_gold;
    }
}
