/*
 * Composes a course entry from up to five text sections (big stroke, small stroke, vegetable,
 * soup, snack), revealed from a bottom popup, plus photos kept in Bimp's static lists and shown in
 * a grid. The grid passes this activity's handler to PopupWindows; the handler opens the camera on
 * message 17 and LocalPhotoActivity on message 18. On send, the visible sections are checked and
 * collected into parameterList. A background thread then uploads each photo path through
 * CourseImpl, submits the course and reports back through the handler: message 48 clears the photo
 * state and opens CourseActivity, while FAILURE shows a toast and re-enables sending. Because
 * Bimp's lists are static and outlive this screen, the back key, the back icon and the success
 * path all clear them.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.WriteGridAdapter;
import net.obbelor.common.Course_PopupWindow;
import net.obbelor.common.PopupWindows;
import net.obbelor.entities.CookEntity;
import net.obbelor.entities.CourseRole;
import net.obbelor.entities.SendCourseEntity;
import net.obbelor.image.util.Bimp;
import net.obbelor.impl.CourseImpl;
import net.obbelor.interfaces.CustomClickEvent;
import net.obbelor.utils.ConversionStr;
import net.obbelor.utils.Utils;

public class WriteCourseActivity extends PortraitBaseActivity implements
		View.OnClickListener, CustomClickEvent.ItemClickListener, CustomClickEvent.ClickListener {

	public static final int SUCCESSMSG = 16;
	/**
	 * Message code whose obj holds the text shown in the failure toast.
	 */
	private static final int FAILURE = 15;// 失败返回码

	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 5;// 拍照返回码

	/** 返回 */
	private ImageView back;
	private TextView send_course;
	private TextView add_course;
	private LinearLayout big_stroke_layout;
	private EditText big_stroke_edit;
	private LinearLayout small_stroke_layout;
	private EditText small_stroke_edit;
	private LinearLayout vegetable_layout;
	private EditText vegetable_edit;
	private LinearLayout soup_layout;
	private EditText soup_edit;
	private LinearLayout snack_layout;
	private EditText snack_edit;
	private GridView write_course_GridView;
	private Course_PopupWindow course_PopupWindow;
	/**
	 * Output file of the most recent camera capture; it is set before the camera starts and read
	 * when the result comes back.
	 */
	private String path = "";
	private String content;
	private int type;

	private WriteGridAdapter adapter;
	private SendCourseEntity sendCourseEntity;
	/**
	 * Rebuilt on every send click and read by the upload thread after the click has returned.
	 */
	private List<CookEntity> parameterList = new ArrayList<CookEntity>();
	private CourseImpl courseImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_course);
		initViews();
		initViewsEvent();
	}

	/**
	 * 初始化布局
	 */
	public void initViews() {
		back = (ImageView) findViewById(R.id.ivIco);
		send_course = (TextView) findViewById(R.id.send_course);
		add_course = (TextView) findViewById(R.id.add_course);
		big_stroke_layout = (LinearLayout) findViewById(R.id.big_stroke_layout);
		big_stroke_edit = (EditText) findViewById(R.id.big_stroke_edit);

		small_stroke_layout = (LinearLayout) findViewById(R.id.small_stroke_layout);
		small_stroke_edit = (EditText) findViewById(R.id.small_stroke_edit);

		vegetable_layout = (LinearLayout) findViewById(R.id.vegetable_layout);
		vegetable_edit = (EditText) findViewById(R.id.vegetable_edit);

		soup_layout = (LinearLayout) findViewById(R.id.soup_layout);
		soup_edit = (EditText) findViewById(R.id.soup_edit);

		snack_layout = (LinearLayout) findViewById(R.id.snack_layout);
		snack_edit = (EditText) findViewById(R.id.snack_edit);

		courseImpl = CourseImpl.getinstanceAttendance();
		write_course_GridView = (GridView) findViewById(R.id.write_course_GridView);
		adapter = new WriteGridAdapter(this);
		adapter.update();
		write_course_GridView.setAdapter(adapter);
		write_course_GridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 初始化所有控件事件
	 */
	public void initViewsEvent() {
		back.setOnClickListener(this);
		send_course.setOnClickListener(this);
		add_course.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 48:
				// Photo state is cleared before leaving, so the next composer starts with an empty
				// grid.
				clearPhotoImgUri();
				Toast.makeText(getApplicationContext(),
						R.string.errcode_success, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(WriteCourseActivity.this,
						CourseActivity.class));
				WriteCourseActivity.this.finish();
				break;
			case FAILURE:
				String mFailureStr = (String) msg.obj;
				Toast.makeText(getApplicationContext(), mFailureStr,
						Toast.LENGTH_SHORT).show();
				// Re-enabled here because sendCourseService disabled the button before starting
				// the thread.
				send_course.setEnabled(true);
				break;
			case 17:
				photo();
				break;
			case 18:
				startOtherActivity(LocalPhotoActivity.class);
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the position equal to Bimp.bmp.size() opens the photo-source popup; with 2
			// bitmaps, only position 2 does, and taps on other positions do nothing here.
			if (position == Bimp.bmp.size()) {
				new PopupWindows(WriteCourseActivity.this, write_course_GridView,handler);
			}
		}
	};

	private void startOtherActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	private void photo() {
		// 返回拍照的图片要显示在gridview中必须改写成intent.putExtra(MediaStore.EXTRA_OUTPUT,imgurl);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// Every capture uses the same temp.jpg in the external storage root, so path is the same
		// value each time.
		File file = new File(Environment.getExternalStorageDirectory(),
				"temp.jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		// With EXTRA_OUTPUT the camera writes the image to that file, so onActivityResult takes
		// the saved path rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(back)) {
			Bimp.drr.clear();
			Bimp.bmp.clear();
			finish();
		} else if (v.equals(send_course)) {
			parameterList.clear();
			boolean hasEmpty = false;
			// Each visible section adds one CookEntity, with type codes 1 big stroke, 2 small
			// stroke, 3 vegetable, 5 soup and 4 snack; hasEmpty stays true once any visible
			// section is blank.
			if (big_stroke_layout.isShown()) {
				CookEntity bigParameter = new CookEntity();
				content = big_stroke_edit.getText().toString();
				type = 1;
				bigParameter.setName(content);
				hasEmpty |= Utils.isEmptyString(content);
				bigParameter.setType(type);
				parameterList.add(bigParameter);
			}
			if (small_stroke_layout.isShown()) {
				content = small_stroke_edit.getText().toString();
				CookEntity smallParameter = new CookEntity();
				type = 2;
				smallParameter.setName(content);
				hasEmpty |= Utils.isEmptyString(content);
				smallParameter.setType(type);
				parameterList.add(smallParameter);
			}
			if (vegetable_layout.isShown()) {
				CookEntity vegetableParameter = new CookEntity();
				content = vegetable_edit.getText().toString();
				type = 3;
				vegetableParameter.setName(content);
				hasEmpty |= Utils.isEmptyString(content);
				vegetableParameter.setType(type);
				parameterList.add(vegetableParameter);
			}
			if (soup_layout.isShown()) {
				content = soup_edit.getText().toString();
				CookEntity soupParameter = new CookEntity();
				type = 5;
				soupParameter.setName(content);
				hasEmpty |= Utils.isEmptyString(content);
				soupParameter.setType(type);
				parameterList.add(soupParameter);
			}
			if (snack_layout.isShown()) {
				content = snack_edit.getText().toString();
				CookEntity snackParameter = new CookEntity();		
				type = 4;
				snackParameter.setName(content);
				hasEmpty |= Utils.isEmptyString(content);
				snackParameter.setType(type);		
				parameterList.add(snackParameter);
			}
			// If big stroke is filled but a visible soup section is blank, hasEmpty is true and
			// only the toast appears; if no section is visible, the list is empty and the toast
			// appears too.
			if (!parameterList.isEmpty() && !hasEmpty) {
				sendCourseService();
			} else {
				Toast.makeText(getApplicationContext(), "请输入内容",
						Toast.LENGTH_SHORT).show();
			}

		} else if (v.equals(add_course)) {
			// A new popup is built only when none is showing, so repeated taps do not stack
			// popups.
			if (course_PopupWindow == null || !course_PopupWindow.isShowing()) {
				course_PopupWindow = new Course_PopupWindow(
						getApplicationContext(), this, this);
				// 从底部显示
				course_PopupWindow.showAtLocation(
						(View) findViewById(R.id.courseView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	@Override
	protected void onRestart() {
		// LocalPhotoActivity is started without a result, so refreshing the adapter on restart is
		// how photos chosen there show up in the grid.
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A capture is added only while fewer than 9 paths are held; once 9 are held, a new
			// photo is dropped.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * course_PopupWindow 操作回调方法
	 * @param acitonId
	 * 响应ID
	 */
	@Override
	public void actionClick(int acitonId) {
		// The popup is dismissed for every id; 3 only closes it, ids 6 to 10 each reveal one
		// section, and nothing here hides a section again.
		if (course_PopupWindow != null) {
			course_PopupWindow.dismiss();
		}
		if (acitonId != 3) {
			if (acitonId == 6) {
				big_stroke_layout.setVisibility(View.VISIBLE);
			} else if (acitonId == 7) {
				small_stroke_layout.setVisibility(View.VISIBLE);
			} else if (acitonId == 8) {
				vegetable_layout.setVisibility(View.VISIBLE);
			} else if (acitonId == 9) {
				soup_layout.setVisibility(View.VISIBLE);
			} else if (acitonId == 10) {
				snack_layout.setVisibility(View.VISIBLE);
			}
		}
	}
		
	/**
	 * 发送做菜步骤
	 */
	private void sendCourseService() {
		try {
			final CourseRole courseRole = new CourseRole();
			// Copies Bimp.drr so the upload thread walks a list that later UI changes to Bimp.drr
			// cannot alter.
			final List<String> drrimgs = Bimp.drr == null ? null : new ArrayList<String>(Bimp.drr);
			if (drrimgs != null && drrimgs.size() > 0) {
				// These local paths are set first and then replaced inside the thread by the
				// upload results.
				String imgsStr = ConversionStr.getImgs(drrimgs);
				if (!TextUtils.isEmpty(imgsStr)) {
					courseRole.setImgs(imgsStr);
				}
			}
			// Disabled to block a second submission while the thread runs; only the FAILURE
			// message turns it back on.
			send_course.setEnabled(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String resultImgUri; 
					List<String> newStringUrl  = new ArrayList<String>(); 
					for (String imguri : drrimgs) {
						// Uploads run one after another in list order, and each call's result is
						// added whatever it returns, so newStringUrl keeps the same order as
						// drrimgs.
						resultImgUri	= courseImpl.sendImge(imguri);
						newStringUrl.add(resultImgUri);
					}					
					courseRole.setImgs(ConversionStr.getImgs(newStringUrl));
					courseRole.setParameterList(parameterList);
					sendCourseEntity = courseImpl
							.sendCourseService(courseRole);
					// Only a non-null entity with result 0 counts as success; a null entity or any
					// other result sends FAILURE with the send_course_failed text.
					if (sendCourseEntity != null) {
						if (sendCourseEntity.getResult() == 0) {
							handler.sendEmptyMessage(48);
							return;
						} 
					}					
					handler.obtainMessage(FAILURE, getString(R.string.send_course_failed)).sendToTarget();
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Clears the photo state without consuming the key, so super still handles back.
			clearPhotoImgUri();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清除照片的资源
	 */
	private void clearPhotoImgUri() {
		Bimp.drr.clear();
		Bimp.bmp.clear();
		// Along with the two lists, Bimp.max is reset to 0.
		Bimp.max = 0;
	}

	@Override
	public void actionItemClick(Object obj, int position) {

	}

	@Override
	public void actionItemClick(Object obj) {

	}
}
