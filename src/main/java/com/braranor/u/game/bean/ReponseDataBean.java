/*
 * One category's value in the local content JSON: its icon and its games, which GameDataLoader
 * copies into a GameData.
 */
package com.braranor.u.game.bean;

import java.io.Serializable;
import java.util.List;

public class ReponseDataBean implements Serializable {
    private String category_icon;
    private List<GameDataBean> data;

    public String getCategory_icon() {
        return category_icon;
    }

    public List<GameDataBean> getData() {
        return data;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }

    public void setData(List<GameDataBean> data) {
        this.data = data;
    }
}
