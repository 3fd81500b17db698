package net.obbelor.entities;

import org.json.JSONObject;

/**
 * The upload token of one Qiniu bucket (attach, avatar or photo) and the domain its files are
 * served from (GET_QINIU_TOKEN query).
 */
public class QiNiuTokenInfo {
	private String name;
	private String token;
	private String domain;

	public QiNiuTokenInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public String getDomain() {
		return domain;
	}

	/** Reads token and domain; a missing entry leaves both null. */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		token = json.optString("token");
		domain = json.optString("domain");
	}
}
