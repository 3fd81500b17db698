/*
 * Lets the user pick a short local video and returns its path, length and size to the caller. If
 * external storage is present, it scans MediaStore on a background thread. It keeps files that
 * last from 1 to 20,999 ms, end in .mp4, .3gp or .flv, and are not empty. The thread reports to
 * handler with what 4 (list ready), -3 (nothing found) or -4 (error), and only the handler, on the
 * main thread, touches views. Tapping an item finishes with result code 34 and the chosen entry's
 * fields as extras.
 */
package net.obbelor;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.VideoAlbumListViewAdapter;
import net.obbelor.entities.VideoAttachoEntity;
import net.obbelor.utils.FileManager;
import net.obbelor.utils.Utils;

public class VideoLocalAlbumActivity extends PortraitBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = VideoLocalAlbumActivity.class.getSimpleName();

	private static final String ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator;
	private ImageView ivBack;
	private TextView tvTitle;
	private Button mBtnConfirm;
	private ListView mListView;
	public static final int MAX_COUNT = 10;

	private VideoAlbumListViewAdapter mListImageAdapter;
	private ProgressBar progressbar;
	private TextView mTvEmptyData;
/**
 * Filled by the worker thread, then read by the handler and onItemClick. The handler only builds
 * the adapter after the thread has sent its final message, so the list is complete by then.
 */
List<VideoAttachoEntity> entityList=new ArrayList<VideoAttachoEntity>(); 

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress bar is hidden for every outcome before the message code is checked.
			progressbar.setVisibility(View.GONE);
			switch (msg.what) {
			case -3:
				mTvEmptyData.setVisibility(View.VISIBLE);
				Toast.makeText(VideoLocalAlbumActivity.this,
						getString(R.string.no_data), Toast.LENGTH_LONG).show();
				break;

			case -4:
				mTvEmptyData.setVisibility(View.VISIBLE);
				Toast.makeText(VideoLocalAlbumActivity.this,
						getString(R.string.operate_fail), Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				mTvEmptyData.setVisibility(View.GONE);
				// The adapter is built only when at least one video was found; positions in
				// onItemClick index this same list.
				mListImageAdapter = new VideoAlbumListViewAdapter(
						VideoLocalAlbumActivity.this, entityList);
				mListView.setAdapter(mListImageAdapter);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_album);
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	public void initFindViews() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mBtnConfirm = (Button) findViewById(R.id.btn_album_select);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (ListView) findViewById(R.id.album_listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		mTvEmptyData = (TextView) findViewById(R.id.tv_empty_data);
	}

	public void initViewsValue() {
		tvTitle.setText(getString(R.string.custom_video_title));
		progressbar.setVisibility(View.VISIBLE);
		// Without external storage the activity shows a toast and finishes without scanning.
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(this, R.string.check_no_sdcard_please_enable_sdcard,
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					Cursor cursor = null;
					try {
						ContentResolver contentResolver = getContentResolver();
						// Rows are sorted by title; the duration column is requested by its
						// literal name, and the other columns are read later by name as well.
						cursor = contentResolver.query(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Video.Media.TITLE,
										MediaStore.Video.Media.DATA,
										"duration",MediaStore.Video.Media.MINI_THUMB_MAGIC},
								null, null, MediaStore.Video.Media.TITLE);
						if (cursor != null && cursor.getCount() > 0) {
							while (cursor.moveToNext()) {
								Long duration =cursor.getLong(cursor.getColumnIndexOrThrow(
								                    "duration")); //视频时长，毫秒数
									System.out.println("所扫描的文件为："+cursor.getString(0));
								// Duration is in milliseconds. Zero-length entries and anything
								// 21,000 ms or longer are dropped, so 20,500 ms is kept and 21,000
								// ms is not.
								if(duration>0&&duration<21000){//时长为0的没有内容，所以需要去掉
								VideoAttachoEntity entity=new VideoAttachoEntity();
								entity.video_name=cursor.getString(cursor.getColumnIndex("title"));
								entity.video_url=cursor.getString(cursor.getColumnIndex("_data"));
								entity.video_pic=cursor.getString(cursor.getColumnIndex("mini_thumb_magic"));
								// Integer division truncates to whole seconds: 20,500 ms becomes
								// "20" and 999 ms becomes "0".
								entity.video_length=duration/1000+"";
								if (!Utils.isEmptyString(entity.video_url)
										&&(entity.video_url.toLowerCase()
												.endsWith(".mp4")||entity.video_url.toLowerCase()
												.endsWith(".3gp")||entity.video_url.toLowerCase()
												.endsWith(".flv")))
								{
									// An empty title falls back to the file name without its
									// extension, so ".../DCIM/clip.mp4" becomes "clip".
									if (Utils.isEmptyString(entity.video_name)) {
										entity.video_name=entity.video_url.substring(
												entity.video_url.lastIndexOf("/") + 1,
												entity.video_url.lastIndexOf("."));
									}
									File file = new File(entity.video_url);
									// The size is stored as a byte count string; a missing file
									// reports length 0 and is skipped.
									if (file != null && file.length() > 0) {
										entity.video_size = String.valueOf(file.length());
										entityList.add(entity);
									}
								}
							}
							}
							// Closed here on the normal path; the finally block closes the cursor
							// only if it is still open, so it is never closed twice.
							cursor.close();
							if (entityList.size() > 0) {
								msg.what = 4;
							} else {
								msg.what = -3;
							}
						} else {
							msg.what = -3;
						}
					} catch (Exception e) {
						msg.what = -4;
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
						// Sending from finally guarantees the handler always gets a result,
						// including -4 after an exception.
						handler.sendMessage(msg);
					}
				}
			}).start();

		}
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setFastScrollEnabled(true);

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recycle memory
		VideoAlbumListViewAdapter adapter=new VideoAlbumListViewAdapter();
		Bitmap[] videoimg=adapter.videoimg;
		if (videoimg != null) {
			for (Bitmap b : videoimg) {
				if (b != null)
					b.recycle();
			}
		}
		System.gc();
	}

	/**
	 * 列表项单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.putExtra("SEND_ATTACH_TYPE",1);
		intent.putExtra("THE_PATH_OF_ATTACH", entityList.get(position).video_url);
		intent.putExtra("THE_TIME_OF_ATTACH",entityList.get(position).video_length );
		intent.putExtra("THE_SIZE_OF_ATTACH",entityList.get(position).video_size );
		// The caller reads result code 34 and attach type 1. The length extra is whole seconds and
		// the size extra is bytes, both as strings.
		setResult(34, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ivBack)) {
			finish();
		}
	}
}
