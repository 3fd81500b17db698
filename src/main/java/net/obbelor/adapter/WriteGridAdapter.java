/*
 * Shows the photos picked in Bimp as a grid of at most nine cells, decoding each path of drr into
 * a downsampled bitmap in bmp when the grid is refreshed, so bmp and drr line up index for index.
 */
package net.obbelor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.obbelor.R;
import net.obbelor.image.util.Bimp;

/**
 * The picked photos of Bimp, and after them an "add" cell while fewer than 9 are picked.
 */
public class WriteGridAdapter extends BaseAdapter {
	private static final int MAX_PHOTOS = 9;
	/** The longest side of a cell's picture, in pixels. */
	private static final int THUMB_SIZE = 200;
	private final LayoutInflater inflater;

	public WriteGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void update() {
		notifyDataSetChanged();
	}

	/** Loads the pictures of the paths picked since the last time, then redraws the grid. */
	@Override
	public void notifyDataSetChanged() {
		// Only paths past the end of bmp are decoded, so earlier pictures are not decoded again;
		// Bimp.max then holds the loaded count.
		while (Bimp.bmp.size() < Bimp.drr.size()) {
			Bimp.bmp.add(thumbnail(Bimp.drr.get(Bimp.bmp.size())));
		}
		Bimp.max = Bimp.bmp.size();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One cell more for adding while under nine, e.g. 3 photos give 4 cells; 9 photos give 9
		// and no add cell.
		return Bimp.bmp.size() < MAX_PHOTOS ? Bimp.bmp.size() + 1 : MAX_PHOTOS;
	}

	@Override
	public Object getItem(int position) {
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_write_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		if (position < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(position));
		} else {
			image.setImageResource(R.drawable.ic_add);
		}
		return convertView;
	}

	private static Bitmap thumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longest side fits THUMB_SIZE, e.g. a 1600x1200 photo goes
		// 1600, 800, 400, 200 and stops at a sample of 8.
		while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
