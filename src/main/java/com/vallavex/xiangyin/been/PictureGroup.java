/*
 * Groups a list of PictureBean objects under a title. The list is stored by reference, so later
 * changes the caller makes to it show through getPictures, and it is null until set.
 */
package com.vallavex.xiangyin.been;

import java.util.List;

public class PictureGroup {

	private String title;
    private List<PictureBean> pictures;

    public PictureGroup() {
    }

    public String getTitle() {
        return title;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

}
