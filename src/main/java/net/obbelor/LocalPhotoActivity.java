/*
 * Lists the pictures found under the public DCIM and Pictures folders in a multi-choice grid of
 * small thumbnails. On done, the checked paths are appended in grid order to Bimp.drr, stopping
 * once it holds nine, and the screen closes. Back closes it without adding anything.
 */
package net.obbelor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.image.util.Bimp;

/**
 * 本地相册: the pictures under the camera and picture folders of the storage; the checked ones are
 * added to Bimp.drr (up to 9 in all) when the user confirms, and the screen closes.
 */
public class LocalPhotoActivity extends PortraitBaseActivity {
	private static final int MAX_PHOTOS = 9;
	private final List<String> paths = new ArrayList<String>();
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_photo);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.local_photo);
		findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both folders are searched in full before the grid is built, so the DCIM files come first
		// in the grid, then the Pictures files.
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		grid = (GridView) findViewById(R.id.local_photo_grid);
		grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_local_photo, parent, false);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes at one eighth of the width and height, so a 4000×3000
				// photo becomes a 500×375 thumbnail.
				options.inSampleSize = 8;
				((ImageView) convertView.findViewById(R.id.item_grid_image))
						.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				return convertView;
			}
		});
		findViewById(R.id.local_photo_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SparseBooleanArray checked = grid.getCheckedItemPositions();
				// The limit counts what Bimp.drr already holds. With 7 entries in it, only the
				// first 2 checked paths are added and the rest are ignored.
				for (int i = 0; i < paths.size() && Bimp.drr.size() < MAX_PHOTOS; i++) {
					if (checked.get(i)) {
						Bimp.drr.add(paths.get(i));
					}
				}
				finish();
			}
		});
	}

	/** The .jpg, .jpeg and .png files in the folder and its subfolders. */
	private void findImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which ends that branch of the
		// search.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The name is lowercased so that endings such as ".JPG" match too.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(file.getPath());
			}
		}
	}
}
