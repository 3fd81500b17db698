/*
 * Backs the shopping-cart list, with one row per cart entry and per-row listener objects that hold
 * the adapter and the entry. Edits and deletions go to the server through ApiRequest.
 * UpdateResponseCallback and DeleteResponseCallback then update the list and call the data-changed
 * listener on status 1. Set the data-changed listener before rows are shown: getView, the checkbox
 * listener and both callbacks call it without a null check.
 */
package com.vallavex.xiangyin.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.MyXiangyinOrderActivity;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.ActionSheetDialog;
import com.vallavex.xiangyin.widget.ListItemDelete;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 购物车适配器
 * 
 */
public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * Resynced by refreshData and the delete callback; getCount reads carts.size() directly.
	 */
	int count;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Static, so dismissOpenItem can close the open row without an adapter instance; this class
	 * only reads it.
	 */
	public static ListItemDelete openItem = null;
	DataChangedListener dataChangedListener;
	/**
	 * Cart entries in display order. getView positions index this list, and the delete callback
	 * removes from it in place.
	 */
	List<JsondataAddShopingCart> carts;
	private DbUtils dbUtils;
	/**
	 * CoverClickListener uses this list to choose the local or network viewer, and treats null as
	 * empty.
	 */
	List<AllGalleryTab> albumTabs;

	/**
	 * Both lists are held by reference. count stays 0 until refreshData or a successful delete
	 * sets it.
	 */
	public ShoppingCartAdapter(Context context,
			List<JsondataAddShopingCart> carts, List<AllGalleryTab> albumTabs) {
		inflater = LayoutInflater.from(context);
		this.carts = carts;
		this.context = context;
		dbUtils = DbUtils.create(context);
		this.albumTabs = albumTabs;
	}

	public static void dismissOpenItem() {
		if (openItem != null) {
			openItem.close();
		}
	}

	/**
	 * Swipe-delete path: nothing is deleted unless the sheet's confirm item is chosen.
	 */
	void showDeleteSheet(final JsondataAddShopingCart cart) {
		new ActionSheetDialog(context).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("确定", ActionSheetDialog.SheetItemColor.Black,
						new SheetItemClickListener(this, cart)).show();
	}

	/**
	 * Long-press delete path: only the confirm button reaches deleteCart.
	 */
	final void showDeleteDialog(final JsondataAddShopingCart cart) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否删除该订单？");
		builder.setPositiveButton("确认", new ConfirmDeleteListener(this, cart));

		builder.setNegativeButton("取消", new DialogDismissListener(this));

		builder.create().show();
	}

	/**
	 * Sends the delete request by cart id. The entry stays in the list until the reply reports
	 * status 1.
	 */
	final void deleteCart(final JsondataAddShopingCart cart) {
		// 向网络请求
		new ApiRequest(context, new DeleteResponseCallback(this, cart))
				.deleteShoppingCart(cart.getId());
	}

	/**
	 * The whole entry is serialized, so edits made to it beforehand are sent along with it.
	 */
	final void updateCart(final JsondataAddShopingCart cart) {
		new ApiRequest(context, new UpdateResponseCallback(this, cart))
				.updateShoppingCart(JsonUtil.objectToJson(cart));
	}

	/**
	 * Finds the first local album of the current user whose aid_rem equals the cart album's id,
	 * compared as a string. It renames that album to the cart's album name. With no match nothing
	 * is written; database errors are only printed.
	 */
	final void updateLocalAlbumName(JsondataAddShopingCart cart) {
		try {
			AllGalleryTab allGalleryTab = dbUtils
					.findFirst(Selector
							.from(AllGalleryTab.class)
							.where("userid", "=",
									SettingsStore.getUserId(context))
							.and("aid_rem", "=",
									"" + cart.getAlbumInfo().getId()));
			if (allGalleryTab != null) {
				allGalleryTab.setName(cart.getAlbumName());
				dbUtils.update(allGalleryTab);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void setDataChangedListener(DataChangedListener dataChangedListener) {
		this.dataChangedListener = dataChangedListener;
	}

	/**
	 * l must be non-null, because its size is read here.
	 */
	public void refreshData(List<JsondataAddShopingCart> l,
			List<AllGalleryTab> albumTabs) {
		carts = l;
		count = carts.size();
		this.albumTabs = albumTabs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return carts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so an id moves to another entry after a delete.
		return position;
	}

	/**
	 * Reuses a recycled row's holder when one is available. It then rebinds every view and
	 * replaces every listener, so taps on a recycled row act on the entry it now shows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JsondataAddShopingCart cart = carts.get(position);
		CartViewHolder holder;
		if (convertView == null) {
			holder = new CartViewHolder(this);
			convertView = inflater.inflate(
					ResourceUtil.getResourceId(context, "layout",
							"xiangyin_item_shoping_cart"), null);
			holder.deleteLayout = (LinearLayout) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id", "line_delete"));
			holder.frontLayout = (LinearLayout) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id", "front"));
			holder.editTv = (TextView) convertView.findViewById(ResourceUtil
					.getResourceId(context, "id", "eidt_tv"));
			holder.infoLayout = (LinearLayout) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id", "info_lin"));
			holder.getNameLayout = (LinearLayout) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id", "get_name_lin"));

			holder.addDateTv = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"add_shop_cart_date_tv"));
			holder.albumNameTv = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"album_name_tv"));
			holder.albumNumberTv = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"album_number_tv"));
			holder.albumPriceTv = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"album_price_tv"));
			holder.coverImg = (ImageView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id", "cover_img"));
			holder.albumNameEt = (EditText) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"albumname_et"));
			holder.numberEt = (EditText) convertView.findViewById(ResourceUtil
					.getResourceId(context, "id", "number_et"));
			holder.checkBox = (CheckBox) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id", "checkbox"));
			holder.cutTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(
					context, "id", "cut_tv"));
			holder.addTv = (TextView) convertView.findViewById(ResourceUtil.getResourceId(
					context, "id", "add_tv"));
			holder.originalPriceTv = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"picture_originalprice_price"));
			holder.pictureCountTv = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(context, "id",
							"picture_count_tv"));
			convertView.setTag(holder);
		} else {
			holder = (CartViewHolder) convertView.getTag();
		}

		// This is replaced before setChecked runs below. That way the restored state is written to
		// this entry, not to the entry the recycled row showed earlier.
		holder.checkBox.setOnCheckedChangeListener(new CartCheckedListener(
				this, cart));
		// If the date fails to parse or format, the recycled row's old date text stays.
		try {
			holder.addDateTv.setText(DensityUtil.formatDate(DensityUtil
					.parseTime(cart.getCreatetime())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.albumNameTv.setText(cart.getAlbumName());
		int number = cart.getNumber();
		int price = cart.getPrice();// 单价
		// Two decimals always, e.g. a price of 25 shows as ¥25.00.
		DecimalFormat df = new DecimalFormat("#0.00");// 格式化小数
		holder.numberEt.setText(number + "");
		holder.albumPriceTv.setText("¥" + df.format(price));
		holder.pictureCountTv.setText("×" + number);

		String albumTotalSizeOrNumber;
		String coverInfo;

		String computeMethod = cart.getAlbumInfo().getPlatformPhotoProduct()
				.getProductName();
		cart.getAlbumInfo().getTotalPages();
		coverInfo = cart.getAlbumInfo().getCoverInfo();
		// Shows the named default drawable while the cover URL loads, with no transition
		// animation.
		Glide.with(context)
				.load(coverInfo)
				.placeholder(
						ResourceUtil.getResourceId(context, "drawable",
								"timepack_default_img")).dontAnimate()
				.into(holder.coverImg);
		albumTotalSizeOrNumber = computeMethod;

		holder.albumNumberTv.setText(albumTotalSizeOrNumber);

		holder.albumNameEt.setText(cart.getAlbumName());
		holder.numberEt.setText(number + "");
		holder.originalPriceTv.setText("原价:¥" + cart.getOriginalPrice());
		// setFlags replaces all paint flags with anti-aliasing plus strike-through, so the
		// original price is drawn crossed out.
		holder.originalPriceTv.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

		// When the order screen holds a nonzero orderId, the entry whose album id matches it is
		// checked, and the listener fires on every bind of that row.
		// MyXiangyinOrderActivity.instance must be set, or this throws NullPointerException.
		if (!(MyXiangyinOrderActivity.instance.orderId == 0)
				&& cart.getAlbumInfo().getId() == MyXiangyinOrderActivity.instance.orderId) {
			cart.setIsChecked(true);
			dataChangedListener.onDataChanged();
		}

		if (cart.isChecked()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		holder.editTv.setOnClickListener(new EditToggleClickListener(this,
				holder, cart));

		holder.addTv.setOnClickListener(new AddCountClickListener(this, holder));

		holder.cutTv.setOnClickListener(new CutCountClickListener(this, holder));

		holder.deleteLayout.setOnClickListener(new DeleteClickListener(this,
				cart));

		final long id = cart.getAlbumInfo().getId();
		final String localAid = cart.getAlbumInfo().getLocalaid();
		holder.coverImg.setOnClickListener(new CoverClickListener(this,
				localAid, id));

		holder.infoLayout.setOnLongClickListener(new ItemLongClickListener(
				this, cart));
		return convertView;
	}

}
