package net.obbelor.entities;

/**
 * A local video offered as an attachment: its name, path, thumbnail id, length in seconds and
 * size in bytes.
 */
public class VideoAttachoEntity {
	public String video_name;
	public String video_url;
	public String video_pic;
	public String video_length;
	public String video_size;
}
