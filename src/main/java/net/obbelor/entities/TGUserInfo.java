package net.obbelor.entities;

import net.obbelor.utils.Utils;

/**
 * The Tongguan account that GET_TG_VIDEO_LIST hands out with the cameras: the server's ip and port
 * (a number as text), the account and its password, and the days the video service runs.
 */
public class TGUserInfo {
	private String etime;
	private String stime;
	private String tgaccount;
	private String tgpwd;
	private String ip;
	private String port;

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getTgaccount() {
		return tgaccount;
	}

	public void setTgaccount(String tgaccount) {
		this.tgaccount = tgaccount;
	}

	public String getTgpwd() {
		return tgpwd;
	}

	public void setTgpwd(String tgpwd) {
		this.tgpwd = tgpwd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/** True when the server, the account and its password are all known. */
	public boolean isCanDoLogin() {
		return !Utils.isEmptyString(ip) && !Utils.isEmptyString(port) && !Utils.isEmptyString(tgaccount)
				&& !Utils.isEmptyString(tgpwd);
	}

	/** For the log: everything but the password. */
	@Override
	public String toString() {
		return tgaccount + "@" + ip + ":" + port + " " + stime + "~" + etime;
	}
}
