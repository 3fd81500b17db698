package net.obbelor.entities;

import java.util.List;

/**
 * The answer to adding uploaded photos to an album (URL_ALBUM_ADDPHOTOS_POST): result 0 when
 * added, and the new photos' ids.
 */
public class ReturnAddPhotoEntity {
	public int result;
	public List<String> ids;
}
