/*
 * Serializable record holding a background image URL string, int id and layoutid, main and sub
 * integers, and a long templatelistid. As in TemplateInfo and TemplateTab, templatelistid is a
 * long, while id and layoutid here are int.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TemplateLayoutInfo implements Serializable {
	private String bgimageurl;
	private int id;
	private int layoutid;
	private int main;
	private int sub;
	private long templatelistid;

	public String getBgimageurl() {
		return bgimageurl;
	}

	public int getId() {
		return id;
	}

	public int getLayoutid() {
		return layoutid;
	}

	public int getMain() {
		return main;
	}

	public int getSub() {
		return sub;
	}

	public long getTemplatelistid() {
		return templatelistid;
	}

	public void setBgimageurl(String bgimageurl) {
		this.bgimageurl = bgimageurl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLayoutid(int layoutid) {
		this.layoutid = layoutid;
	}

	public void setMain(int main) {
		this.main = main;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public void setTemplatelistid(long templatelistid) {
		this.templatelistid = templatelistid;
	}
}
