package net.obbelor.entities;

import java.io.Serializable;

/**
 * A camera's live stream (Gson fills the fields by their JSON keys): the camera id vid and the
 * address of the video server that relays it.
 */
public class NodeVideoLiveEntity implements Serializable {
	private String vid;
	private String ip;
	private int port;

	public String getVid() {
		return vid;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
