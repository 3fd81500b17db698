package net.obbelor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.obbelor.R;

/**
 * A list with a pull-to-refresh header and a load-more footer. The header always takes the first
 * position, so the rows of the adapter start at position 1; each hint shows only while its pull is
 * enabled.
 */
public class PListView extends ListView {
	private TextView mHeaderHint;
	private TextView mFooterHint;

	public PListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHint = addHint(context, R.string.plistview_pull_refresh, true);
		mFooterHint = addHint(context, R.string.plistview_load_more, false);
	}

	private TextView addHint(Context context, int textRes, boolean header) {
		LinearLayout holder = new LinearLayout(context);
		TextView hint = new TextView(context);
		hint.setText(textRes);
		holder.addView(hint);
		if (header) {
			addHeaderView(holder, null, false);
		} else {
			addFooterView(holder, null, false);
		}
		return hint;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
