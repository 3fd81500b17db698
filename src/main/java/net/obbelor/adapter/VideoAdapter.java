/*
 * Lists the cameras it was given, one row each, with the name and a state text chosen from two
 * flags of the camera; the list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package net.obbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.TGCameras;

/**
 * Rows of "My video": each Tongguan camera's name and whether it is online and turned on.
 */
public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<TGCameras> mVideoList;

	public VideoAdapter(Context context, List<TGCameras> list) {
		this.mContext = context;
		this.mVideoList = list;
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, null);
		}
		TGCameras camera = mVideoList.get(position);
		((TextView) convertView.findViewById(R.id.tv_video_name)).setText(camera.getDevice_name());
		// Offline unless online is 1; an online camera with devicestatus 0 reads as online, any
		// other devicestatus as turned off, e.g. online 1 with devicestatus 2 gives turned off.
		int state = R.string.camera_offline;
		if (camera.getOnline() == 1) {
			state = camera.getDevicestatus() == 0 ? R.string.camera_online : R.string.camera_turned_off;
		}
		((TextView) convertView.findViewById(R.id.tv_video_id)).setText(state);
		return convertView;
	}
}
