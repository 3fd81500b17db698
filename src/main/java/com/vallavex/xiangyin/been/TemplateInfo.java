/*
 * Serializable record with a bgimage string, main and sub integers, a page index, a photo count
 * and a long templatelistid. Only the implicit constructor exists, so every value starts null or
 * zero and is filled through the setters.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TemplateInfo implements Serializable {
	private String bgimage;
	private int main;
	private int pageindex;
	private int photocount;
	private int sub;
	private long templatelistid;

	public String getBgimage() {
		return bgimage;
	}

	public int getMain() {
		return main;
	}

	public int getPageindex() {
		return pageindex;
	}

	public int getPhotocount() {
		return photocount;
	}

	public int getSub() {
		return sub;
	}

	public long getTemplatelistid() {
		return templatelistid;
	}

	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}

	public void setMain(int main) {
		this.main = main;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public void setPhotocount(int photocount) {
		this.photocount = photocount;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public void setTemplatelistid(long templatelistid) {
		this.templatelistid = templatelistid;
	}

}
