/*
 * Adapts payment items to rows of the given layout, writing each item's description and amount
 * into the row's two text views.
 */
package net.obbelor.adapter;

import android.content.Context;

import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.PayItemEntity;

/**
 * 在线支付
 */
public class OnlinePayAdapter extends CommonAdapter<PayItemEntity> {
    public OnlinePayAdapter(Context cxt, List<PayItemEntity> list, int layoutId) {
        super(cxt, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, PayItemEntity item) {
        // The holder's setText calls chain, and the amount becomes text through String.valueOf
        // with no currency or decimal formatting.
        holder
                .setText(R.id.pay_type, item.getItemDesc())
                .setText(R.id.pay_sum, String.valueOf(item.getMoney()));
    }
}
