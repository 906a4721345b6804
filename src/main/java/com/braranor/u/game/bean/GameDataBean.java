/*
 * Serializable record of one game, filled from JSON by Gson or from a GameTable row by GameDao.
 * Identity is defined by name and id together.
 */
package com.braranor.u.game.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class GameDataBean implements Serializable {
    private String categories;
    private int id;
    private String name;
    private String game_img_url;
    private String url;
    private int play_num;
    private String main_color;

    /**
     * Kept as text, and GameDao orders rows by this column as a string.
     */
    private String createdate;

    public boolean mIsCollect;

    /**
     * Two beans are equal when their names match (two nulls count as equal through
     * TextUtils.equals) and their ids match. Any other object falls back to Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GameDataBean) {
            return TextUtils.equals(name, ((GameDataBean) obj).name) && (id == ((GameDataBean) obj).id);
        }
        return super.equals(obj);
    }

    public String getCategories() {
        return categories;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getGame_img_url() {
        return game_img_url;
    }

    public int getId() {
        return id;
    }

    public String getMain_color() {
        return main_color;
    }

    public String getName() {
        return name;
    }

    public int getPlay_num() {
        return play_num;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Hashes the name only. This agrees with equals, because equal beans share a name; beans with
     * the same name but different ids just collide.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setGame_img_url(String game_img_url) {
        this.game_img_url = game_img_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain_color(String main_color) {
        this.main_color = main_color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setmIsCollect(boolean mIsCollect) {
        this.mIsCollect = mIsCollect;
    }
}
