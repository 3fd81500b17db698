/*
 * Groups a list of PictureNetworkContent records under one pubtime string; the list is kept by
 * reference, not copied, and both fields are null until set.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class PictureNetworkTimeLine implements Serializable{
	List<PictureNetworkContent> content;
	String pubtime;
	public List<PictureNetworkContent> getContent() {
		return content;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setContent(List<PictureNetworkContent> content) {
		this.content = content;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
}
