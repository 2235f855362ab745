package com.rendalio.mili.entity;

/**
 * A ranking order tab: the order sent to the server and its title.
 */
public class RankTitleEntity {
    /**
     * The server's order value, not the tab's position in the list.
     */
    public int id;
    public String title;

    public RankTitleEntity(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
