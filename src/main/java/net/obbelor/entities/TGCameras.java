package net.obbelor.entities;

import java.io.Serializable;

/**
 * One Tongguan camera of the user's kindergarten (GET_TG_VIDEO_LIST query.cameras item), with the
 * state the Tongguan device list reports: online 1 when the camera is reachable; devicestatus 0 when
 * it is turned on, 1 when turned off.
 */
public class TGCameras implements Serializable {
	private static final long serialVersionUID = 1L;
	private String camera_id;
	private String device_id;
	private String device_name;
	private String school_class_id;
	private String school_id;
	private int devicestatus;
	private int online;

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public void setSchool_class_id(String school_class_id) {
		this.school_class_id = school_class_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public int getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(int devicestatus) {
		this.devicestatus = devicestatus;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}
}
