package net.obbelor.entities;

/**
 * One ys7 camera of the user's kindergarten (GET_TG_VIDEO_LIST query.cameras item): its serial
 * (CameraNodeId), name (desc) and play URL (liveUrl); online 1 when the camera is reachable and
 * status 1 when its live stream is open, as the ys7 calls report them.
 */
public class HKCameras {
	private String cameraNodeId;
	private long id;
	private String LVSsid;
	private String cid;
	private String desc;
	private String liveUrl;
	private String sid;
	private int isPublic;
	private int online;
	private int status;

	public String getCameraNodeId() {
		return cameraNodeId;
	}

	public void setCameraNodeId(String cameraNodeId) {
		this.cameraNodeId = cameraNodeId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLVSsid(String LVSsid) {
		this.LVSsid = LVSsid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
