/*
 * Base activity group whose onCreate records the screen size, opens the local database, loads the
 * saved login state into static ObbelorApplication fields, builds image-loading options and
 * registers the activity in a shared list. It also prepares SD card folders on a background
 * thread. A main-thread Handler reacts to three message codes: 1 saves a refreshed token or logs
 * out, 2 logs out and shows the API client's error, and 4 reports a missing SD card. Subclasses
 * use getInstance for one lazily built API client per activity and getInstanceParamsByToken for
 * the token request parameter. Both depend on checkToken having filled preferences first.
 */
package net.obbelor;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.db.DBAdapter;
import net.obbelor.entities.BindingInfoEntity;
import net.obbelor.entities.UserLogin;
import net.obbelor.http.ObbelorGet2Api;
import net.obbelor.http.ObbelorGet2ApiImpl;
import net.obbelor.utils.FileManager;
import net.obbelor.utils.Utils;

import org.apache.http.message.BasicNameValuePair;

public class BaseActivity extends ActivityGroup {
	protected ObbelorGet2Api obbelor = null;
	public DBAdapter dbHelper = null;
	protected SharedPreferences sharedPreferencesRefreLoginUser;
	protected DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;
	public SharedPreferences preferences;
	/**
	 * uid holds the raw string from preferences. token is only reloaded from preferences while it
	 * is still null.
	 */
	public String uid, token;
	Toast toast;
	protected Display display;
	private AlertDialog.Builder builder;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private static final int CWJ_HEAP_SIZE = 6* 1024 * 1024 ;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // Android only accepts requestWindowFeature before content is set, so subclasses must call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ObbelorApplication.screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
        ObbelorApplication.screenHeight =  getWindowManager().getDefaultDisplay().getHeight();
		sharedPreferencesRefreLoginUser = this.getSharedPreferences(ObbelorApplication.refreLoginUser, Context.MODE_PRIVATE);
		dbHelper = new DBAdapter(getApplicationContext());
		dbHelper.open();
		  	// Runs off the UI thread. When the SD card is missing, checkSDCard posts message 4 so
		  	// the toast still appears on the main thread.
		  	new Thread(new Runnable() {
			 @Override
			 public void run() {
				nomedia();
			  }
		}).start();

		imageLoader = ImageLoader.getInstance();
		// The portrait drawable covers empty URIs, failures and loading. RGB_565 uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.portrait)
				.showImageOnFail(R.drawable.portrait)
				.showImageOnLoading(R.drawable.portrait)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Fills uid, token and the shared ObbelorApplication login fields before any subclass code
		// runs after super.onCreate.
		checkToken();
		// Removed again in onDestroy.
		ObbelorApplication.sActivityList.add(BaseActivity.this);;
	}

	protected void checkToken() {
        preferences = getSharedPreferences("obbelor", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        // Integer.parseInt throws NumberFormatException on a non-numeric uid. An empty uid leaves
        // the previous ObbelorApplication.uid in place.
        if (!Utils.isEmptyString(uid))
        	ObbelorApplication.uid = Integer.parseInt(uid);

        display = getWindowManager().getDefaultDisplay();
		// Keeps a token already set in this activity, such as one refreshed by handler case 1,
		// instead of rereading the older stored value.
		token = (token != null) ? token :  preferences.getString("token", "");
		ObbelorApplication.token = token;
		// The preference keys are per user, so uid 42 reads "upload_wifi42" and, further down,
		// "pic_quality42".
		ObbelorApplication.isSetUploadWifi = preferences.getBoolean("upload_wifi" + ObbelorApplication.uid, false);
		ObbelorApplication.UserMold = preferences.getInt("usermold", -1);
		ObbelorApplication.get_role = preferences.getString("t", "0");
		ObbelorApplication.role_name = (ObbelorApplication.UserMold == 2 && !ObbelorApplication.get_role.equals("0")) ? "老师" : "家长";
		// This condition is the exact negation of the teacher test above. Non-teachers get the
		// selected identity name and ptype (default -1), while teachers get accountName with ptype
		// 0.
		if (ObbelorApplication.get_role.equals("0") || ObbelorApplication.UserMold != 2) {
			ObbelorApplication.user_name = preferences.getString("isSelectIdentity_name", "");
			ObbelorApplication.ptype = preferences.getInt("isSelectIdentity_name_ptype",-1);
		} else {
			ObbelorApplication.user_name = preferences.getString("accountName", "");
			ObbelorApplication.ptype = 0;
		}
		ObbelorApplication.bSchoolLevel = preferences.getBoolean("school_lever", false);
		ObbelorApplication.pic_quality = preferences.getBoolean("pic_quality" + ObbelorApplication.uid, false);
	}

	/**
	 * The handler is created during construction on the main thread, so messages sent from worker
	 * threads are handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UserLogin loginInfo = (UserLogin) msg.obj;
				SharedPreferences.Editor editor = preferences.edit();
				// A non-null login stores the new token from getQuery and clears bBadToken. A null
				// login skips the break and falls into the same logout steps as case 2.
				if (loginInfo != null) {
					editor.putString("token", loginInfo.getQuery());
					token = loginInfo.getQuery();
					ObbelorApplication.token = token;
					editor.commit();
					ObbelorApplication.bBadToken = false;
					break;
				}
				// Logout clears the database through logoutClear, wipes every key in the "obbelor"
				// preferences, opens StartActivity with CLEAR_TOP and finishes this activity.
				dbHelper.logoutClear();
				preferences.edit().clear().commit();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),StartActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case 2:
				dbHelper.logoutClear();
				preferences.edit().clear().commit();

				Intent gotoIntent = new Intent();
				gotoIntent.setClass(getApplicationContext(),StartActivity.class);
				gotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(gotoIntent);
				finish();
				// The message comes from the same lazily created client returned by getInstance.
				// The toast is skipped when that message is empty.
				if (!TextUtils.isEmpty(getInstance().getErrorMessage())) {
					Toast.makeText(BaseActivity.this,getInstance().getErrorMessage(),Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
			    Toast.makeText(getApplicationContext(), "没有sd卡，请安装sd卡。",Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	protected ObbelorGet2Api getInstance() {
		if (obbelor == null) {
			obbelor = new ObbelorGet2ApiImpl();
		}
		return obbelor;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These JPush calls are paired with the one in onPause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObbelorApplication.sActivityList.remove(BaseActivity.this);
	}

	public List<BasicNameValuePair> getInstanceParamsByToken() {
		List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
		// The fallback needs preferences, which is set by checkToken during onCreate. The result
		// is a one-element list holding the pair Token=<token>.
		token = (token != null) ? token : preferences.getString("token","");
		nvps.add(new BasicNameValuePair("Token", token));
		return nvps;
	}

	/**
	 * Returns false when there is no ConnectivityManager or no available active network, and true
	 * otherwise. On a mobile network whose extra info is "cmwap" it still returns true but first
	 * shows a toast suggesting the CMNET APN. Any exception is logged and treated as connected.
	 */
	public static boolean isNetConnect(Context pContext) {
		try {
			ConnectivityManager conn = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (conn != null) {
	        	NetworkInfo netWrokInfo = conn.getActiveNetworkInfo();
	        	if (netWrokInfo == null || !netWrokInfo.isAvailable()) {
	        		return false;
	        	}
	        	if (netWrokInfo.getTypeName().equalsIgnoreCase("MOBILE")) {//mobile cmwap
	        		if(!Utils.isEmptyString(netWrokInfo.getExtraInfo()) && netWrokInfo.getExtraInfo().equalsIgnoreCase("cmwap")) {
	        			try {
	        				Toast.makeText(pContext,"检测到当前接入点为CMWAP，建议进入[移动网络设置]-[>接入点]->选择[CMNET]类型",Toast.LENGTH_SHORT).show();
	        			} catch (Exception e) {
	        				Log.e("","",e);
	        			}
	        			return true;
	        		} else {
	        			return true;
	        		}
	        	}
	        	return true;
	        }
	        return false;
		} catch (Exception e) {
	            Log.w("", "Skip it!", e);
		}

	    return true;
	}

	public void show_net_prompt(String pMsg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_toast,(LinearLayout) findViewById(R.id.my_toast));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(pMsg);
        text.setTypeface(Typeface.DEFAULT_BOLD);

		try {
			// One Toast is kept and reused with a freshly inflated view. Below API 11, the old
			// toast is cancelled before it is shown again.
			if (toast == null) {
				toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			} else {
				if (Build.VERSION.SDK_INT < 11) {
					toast.cancel();
				}
				toast.setView(layout);
				toast.show();
		}
		} catch (Exception excp) {
	          excp.printStackTrace();
	    }
	}
	
	public BindingInfoEntity getBindingInfo() {
        // Falls back to the stored uid, so uid "7" reads the keys "mobile7" and "email7". Returns
        // null when both are empty.
        if (Utils.isEmptyString(uid)){
        	uid = preferences.getString("uid", "");
        }
        String mobile = preferences.getString("mobile" + uid, "");
        String email = preferences.getString("email" + uid, "");
        
        BindingInfoEntity bindingInfo = null;
        if (!Utils.isEmptyString(mobile) || !Utils.isEmptyString(email)) {
        	bindingInfo = new BindingInfoEntity();
        	bindingInfo.setMobile(mobile);
        	bindingInfo.setEmail(email);
        }
		return bindingInfo;
	}
	
  /**
   * Safe to call from nomedia's worker thread because it only posts message 4 instead of touching
   * the UI.
   */
  protected boolean checkSDCard() {
    if (!FileManager.checkSDCardExist()) {
    	Message message = new Message();
		message.what = 4;
		handler.sendMessage(message);
    	
		return false;
    }
	return true;
  }
  
  protected void nomedia() {
	  if (checkSDCard()) {
		   try {
				// SDPATH is created before the temp folder because mkdir, unlike mkdirs, does not
				// create missing parents.
				File obbelor = new File(FileManager.SDPATH);
				if (!obbelor.exists()) {
				    obbelor.mkdirs();
				}
				File images = new File(FileManager.SDPATH_IMAGE);
				if (!images.exists()) {
				    images.mkdirs();
				}
				File temp = new File(FileManager.SDPATH_TEMP);
				if (!temp.exists()) {
					temp.mkdir();
				}
				// A .nomedia file tells Android's media scanner to skip the temp folder.
				File nomediaFile = new File(FileManager.SDPATH_TEMP + ".nomedia");
				if (!nomediaFile.exists()) {
					nomediaFile.createNewFile();
				}
				File attachmentFile = new File(FileManager.SDPATH + "attachment");
				if (attachmentFile.exists() && attachmentFile.isDirectory()) {
					// File.delete only removes empty directories, so the contents are deleted
					// first.
					FileManager.deleteAllFile(attachmentFile.getAbsolutePath());
					attachmentFile.delete();
				}
				File imagesFile = new File(FileManager.SDPATH + "images");
				if (imagesFile.exists() && imagesFile.isDirectory()) {
					FileManager.deleteAllFile(imagesFile.getAbsolutePath());
					imagesFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	}
  
}
