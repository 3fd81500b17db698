package net.obbelor.entities;

import java.io.Serializable;

/**
 * One recorded video of a camera, as the video list gives it (Gson fills the fields by their JSON
 * keys). duration is the length in seconds; ctime, the start of the recording, reads
 * "yyyy/MM/dd HH:mm:ss"; cameraip and port are the address of the video server that holds it.
 */
public class NodeVideoEntity implements Serializable {
	private String fileid;
	private String vname;
	private long duration;
	private long size;
	private String ctime;
	private String fname;
	private String cameracode;
	private String cameraip;
	private int port;

	public String getFileid() {
		return fileid;
	}

	public String getVname() {
		return vname;
	}

	public long getDuration() {
		return duration;
	}

	public long getSize() {
		return size;
	}

	public String getCtime() {
		return ctime;
	}

	public String getFname() {
		return fname;
	}

	public String getCameracode() {
		return cameracode;
	}

	public String getCameraip() {
		return cameraip;
	}

	public int getPort() {
		return port;
	}
}
