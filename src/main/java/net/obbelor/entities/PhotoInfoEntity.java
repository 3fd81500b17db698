package net.obbelor.entities;

import java.io.Serializable;

/**
 * A photo queued for upload (UploadPhotoService): the local file and the album it goes to. It
 * travels back in the upload status broadcast.
 */
public class PhotoInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
	public String aid;
}
