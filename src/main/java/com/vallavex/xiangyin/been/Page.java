/*
 * Mutable Serializable record that groups a list of Layout entries, a BgStyle and a Style, a page
 * index, a photo count, and id, snapshot, text, ext1 and ext2 strings. Objects are built empty and
 * filled through the setters, so every field is null or zero until it is set.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Page implements Serializable {

	/**
	 * No field is initialised here, so reading getAlbumPageDetailslist before setting it gives
	 * null, not an empty list.
	 */
	public Page() {
	}

	/**
	 * These fields have package access, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	List<Layout> albumPageDetailslist;
	BgStyle bgstyle;
	String ext1;
	String ext2;
	String id;
	Style layoutStyle;
	int pageindex;
	/**
	 * photoCount is stored on its own; nothing here keeps it equal to the size of
	 * albumPageDetailslist.
	 */
	int photoCount;
	String snapshot;
	String text;

	public List<Layout> getAlbumPageDetailslist() {
		return albumPageDetailslist;
	}

	public BgStyle getBgstyle() {
		return bgstyle;
	}

	public String getExt1() {
		return ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public String getId() {
		return id;
	}

	public Style getLayoutStyle() {
		return layoutStyle;
	}

	public int getPageindex() {
		return pageindex;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getText() {
		return text;
	}

	public void setAlbumPageDetailslist(List<Layout> albumPageDetailslist) {
		this.albumPageDetailslist = albumPageDetailslist;
	}

	public void setBgstyle(BgStyle bgstyle) {
		this.bgstyle = bgstyle;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLayoutStyle(Style layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public void setText(String text) {
		this.text = text;
	}

}
