/*
 * Debounced checkbox handler for a CachedPictureSelectAdapter cell. Unchecking happens at once on
 * the click thread: it resets the drawable and posts message 998 with the bean to
 * SelectPictureTimeLineActivity's handler. Checking is handed to the activity's executor as a
 * SaveNetworkImageRunnable, and only while fewer pictures are selected than totalPage.
 */
package com.vallavex.xiangyin.adapter;

import android.os.Message;
import android.view.View;

import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.DebouncedClickListener;
import com.vallavex.xiangyin.utils.ResourceUtil;

class CachedCheckBoxClickListener extends DebouncedClickListener {
    final CachedPictureSelectAdapter adapter;
    final View itemView;
    final int position;

    CachedCheckBoxClickListener(CachedPictureSelectAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.itemView = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Message message = new Message();
        // The holder comes from the tag that getView set on this cell's view, so it belongs to the
        // clicked cell.
        CachedPictureViewHolder viewHolder = (CachedPictureViewHolder) itemView.getTag();
        if (adapter.pictures.get(position).isChecked()) { // 要取消
            adapter.pictures.get(position).setIsChecked(false);
            viewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(adapter.activity, "drawable", "timepack_box_un_checed_icon"));
            message.what = 998;
            message.obj = adapter.pictures.get(position);
            SelectPictureTimeLineActivity.handler.sendMessage(message);//让主界面改变选中图片的数量
        } else if (SelectPictureTimeLineActivity.instance.selectedPictures.size() < SelectPictureTimeLineActivity.instance.totalPage) {//要添加到待制作里面去;
            SelectPictureTimeLineActivity.instance.executor.execute(new SaveNetworkImageRunnable(this, viewHolder, message));
        }
    }
}
