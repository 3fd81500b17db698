/*
 * Shows one switch row per camera and hands a tap on the switch to the screen's openOrCloseCamera,
 * with that row's camera and the wanted state.
 */
package net.obbelor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.VideoLiveSwitchActivity;
import net.obbelor.entities.TGCameras;

/**
 * Rows of the camera switches: each camera's name and a switch that shows whether it is turned on;
 * a tap on the switch turns the camera on or off.
 */
public class VideoLiveSwitchAdapter extends BaseAdapter {
	private VideoLiveSwitchActivity mActivity;
	private List<TGCameras> mSwitchList;

	public VideoLiveSwitchAdapter(VideoLiveSwitchActivity activity, List<TGCameras> list) {
		this.mActivity = activity;
		this.mSwitchList = list;
	}

	@Override
	public int getCount() {
		return mSwitchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSwitchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_video_live_switch, null);
		}
		final TGCameras camera = mSwitchList.get(position);
		((TextView) convertView.findViewById(R.id.tv_switch_name)).setText(camera.getDevice_name());
		CheckBox switcher = (CheckBox) convertView.findViewById(R.id.cb_switch);
		// Checked means devicestatus 0; setChecked does not fire the click listener, so binding a
		// recycled row sends no request.
		switcher.setChecked(camera.getDevicestatus() == 0);
		// Set anew on each bind so a recycled row acts on its current camera; by the time onClick
		// runs the box has already toggled, so isChecked is the state the user asked for.
		switcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.openOrCloseCamera(((CheckBox) v).isChecked(), camera);
			}
		});
		return convertView;
	}
}
