/*
 * Debounced checkbox handler for a PictureSelectAdapter cell. Taps on pictures whose isUseFul is
 * false are ignored. A checked picture is unchecked on the click thread, its drawable is reset,
 * and message 999 with the bean goes to SelectPictureTimeLineActivity's handler. An unchecked
 * picture is checked by a CheckPictureRunnable on the activity's executor, but only while
 * selectedPictures holds fewer than totalPage entries.
 */
package com.vallavex.xiangyin.adapter;

import android.os.Message;
import android.view.View;

import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;
import com.vallavex.xiangyin.utils.DebouncedClickListener;
import com.vallavex.xiangyin.utils.ResourceUtil;

class CheckBoxClickListener extends DebouncedClickListener {
    final PictureSelectAdapter adapter;
    final int position;
    final View itemView;

    CheckBoxClickListener(PictureSelectAdapter adapter, int position, View view) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = view;
    }

    @Override
    public void onClick(View v) {
        Message message;
        if (adapter.pictures.get(position).isUseFul()) {
            // One Message is created for both branches. In the checking branch, the runnable fills
            // it in and sends it later.
            message = new Message();
            PictureSelectViewHolder viewHolder = (PictureSelectViewHolder) itemView.getTag();

            if (adapter.pictures.get(position).isChecked()) {
                adapter.pictures.get(position).setIsChecked(false);
                viewHolder.checkBox.setImageResource(ResourceUtil.getResourceId(adapter.activity, "drawable", "timepack_box_un_checed_icon"));
                message.what = 999;
                message.obj = adapter.pictures.get(position);
                SelectPictureTimeLineActivity.handler.sendMessage(message);//让主界面改变选中图片的数量
            } else if (SelectPictureTimeLineActivity.instance.selectedPictures.size() < SelectPictureTimeLineActivity.instance.totalPage) {
                SelectPictureTimeLineActivity.instance.executor.execute(new CheckPictureRunnable(this, viewHolder, message));
            }
        }
    }
}
