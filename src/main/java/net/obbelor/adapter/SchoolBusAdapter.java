/*
 * Adapts school bus entries to rows of the given layout, each row showing only the bus
 * description.
 */
package net.obbelor.adapter;

import android.content.Context;

import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.SchoolBusEntity;

/**
 * 校车列表
 */
public class SchoolBusAdapter extends CommonAdapter<SchoolBusEntity> {
    public SchoolBusAdapter(Context cxt, List<SchoolBusEntity> list, int layoutId) {
        super(cxt, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SchoolBusEntity item) {
        // The description is the only field bound, so every other view in the row keeps what the
        // layout defines.
        holder
                .setText(R.id.tv_bus, item.getBusDesc());
    }
}
