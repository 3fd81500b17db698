/*
 * Shows a grid of mode buttons, one per IntRange, where start and end hold the drawable used when
 * the mode is off or on. setItems supplies the list and its size, and getView binds each row. A
 * click passes the row's model, holder and position to a ModelClickListener. That listener flips
 * the mode, swaps the drawable and reports the model to the ModelSelectListener. setItems has to
 * run before the adapter draws, because count starts at zero.
 */
package com.vallavex.xiangyin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallavex.xiangyin.been.IntRange;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.List;

/**
 * ModelAdapter 拼图-模式 适配器
 */
public class ModelAdapter extends BaseAdapter {

    private List<IntRange> items;
    private Activity activity;
    /**
     * Size taken when setItems runs; call setItems again after changing the list so getCount
     * matches it.
     */
    private int count;
    ModelSelectListener listener;
    protected LayoutInflater inflater;

    public ModelAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setSelectListener(ModelSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<IntRange> items) {
        this.items = items;
        this.count = items.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Models are read straight from the items list by position.
        final IntRange model = items.get(position);

        final ModelViewHolder modelViewHolder;
        if (view == null) {
            view = inflater.inflate(
                    ResourceUtil.getResId(activity, "layout", "xiangyin_item_model_bottom_bg"), null);
            modelViewHolder = new ModelViewHolder();
            modelViewHolder.bgView = (ImageView) view
                    .findViewById(ResourceUtil.getResId(activity, "id", "model_bottom_bg_view"));
            // The holder is stored in the tag so recycled rows skip findViewById.
            view.setTag(modelViewHolder);
        } else {
            modelViewHolder = (ModelViewHolder) view.getTag();
        }
        // Enabled shows the end drawable and disabled shows the start drawable, the same mapping
        // ModelClickListener uses.
        if (model.isEnabled()) {
            modelViewHolder.bgView.setBackgroundResource(model.getEnd());
        } else {
            modelViewHolder.bgView.setBackgroundResource(model.getStart());
        }

        // The listener is rebuilt on every bind so it tracks the model this recycled row now
        // shows.
        view.setOnClickListener(new ModelClickListener(this, model, modelViewHolder, position));

        return view;
    }
}
