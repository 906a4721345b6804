/*
 * Serializable holder for one category: its name, its icon and its games. GameDataLoader builds
 * one for each entry of the parsed category map.
 */
package com.braranor.u.game.bean;

import java.io.Serializable;
import java.util.List;

public class GameData implements Serializable{
    /**
     * Category name, taken from the map key by the loader.
     */
    private String categories;
    private String category_icon;
    private List<GameDataBean> gamelist;

    public String getCategories() {
        return categories;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public List<GameDataBean> getGamelist() {
        return gamelist;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public void setGamelist(List<GameDataBean> gamelist) {
        this.gamelist = gamelist;
    }
}
