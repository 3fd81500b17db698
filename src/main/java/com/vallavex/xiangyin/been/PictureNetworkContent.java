/*
 * Serializable record of seven string fields: appid, id, userid, description, publocation,
 * snapshot and url. There is only the implicit no-argument constructor, so each field is null
 * until its setter runs. PictureNetworkTimeLine holds a list of these records under a single
 * pubtime.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PictureNetworkContent implements Serializable {
	private String appid;
	private String description;
	private String id;
	private String publocation;
	private String snapshot;
	private String url;
	private String userid;

	public String getAppid() {
		return appid;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getPublocation() {
		return publocation;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getUrl() {
		return url;
	}

	public String getUserid() {
		return userid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPublocation(String publocation) {
		this.publocation = publocation;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
