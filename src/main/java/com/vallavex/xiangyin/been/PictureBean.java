/*
 * Serializable carrier for one picture: a network id and path, a source tag, a URI string, and
 * checked and useful flags. Both flags start false and every string starts null.
 */
package com.vallavex.xiangyin.been;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PictureBean implements Serializable{
	//图片id
	private String netId;
	//存储图片路径
	private String netHdUri;
	private String source;
	public String getNetId() {
		return netId;
	}
	public String getNetHdUri() {
		return netHdUri;
	}
	public void setNetId(String netId) {
		this.netId = netId;
	}
	public void setNetHdUri(String netHdUri) {
		this.netHdUri = netHdUri;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * uriString is kept apart from netHdUri; nothing here derives one from the other, so each must
	 * be set on its own.
	 */
	private String uriString;

	public String getUriString() {
		return uriString;
	}

	public void setUriString(String uriString) {
		this.uriString = uriString;
	}

	private boolean isChecked;
	private boolean isUseFul;

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isUseFul() {
		return isUseFul;
	}

	public void setIsUseFul(boolean isUseFul) {
		this.isUseFul = isUseFul;
	}
}
