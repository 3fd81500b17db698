/*
 * Binds a list of cameras to list rows, one row per entry, and reuses inflated rows through a
 * holder kept in each row's tag. Each row shows the camera description and a status line. That
 * line is chosen from the live URL and the camera's online and status flags. The list may be null,
 * which the count and item lookups treat as empty.
 */
package net.obbelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.HKCameras;
import net.obbelor.utils.ACache;

/**
 * 摄像头列表适配器
 */
public class HKVideoAdapter extends BaseAdapter {

    private Context mContext;
    private List<HKCameras> mVideoList;
    private ACache aCache;

    public HKVideoAdapter(Context context, List<HKCameras> list) {
        this.mContext = context;
        this.mVideoList = list;
    }

    @Override
    public int getCount() {
        if (mVideoList == null) {
            return 0;
        }
        return mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mVideoList == null) {
            return null;
        }
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the layout attributes on the row's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, null);
            holder = new ViewHolder();

            holder.llVideoListItem = (LinearLayout) convertView.findViewById(R.id.ll_video_list_item);
            holder.tvVideoPcode = (TextView) convertView.findViewById(R.id.tv_video_id);
            holder.tvVideoPname = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.ivVideoLive = (ImageView) convertView.findViewById(R.id.iv_video_live);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is reset on every bind because rows are recycled.
        holder.llVideoListItem.setVisibility(View.VISIBLE);
        HKCameras videoInfo = mVideoList.get(position);

        holder.tvVideoPname.setText(videoInfo.getDesc());
        // The "live" check comes first, so a URL containing both "live" and ".rec" counts as live.
        if (videoInfo.getLiveUrl().contains("live")) {

            int isCamera = videoInfo.getOnline();

            int isHlsStatus = videoInfo.getStatus();

            // Online 1 with status 1 means live is available, and online 1 with status 0 or -1
            // reads as camera closed. Any other pair, such as online 0, or online 1 with status 2,
            // reads as offline.
            if (isCamera == 1 && isHlsStatus == 1) {
                holder.tvVideoPcode.setText("摄像头在线,可以直播");
            } else if (isCamera == 1 && isHlsStatus == 0) {
                holder.tvVideoPcode.setText("摄像头关闭中,无法直播");
            } else if (isCamera == 1 && isHlsStatus == -1) {
                holder.tvVideoPcode.setText("摄像头关闭中,无法直播");
            } else {
                holder.tvVideoPcode.setText("摄像头不在线,无法直播");
            }
        } else if (videoInfo.getLiveUrl().contains(".rec")) {
            holder.tvVideoPcode.setText("录像回放");
        } else {
            // Neither marker matched, so the status line is cleared and a recycled row does not
            // keep old text.
            holder.tvVideoPcode.setText("");
            return convertView;
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivVideoLive;
        /**
         * item
         */
        LinearLayout llVideoListItem;
        TextView tvVideoPcode;
        /**
         * 摄像头名称
         */
        TextView tvVideoPname;
    }

    /**
     * This only swaps the reference; the adapter keeps the caller's list itself.
     */
    public void setDataSet(List<HKCameras> list) {
        this.mVideoList = list;
    }

}
