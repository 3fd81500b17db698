/*
 * Collects a baby's name, sex and birthday, with an optional avatar, and sends them to the server.
 * At creation it makes the temp image folder, fills the fields from the server's profile reply,
 * and stores upload tokens in QiNiuManager.map. Saving runs modifyBabyInfo on a thread started
 * through a progress dialog. When an avatar file exists, modifyBabyInfo uploads it under "avatar"
 * and then sends the profile with its url; otherwise it sends the profile alone. Each outcome
 * reaches mHandler as a code (111, 4 or -4), and mHandler closes the dialog and then shows a toast
 * or finishes. Picking an avatar chains activity results: camera (1) or gallery (11) leads to a
 * crop (7), and the crop's result shows the image from mImagePath.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;

import net.obbelor.entities.QiNiuTokenInfo;
import net.obbelor.entities.TeacherInfoEntity;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.FileManager;
import net.obbelor.utils.QiNiuManager;
import net.obbelor.utils.Utils;
import net.obbelor.view.utils.ActionSheetDialog;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善基本资料（宝宝的名字、性别和生日，头像可选）
 */
public class CompleteDataActivity extends PortraitBaseActivity implements
		View.OnClickListener  {

	private TextView mBtnSave; // 提交完善信息
	private RelativeLayout mRlBabyHeadLayout; // 头像布局
	private EditText mEtName; // 输入宝宝名字
	private ImageView mIvHead; // 头像
	private TextView mRgSex; // 宝宝性别
	private RelativeLayout mRlDataLayout; // 日期布局
	private TextView mTvBirthday; // 宝宝生日
	private ImageView ivBack;
	private TextView tvTitle;

	/**
	 * Date the picker opens on and the last date picked; mMonth is 0-based like Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private static final int DELETE_FAIL = -100;

	/** 性别[0男，1女] */
	private int mSex = 0;
	/** 图片路径 */
	private String mImagePath;
	/** 上传文件或者照相时，图片的保存路径 */
	private File mImageOutPutFile;
	/** 截取手机上的图片时图片的URI */
	private Uri mImageUri = null;

	/**
	 * Birthday text as "yyyy/MM/dd", empty until the server reply or the picker sets it;
	 * getDisplayData splits it on "/".
	 */
	private String mBirthdayStr = "";
	private String mHeadImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_data);
		initFindViews();
		initViewsValue();
		initViewsEvent();
		// The gallery path writes its crop output into this folder, so it must exist before
		// choosePhoto runs.
		File file1 = new File(FileManager.SDPATH_TEMP_IMAGE);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		
         // Fetches the upload tokens at startup so that they are already in QiNiuManager.map when
         // an avatar is saved.
         getTocken();
	}

	public void initFindViews() {
		ivBack = (ImageView)findViewById(R.id.ivBack);
		mRlBabyHeadLayout = (RelativeLayout) findViewById(R.id.layout_baby_pic);
		mEtName = (EditText) findViewById(R.id.txt_name);
		mIvHead = (ImageView) findViewById(R.id.img_baby_head);
		mRgSex = (TextView) findViewById(R.id.tv_sex);
		mRlDataLayout = (RelativeLayout) findViewById(R.id.date_layout);
		mTvBirthday = (TextView) findViewById(R.id.txt_birthday);
		mBtnSave = (TextView) findViewById(R.id.btn_save);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
	}

	public void initViewsValue() {
		tvTitle.setText(getResources().getString(R.string.perfect_baby_data));
		ivBack.setVisibility(View.VISIBLE);
		mBtnSave.setVisibility(View.VISIBLE);
		mIvHead.setImageBitmap(null);
		// Both response callbacks below dismiss this loading dialog.
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("uid", ObbelorApplication.uid);
		params = HttpHelper.addCommParams(
				HttpConstants.OTHERCONCERNLIST_URL_POST, params);
		client.post(HttpConstants.GET_API
				+ HttpConstants.OTHERCONCERNLIST_URL_POST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						dismissLoadingDialog();
						ObbelorApplication
								.showShortToast(R.string.common_loading_fail);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						dismissLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A result of 0 means the profile was returned; any other value shows
							// the server's message instead.
							if (jsonObject.getInt("result") == 0) {
								// 加载对象
								Gson gson = new Gson();
								TeacherInfoEntity mEntity = gson.fromJson(
										jsonObject.getJSONObject("query")
												.toString(),
										TeacherInfoEntity.class);
								mHeadImagePath = mEntity.getHurl();
								// The avatar may have changed at the same url, so its cached
								// copies are removed from the disk and memory caches, and the
								// memory cache is then cleared entirely before the image loads
								// again.
								imageLoader
										.getDiskCache()
										.remove(mHeadImagePath);
								imageLoader.getMemoryCache().remove(
										mHeadImagePath);
								imageLoader.getMemoryCache().clear();

								imageLoader.displayImage(mHeadImagePath,
										mIvHead);
								mEtName.setText(mEntity.getName());
								String birthday = mEntity.getBirthday();
								// Kept apart from the shown text so that the calendar opens on the
								// stored birthday.
								mBirthdayStr = mEntity.getBirthday();
								mTvBirthday.setText(birthday);
								//读取本地sp中的sex字段
								int sex = getSharedPreferences("obbelor",
										MODE_PRIVATE).getInt("sex", 0);
								mSex = sex;
								if (1 == sex) {
									mRgSex.setText(R.string.female);
								} else {
									mRgSex.setText(R.string.male);
								}
							} else {
								ObbelorApplication
										.showShortToast(jsonObject
												.getString("message"));
							}
						} catch (Exception e) {
							// A reply that fails to parse is only printed, and the fields keep
							// their current values.
							e.printStackTrace();
						}
					}
				});
	}

	public void initViewsEvent() {
		ivBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mRgSex.setOnClickListener(this);
		mRlDataLayout.setOnClickListener(this);
		mRlBabyHeadLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Toggles by comparing the shown text with the male string: male becomes female (1), and
		// anything else becomes male (0).
		if(v == mRgSex){
           if(mRgSex.getText().toString().equals(getString(R.string.male))){
        	   mRgSex.setText(R.string.female);
        	   mSex = 1;
           }else{
               mRgSex.setText(R.string.male);
        	   mSex = 0;
           }
		}
		if (v.equals(ivBack)) {
			CompleteDataActivity.this.finish();
		} else if (v.equals(mBtnSave)) {
			// Name and birthday are required, and the avatar is optional.
			if (Utils.isEmptyString(mEtName.getText().toString())) {
				Toast.makeText(CompleteDataActivity.this,
						getString(R.string.please_input_name),
						Toast.LENGTH_SHORT).show();
			} else if (Utils.isEmptyString(mTvBirthday.getText().toString())) {
				Toast.makeText(CompleteDataActivity.this,
						getString(R.string.please_select_birthday),
						Toast.LENGTH_SHORT).show();
			} else {
				 // modifyBabyInfo makes blocking network calls, so it runs on this thread; its
				 // results come back through mHandler, which closes topProgressDialog.
				 showProgressDialog(
				 CompleteDataActivity.this,
				 "",
				 getString(R.string.commiting_message_please_wait),
				 new Thread(new Runnable() {
				
				@Override
				 public void run() {
				 modifyBabyInfo();
				 }
				 }));
			}
		} else if (v.equals(mRlDataLayout)) { //日历
			// Loads the stored or current date first so the dialog opens on it.
			getDisplayData();
			pickDate();
		} else if (v.equals(mRlBabyHeadLayout)) {
			showImageDialog();//头像
		}
	}

	/** 初始化日历显示的数据 */
	private void getDisplayData() {
		// With no birthday the picker opens on today; otherwise, for example, "2015/03/07" gives
		// mYear 2015, mMonth 2 and mDay 7.
		if ("".equals(mBirthdayStr)) {
			Calendar cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DATE);
		} else {
			// Expects three numeric parts split by "/"; other text makes parseInt or the array
			// index throw, and nothing here catches it.
			String[] birthdatyNums = mBirthdayStr.split("/");
			mYear = Integer.parseInt(birthdatyNums[0]);
			mMonth = Integer.parseInt(birthdatyNums[1]) - 1;
			mDay = Integer.parseInt(birthdatyNums[2]);
		}

	}

	private void modifyBabyInfo() {
		final Message msg = Message.obtain();
		obbelor = getInstance();
		// Code 111 makes the handler show the connection-failure toast.
		if (!isNetConnect(CompleteDataActivity.this)) {
			msg.what = 111;
			mHandler.sendMessage(msg);
		} else {
			// Name, sex and birthday go in the same request as the uploaded image url when an
			// avatar was picked on this screen, and without a url otherwise.
			if (mImageOutPutFile != null && mImageOutPutFile.exists()) {
				uploadImage(msg);
			} else {
				// Blocking call whose true or false result becomes code 4 or -4.
				msg.what = obbelor.uploadUserHeader(getModifyUserInfoNamePair()) ? 4 : -4;
				mHandler.sendMessage(msg);
			}
		}
		
	}

	private void uploadImage(final Message msg) {
		// mImagePath is the path of the cropped file; the upload goes under the "avatar" token set
		// by getTocken.
		QiNiuManager.getInstance().doUpload(mImagePath, "avatar",
				new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo resp,
							JSONObject response) {
						Log.e("dbg_7牛上传", "statusCode" + resp.statusCode
								+ "|param1:" + key + "|isOk:" + resp.isOK()
								+ "|errInfo:" + resp.error + "|JSONObject:"
								+ response);
						// A success needs both an OK response and a non-empty key.
						if (resp.isOK() && !Utils.isEmptyString(key)) {
							// 此处返回图片在服务器上的相对路径，需要加上域名拼接
							final String url = QiNiuManager.getInstance().getDomain("avatar") + "/" + key + "?imageView2/2/w/170/h/170";
							Log.e("dbg", "七牛图片上传后的缩略图url"+url);
							// The profile request blocks, so it runs on its own thread rather than
							// inside the upload callback.
							new Thread() {
								@Override
								public void run() {
									if(Utils.isEmptyString(url)) {
										msg.what = -4;
									}else {																		
										List<BasicNameValuePair> params = getModifyUserInfoNamePair();
										params.add(new BasicNameValuePair("url", url));
										boolean uploaded = obbelor.uploadUserHeader(params);
										if(uploaded){
											msg.obj = url;
											msg.what = 4;
											
											// After a successful save, the name and the avatar url
											// are also stored in preferences as login_user and
											// login_user_head.
											SharedPreferences.Editor editor = preferences.edit();
											editor.putString("login_user", mEtName.getText().toString());
											editor.putString("login_user_head", url);
											editor.commit();
										}else {
											msg.what = -4;
											msg.obj = "修改异常，请稍候再试";
										}
									}
									// Sent on every path, so the progress dialog is always closed.
									mHandler.sendMessage(msg);
									
								}
								
							}.start();
						} else {
							// A failed upload reports -4 without sending the profile, so name, sex
							// and birthday are not saved either.
							mHandler.sendEmptyMessage(-4);
						}
					}

				}, null);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		// Created as a field of the activity, so it runs on the main thread and may touch views.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (topProgressDialog != null) {
				topProgressDialog.dismiss();
			}
			// Every message first dismisses the progress dialog. The save ends with 4 (saved) or -4
			// (failed).
			switch (msg.what) {
			case 111:
				Toast.makeText(CompleteDataActivity.this,
						R.string.common_connect_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			// 保存数据成功,修改本地数据
			case 4:
				// Sex is saved locally only after a successful save, and initViewsValue reads it
				// back on the next visit.
				getSharedPreferences("obbelor",
						MODE_PRIVATE).edit().putInt("sex", mSex).commit();
				finish();
				break;
			case -4:
				Toast.makeText(CompleteDataActivity.this, R.string.save_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case DELETE_FAIL:
				Toast.makeText(CompleteDataActivity.this,
						R.string.delete_fail, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 修改用户信息的接口参数
	 */
	private List<BasicNameValuePair> getModifyUserInfoNamePair(){
		// uploadImage appends a "url" pair to the list this method returns.
		List<BasicNameValuePair> params = getInstanceParamsByToken();
		// 昵称
		String nickName = "";
		// Nickname is always sent empty.
		params.add(new BasicNameValuePair("nickname", nickName));
		// 真实姓名
		String realName = mEtName.getText().toString();
		params.add(new BasicNameValuePair("realname", realName));
		// 性别
		int sex = mSex;
		// Sent as "0" for male or "1" for female.
		params.add(new BasicNameValuePair("sex", sex + ""));
		// birthday
		String birthday = mTvBirthday.getText().toString();
		// Taken from the shown text, which is in the "yyyy/MM/dd" form written by formatDate or
		// sent by the server.
		params.add(new BasicNameValuePair("birthday", birthday));
		return params;
	}

	
	public void showImageDialog() {
		// Camera uses request code 1 and gallery uses 11; onActivityResult sends both on to the
		// crop with code 7.
		ActionSheetDialog mDialog = new ActionSheetDialog(this).builder();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.addSheetItem(getString(R.string.camera),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						getPicFromCapture(1);
					}
				});

		mDialog.addSheetItem(getString(R.string.select_picture),
				ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						choosePhoto(11);
					}
				});

		mDialog.show();
	}

	/**
	 * 通过照相获取图片
	 * 
	 * @param requestCode 请求码，标示这请求的uri
	 */
	private void getPicFromCapture(int requestCode) {
		// 判断是否有SD卡
		if (!FileManager.checkSDCardExist()) {
			Toast.makeText(CompleteDataActivity.this, R.string.no_sd_card,
					Toast.LENGTH_LONG).show();
			return;
		}
		// The photo's path is kept in mImagePath, which onSaveInstanceState keeps, so the crop can
		// find the file if the activity is recreated.
		mImageOutPutFile = new File(FileManager.SDPATH_IMAGE,
				Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();
		Intent captureIntent = Utils.getPicFromCapture(
				CompleteDataActivity.this, mImageOutPutFile);
		startActivityForResult(captureIntent, requestCode);
	}

	private void choosePhoto(int requestCode) {
		// 创建存储图片的文件
		mImageOutPutFile = new File(FileManager.SDPATH_TEMP_IMAGE,
				Utils.getPhotoFileName());
		mImagePath = mImageOutPutFile.getAbsolutePath();
		mImageUri = Uri.fromFile(mImageOutPutFile);

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}

	private void takePhotoCrop(int requestCode) {
		// After recreation only mImagePath is restored, so the file is rebuilt from that path.
		if (mImageOutPutFile == null)
			mImageOutPutFile = new File(mImagePath);
		mImagePath = mImageOutPutFile.getPath();
		mImageUri = Uri.fromFile(mImageOutPutFile);
		// Crops the photo to 240×240 and writes the result back to the same uri.
		Intent intent = Utils.pictureCrop(mImageUri, 240, 240, true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled steps change nothing; a chosen output file that was never written fails
			// the exists() check in modifyBabyInfo, so no upload happens.
			if (resultCode != RESULT_OK)
				return;
			switch (requestCode) {
			case 1:
				takePhotoCrop(7);
				break;
			case 7:
				// Same rebuild from mImagePath as in takePhotoCrop, for the case where the
				// activity was recreated.
				if (mImageOutPutFile == null) {
					mImageOutPutFile = new File(mImagePath);
				}
				mImagePath = mImageOutPutFile.getPath();
				// Shows the cropped local file through the image loader.
				imageLoader.displayImage("file:///" + mImagePath, mIvHead);
				break;
			case 11:
				// data.getData() is the picked image; the crop output goes to mImageUri in the
				// temp folder.
				Intent intent = Utils.getPictureIntent(data.getData(),
						mImageUri, 240, 240);
				startActivityForResult(intent, 7);
				break;
			}
		} catch (Exception e) {
			// Every exception shows a generic toast, and FileNotFoundException shows a more
			// specific message.
			String tipMsg = getString(R.string.operate_exception_please_check);
			if (e instanceof FileNotFoundException) {
				tipMsg = getString(R.string.selected_file_deleted_or_readexception);
			}
			Toast.makeText(CompleteDataActivity.this, tipMsg, Toast.LENGTH_SHORT)
					.show();

		}
	}

	/** 时间选择 */
	@TargetApi(11)
	private void pickDate() {

		Dialog mDateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@TargetApi(11)
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// setMaxDate 只能在 API 11 以上使用，用SDK_INT判断
						if (Build.VERSION.SDK_INT >= 11) {
							view.setMaxDate(System.currentTimeMillis()); // 限制时间，> 当前时间，不显示
							mYear = year;
							mMonth = monthOfYear;
							mDay = dayOfMonth;
						} else {
							if (year > calendar.get(Calendar.YEAR)) {
								mYear = calendar.get(Calendar.YEAR);
							} else {
								mYear = year;
							}
							if (year >= calendar.get(Calendar.YEAR)
									&& (monthOfYear > calendar
											.get(Calendar.MONTH))) {
								mMonth = calendar.get(Calendar.MONTH);
							} else {
								mMonth = monthOfYear;
							}
							if (year >= calendar.get(Calendar.YEAR)
									&& monthOfYear >= calendar
											.get(Calendar.MONTH)
									&& dayOfMonth > calendar
											.get(Calendar.DAY_OF_MONTH)) {
								mDay = calendar.get(Calendar.DAY_OF_MONTH);
							} else {
								mDay = dayOfMonth;
							}
						}
						// The text uses the stored values, and the +1 turns the 0-based
						// month back into 1..12. For example 2015, 2, 7 becomes "2015/03/07".
						String needFinishDate = formatDate(mYear,
								mMonth + 1, mDay);
						mTvBirthday.setText(needFinishDate);
						// Stored so the next opening of the picker starts on this date.
						mBirthdayStr = needFinishDate;
					}

				}, mYear, mMonth, mDay);
		// Dates after the current moment cannot be chosen in the dialog.
		if (Build.VERSION.SDK_INT >= 11) {
			((DatePickerDialog) mDateDialog).getDatePicker().setMaxDate(
					System.currentTimeMillis());
		}
		mDateDialog.show();
	}

	/**
	 * Zero-pads the month and day to two digits, for example (2015, 3, 7) gives "2015/03/07" and
	 * (2015, 12, 25) gives "2015/12/25"; the year is written unpadded.
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append("/");
		if (month < 10) {
			sb.append("0").append(month);
		} else {
			sb.append(month);
		}
		sb.append("/");

		if (day < 10) {
			sb.append("0").append(day);
		} else {
			sb.append(day);
		}

		return sb.toString();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only mImagePath is saved; mImageOutPutFile and mImageUri are rebuilt from it in
		// takePhotoCrop and in result case 7.
		outState.putString("mImagePath", mImagePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImagePath = savedInstanceState.getString("mImagePath");
	}
	
	/**
	 * Plain GET with no parameters; a failure is only logged, leaving QiNiuManager.map as it was.
	 */
	public void getTocken() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.get(HttpConstants.GET_API
				+ HttpConstants.GET_QINIU_TOKEN,
				params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String response, Throwable throwable) {
						Log.e("dbg", "dbg_136_onFailure:" + response);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						Log.e("dbg", "dbg_136");
						try {
							JSONObject obj = new JSONObject(response);
							int result = obj.optInt("result");
							// A non-zero result leaves the map unchanged.
							if (result != 0) {
							} else {
								JSONObject query = obj.optJSONObject("query");
								JSONObject attach = query
										.optJSONObject("attach");
								JSONObject avatar = query
										.optJSONObject("avatar");
								JSONObject photo = query.optJSONObject("photo");

								QiNiuTokenInfo attachBean = new QiNiuTokenInfo();
								attachBean.setName("attach");
								attachBean.parseJson(attach);

								QiNiuTokenInfo avatarBean = new QiNiuTokenInfo();
								avatarBean.setName("avatar");
								avatarBean.parseJson(avatar);

								QiNiuTokenInfo photoBean = new QiNiuTokenInfo();
								photoBean.setName("photo");
								photoBean.parseJson(photo);

								// Entries go into the static map under the same names that
								// uploadImage passes to doUpload and getDomain.
								QiNiuManager.map.put("attach", attachBean);
								QiNiuManager.map.put("avatar", avatarBean);
								QiNiuManager.map.put("photo", photoBean);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}
}
