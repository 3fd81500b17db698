/*
 * Fills the rows of the local video list, making each thumbnail from the video file the first time
 * its row is shown and keeping it by position in the static array, so scrolling back reuses it.
 */
package net.obbelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.VideoAttachoEntity;
import net.obbelor.utils.Utils;

/**
 * The local videos: a thumbnail, the name and the length of each. The thumbnails are kept in the
 * static videoimg, so the screen can recycle them when it closes.
 */
public class VideoAlbumListViewAdapter extends BaseAdapter {
	public static Bitmap[] videoimg;
	private LayoutInflater inflater;
	private List<VideoAttachoEntity> list;

	public VideoAlbumListViewAdapter() {
	}

	public VideoAlbumListViewAdapter(Context context, List<VideoAttachoEntity> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// A new adapter drops the cache of the one before; the array has one slot per video, so
		// slots line up with list positions.
		videoimg = new Bitmap[list.size()];
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_video_album, parent, false);
		}
		// video_length must be whole-number text, as Long.parseLong below needs.
		VideoAttachoEntity entity = list.get(position);
		// A thumbnail that could not be made stays null and is tried again when the row is next
		// shown.
		if (videoimg[position] == null) {
			videoimg[position] = ThumbnailUtils.createVideoThumbnail(entity.video_url, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		((ImageView) convertView.findViewById(R.id.iv_video_pic)).setImageBitmap(videoimg[position]);
		((TextView) convertView.findViewById(R.id.tv_video_name)).setText(entity.video_name);
		((TextView) convertView.findViewById(R.id.tv_video_length)).setText(Utils.secondToTime(Long.parseLong(entity.video_length)));
		return convertView;
	}
}
