/*
 * Toggles a mode row on click. It flips enabled, swaps the background between the start and end
 * drawables, stamps the row position into step, and reports the model to the adapter's listener.
 */
package com.vallavex.xiangyin.adapter;

import android.view.View;

import com.vallavex.xiangyin.been.IntRange;

/**
 * ModelAdapter 拼图-模式 点击事件
 */
class ModelClickListener implements View.OnClickListener {

    final ModelAdapter adapter;
    final IntRange model;
    final ModelViewHolder modelViewHolder;
    final int position;

    ModelClickListener(ModelAdapter adapter, IntRange model, ModelViewHolder modelViewHolder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.modelViewHolder = modelViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The check reads the state before the flip, so an enabled model turns disabled and shows
        // its start drawable.
        if (model.isEnabled()) {
            modelViewHolder.bgView.setBackgroundResource(model.getStart());
            model.setEnabled(false);
        } else {
            modelViewHolder.bgView.setBackgroundResource(model.getEnd());
            model.setEnabled(true);
        }
        // The position goes into step so the listener knows which row changed.
        model.setStep(position);
        // A null listener throws here, so setSelectListener must come first.
        adapter.listener.onModelChanged(model);
    }
}
