/*
 * Shows a column page in a JavaScript-bridge WebView and gives that page native payment and
 * sharing. onCreate builds the page URL from a stored H5 base URL, the intent's "type" extra, the
 * user's role and the login token, then registers the bridge handlers the page calls. Payment
 * requests from the page go to Alipay through AliPayReqTools or to WeChat through a signed PayReq.
 * Outcomes come back through the Alipay handler messages or EventBus PayResult events, and a
 * success is passed to the page through setPayResultBack. The same PayResult events show or hide
 * the share button. That button opens a popup whose items post the page title, a screenshot and
 * the token-free page URL through the Umeng social service; showOperatePopWindow must run before
 * any share method, since it sets the URL they all use.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelor.jsbridge.BridgeHandler;
import com.obbelor.jsbridge.BridgeWebView;
import com.obbelor.jsbridge.CallBackFunction;
import com.obbelor.jsbridge.DefaultHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.obbelor.aliplay.AliPayReqTools;
import net.obbelor.aliplay.PayResult;
import net.obbelor.aliplay.Result;
import net.obbelor.common.GrowupOperatePopupWindow;
import net.obbelor.entities.ShareEntity;
import net.obbelor.interfaces.CustomClickEvent;
import net.obbelor.utils.DebugLog;
import net.obbelor.utils.Properties;
import net.obbelor.utils.ShareUtils;
import net.obbelor.utils.Utils;
import net.obbelor.wxapi.Constants;
import net.obbelor.wxapi.MD5;

import org.json.JSONObject;

/**
 * 功能描述：专栏
 *
 */
public class SpecialColumnActivity extends PortraitBaseActivity implements CustomClickEvent.ClickListener, CustomClickEvent.ItemClickListener{
    /**
     * Used only as the log tag when a PayResult event arrives in onEventMainThread.
     */
    private final String TAG = SpecialColumnActivity.class.getSimpleName();
    /**
     * Assigned at the end of onCreate; onDestroy removes its pending what==1 messages, so
     * onDestroy relies on onCreate having finished.
     */
    Handler mHandler;
    /**微信分享描述*/
    public static String shareDESC;
    /**
     * Set to true by showErrorPage and to false by hideErrorPage.
     */
    private boolean mIsErrorPage;
    private BridgeWebView mWebView;
    private View mErrorView;
    private String url;
    /**
     * Filled in onCreate from the "h5url" preference, which falls back to "-1" when the key is
     * missing.
     */
    private String h5Url = "";
    /**
     * The intent's "type" extra: "my" selects the my-column URL and the product share title; any
     * other value, null included, selects the column URL and the article share title.
     */
    private String ss;
    /**
     * Hidden in onCreate and only toggled by the share and no PayResult events.
     */
    private ImageView btnShare;
    // 微信sdk的api
    private IWXAPI api;    
    /**
     * These WeChat order fields are overwritten from the page's JSON on every payForChat call;
     * sign is derived from the others.
     */
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packages;
    private String sign;
    private String appId;
    private String partnerId;
    // 分享app列表
    private List<ShareEntity> shareList;
    // 分享操作弹框
    private GrowupOperatePopupWindow operatePopupWindow;
    // 支付宝支付结果处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives messages from the AliPayReqTools built in payForAliPay: what 1 carries the
            // raw payment result string, and what 2 carries a check result that is only shown as a
            // toast.
            switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" notifies the page; "8000" just shows a pending toast and
                // leaves the page unaware, and any other status (for example "6001") falls through
                // to the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    setPayResultBack("success");
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ObbelorApplication.showShortToast("支付结果确认中");
                } else {
                    Toast.makeText(SpecialColumnActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2:
                Toast.makeText(SpecialColumnActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
    @SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_column);
        // Registers for PayResult events handled in onEventMainThread; onDestroy unregisters
        // first, before the WebView is destroyed.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");	
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btnShare.setVisibility(View.GONE);
        mController.getConfig().closeToast();
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        mWebView = (BridgeWebView) findViewById(R.id.wv);
        Intent data = getIntent();
        ss = data.getStringExtra("type");
        mWebView.setDefaultHandler(new DefaultHandler());
        // preferences and token are inherited from the base activity and must be ready before the
        // URL is built.
        preferences = getSharedPreferences("obbelor", MODE_PRIVATE);
        h5Url= preferences.getString("h5url", "-1");
        // Example: with type "my" and get_role "0", url is h5Url + "/activity/?type=2&Token=" +
        // token. With any other type and role "1", url is h5Url + "?type=1&Token=" + token + "&="
        // + the current milliseconds, so each column load gets a distinct URL. Role "0" maps to
        // type 2, and every other role maps to type 1.
        if("my".equals(ss)){
        	tv.setText(getString(R.string.my_column));
        	if ("0".equals(ObbelorApplication.get_role)) {
        		url = h5Url+"/activity/?type=2&Token="+token;
            }else{
            	url = h5Url+"/activity/?type=1&Token="+token;
            }
        }else{
        	 if ("0".equals(ObbelorApplication.get_role)) {
             	tv.setText(getString(R.string.parent_special));
            	 url = h5Url+"?type=2&Token="+token+"&="+System.currentTimeMillis();
             }else{ 
             	tv.setText(getString(R.string.teacher_special));
            	 url = h5Url+"?type=1&Token="+token+"&="+System.currentTimeMillis();
             }      	
        }   
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// JavaScript must be on for the bridge handlers registered below to be reachable from the
		// page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(url);
        // btnCallback and weixinCallback ignore their data and simply answer "true" to the page.
        mWebView.registerHandler("btnCallback", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				function.onCallBack("true");
			}

		});    
        mWebView.registerHandler("weixinCallback",
                new BridgeHandler() {

                    @Override
                    public void handler(String data,
                            CallBackFunction function) {
                    	function.onCallBack("true");

                    }

                });
        // Passes the page's order JSON to payForAliPay. No reply goes through this callback; the
        // result reaches the page later through the Alipay handler and setPayResultBack.
        mWebView.registerHandler("aliPayCallback",
                new BridgeHandler() {

					@Override
					public void handler(String data,CallBackFunction function) {
						payForAliPay(data);
					}
				});
        mWebView.registerHandler("weixinPayCallback",
                new BridgeHandler() {

					@Override
					public void handler(String data,CallBackFunction function) {
						// 判断是否支持微信支付的接口
						boolean isPaySupported = api
								.getWXAppSupportAPI() >= 0x22000001;
						if (isPaySupported) {
							payForChat(data);
						}else{
							ObbelorApplication.showShortToast("您微信版本过低或者没安装微信");
						}
					}
				});  
        // Only what==1 is handled, and it dismisses the loading dialog; other codes are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                	dismissLoadingDialog();
                    break;
                }
            }
        };     
    }
    
	/**
	 * 支付宝支付
	 * 
	 * @param orderObj
	 */
	private void payForAliPay(String orderObj) {
		// Every key is read with getString, so a missing key or malformed JSON throws, and that
		// failure, like a non-numeric amount, ends in the failure toast. The amount is divided by
		// 100: for example, "1990" becomes 19.9f, which is sent as "19.9", and "100" is sent as
		// "1.0".
		try {
			JSONObject orderJson = new JSONObject(orderObj);
			String orderNumber = orderJson.getString("out_trade_no");
			String productName = orderJson.getString("name");
			String description = orderJson.getString("desc");
			String totalFee = orderJson.getString("receipt_amount");
			String notifyUrl = orderJson.getString("notify_url");
			float fee = Float.parseFloat(totalFee) / 100;
			AliPayReqTools payReqTools = new AliPayReqTools(this, handler);
			payReqTools.pay(orderNumber, productName, "" + fee, notifyUrl);
		} catch (Exception e) {
			e.printStackTrace();
			ObbelorApplication.showShortToast("支付失败");
		}
	}

	/**
	 * 支付宝返回值处理
	 * 
	 * @param result
	 */
	private void aliPayResultMsg(Result result) {
		// Parses the result and logs its sign flag and status. The status test uses
		// contains("9000"), so any status holding that substring counts as success, unlike the
		// exact match in handler.
		result.parseResult();
		if (!result.isSignOk) {
			
		}
		DebugLog.s("isSignOk = " + result.isSignOk + ", status = "
				+ result.resultStatus);
		// 判断resultStatus 为“9000”则代表支付成功
		if (result.resultStatus.contains("9000")) {
			setPayResultBack("success");
		} else {
			ObbelorApplication.showShortToast("支付失败");
		}
	}	
    
	/**
	 * 微信支付
	 */
	private void payForChat(String orderObj) {
		try {
			// JSON without "retcode" is treated as a prepay order; JSON with it is treated as a
			// server error whose "retmsg" is logged and shown.
			JSONObject json = new JSONObject(orderObj);
			if (null != json && !json.has("retcode")) {
				appId = json.getString("appid");
				partnerId = "YOUR_WECHAT_PARTNER_ID";
				prepayId = json.getString("prepayId");
				nonceStr = json.getString("nonceStr");
				timeStamp = json.getString("timeStamp");
				packages = json.getString("package");
				// The parameters are joined in ascending key order, as WeChat Pay's signature
				// scheme expects: appid, noncestr, package, partnerid, prepayid, timestamp.
				// "&key=" plus the API key is then appended, and the UTF-8 bytes are MD5-hashed
				// and upper-cased into sign.
				String stringA = "appid=" + appId + "&noncestr=" + nonceStr
						+ "&package=" + packages + "&partnerid=" + partnerId
						+ "&prepayid=" + prepayId + "&timestamp=" + timeStamp;
				String stringSignTemp = stringA + "&key="+"YOUR_WECHAT_API_KEY";
				ObbelorApplication.showLog("SignTemp=="+ stringA);
				byte[] sendBytes = null;
				sendBytes = stringSignTemp.getBytes("UTF8");
				sign = MD5.getMessageDigest(sendBytes).toUpperCase();
				ObbelorApplication.showLog("sign=="+ sign);
				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId = prepayId;
				request.nonceStr = nonceStr;
				request.timeStamp = timeStamp;
				request.packageValue = packages;
				request.sign = sign;
				ObbelorApplication.showShortToast("正常调起支付");
				// The app is registered just before sendReq. The payment outcome is not returned
				// here; this class only learns it through onEventMainThread.
				api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(request);
			} else {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				ObbelorApplication.showShortToast("返回错误" + json.getString("retmsg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ObbelorApplication.showShortToast("支付失败");
		}
	}	  
    /**
     * 支付的结果
     *
     * @param payResultResult
     */
    public void onEventMainThread(Constants.PayResult payResultResult) {
    	Log.d(TAG, "" + payResultResult);
        switch (payResultResult) {
            case success:
                setPayResultBack("success");
                break;
            case cancle:
                ObbelorApplication.showShortToast("用户取消");
                break;
            case fail:
                ObbelorApplication.showShortToast("支付失败");
                break;
            case error:
                ObbelorApplication.showShortToast("未知错误");
                break;
            case share:
            	btnShare.setVisibility(View.VISIBLE);
                break;
            case no:
            	btnShare.setVisibility(View.GONE);
                break;               
        }
    }
    /**
     * Calls the page's "testJavascriptHandler" with the given string and ignores its reply. Every
     * caller in this class passes "success".
     */
    private void setPayResultBack(String payResultStr){
		mWebView.callHandler("testJavascriptHandler", payResultStr,new CallBackFunction() {				
			@Override
			public void onCallBack(String str) {				
			}
		});		
    }
    protected void recycleWebView() {
        // Runs from onDestroy. Repeated calls do nothing because of the null check, and mWebView
        // stays null afterwards.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
    protected void showErrorPage() {
        // Requires the WebView's parent to be a LinearLayout, otherwise the cast throws. Every
        // child except the last is removed and the error view is inserted at index 0: for example,
        // [header, WebView] becomes [errorView, WebView], and the WebView is never removed.
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        initErrorPage();
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webParentView.addView(mErrorView, 0, lp);
        mIsErrorPage = true;
    }    
    protected void hideErrorPage() {
        // Removes every child except the last, which drops the error view that showErrorPage put
        // at index 0.
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();
        mIsErrorPage = false;
        while (webParentView.getChildCount() > 1) {
            webParentView.removeViewAt(0);
        }
    }
    protected void initErrorPage() {
        // The error view is inflated once and reused. Passing a null listener to
        // setOnClickListener still makes the view clickable, so taps on it are consumed without
        // any action.
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.empty_view, null);
            ((TextView) mErrorView.findViewById(R.id.empty_text)).setText(R.string.data_loading_fail);
            mErrorView.setOnClickListener(null);
        }
    }

	public void onClick(View v) {
		// ivBack finishes the activity, and btn_share opens the share popup; any other view id is
		// ignored.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_share:
			showOperatePopWindow();
			break;
		}
	}
    @Override
    protected void onDestroy() {
    	// Unregistering comes first so that no PayResult event touches the WebView after
    	// recycleWebView destroys it.
    	EventBus.getDefault().unregister(this);
    	dismissLoadingDialog();
    	mHandler.removeMessages(1);
        recycleWebView();
        super.onDestroy();
    }
    
 // 分享
  		public void showOperatePopWindow() {
  			// Example: "…?type=1&Token=abc&=123" becomes "…?type=1&=123". Only the exact "&Token="
  			// plus the current token is removed, and a null URL leaves shareDESC null.
  			String pageUrl = mWebView.getUrl();
  			shareDESC = pageUrl == null ? null : pageUrl.replace("&Token=" + token, "");
  			if (shareList == null || shareList.size() < 1) {
  				shareList = ShareUtils.getShareAppByCustom(this);
  			}
  			// A new popup is created only when none is showing and the activity is not finishing;
  			// it is anchored at the bottom center of rootview.
  			if (!(operatePopupWindow != null && operatePopupWindow.isShowing())) {
  				if (this != null) {
  					if (this.isFinishing() == false) {
  						operatePopupWindow = new GrowupOperatePopupWindow(this, shareList, this, this);
  						operatePopupWindow.showAtLocation((View) findViewById(R.id.rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
  					}
  				}
  			}
  		}
  		// 操作弹框的事件处理
  		@Override
  		public void actionItemClick(Object item) {
  			// An entry whose app is missing only produces a toast, with a dedicated message for
  			// the two WeChat entries; copy link is exempt because it needs no app. Installed
  			// entries are matched against string resources, and a name that matches none of them
  			// does nothing.
  			operatePopupWindow.dismiss();
  			ShareEntity shareEntity = (ShareEntity) item;
  			if (!ShareUtils.checkAppExist(this, shareEntity.pName) && !shareEntity.name.equals(Properties.COPY_LINK)) {
  				if (shareEntity.name.equals(Properties.WEIXIN_FRIEND)
  						|| shareEntity.name.equals(Properties.WEIXIN_TIMELINE)) {
  					Toast.makeText(this, getResources().getString(R.string.weChat_client),
  									Toast.LENGTH_SHORT).show();
  				} else {
  					Toast.makeText(this, getResources().getString(R.string.install) + shareEntity.name+ getResources().getString(R.string.client),
  									Toast.LENGTH_SHORT).show();
  				}
  			} else {
  				if (shareEntity.name.equals(getString(R.string.wechat_friends))) {
  					shareToWeiChat();
  				} else if (shareEntity.name.equals(getString(R.string.wechat_moments))) {
  					shareToWeiChatCircle();
  				} else if (shareEntity.name.equals(getString(R.string.sina_Weibo))) {
  					shareToSinaWeibo();
  				} else if (shareEntity.name.equals(getString(R.string.mobile_phone_QQ))) {
  					shareToQQ();
  				} else if (shareEntity.name.equals(getString(R.string.copy_link))) {
  					// The copied text is share_desc, then address, then shareDESC, concatenated
  					// with no separators.
  					Utils.copy(getString(R.string.share_desc)+getString(R.string.address)+shareDESC, this);
  					Toast.makeText(this, getResources().getString(R.string.copy_link),
  							Toast.LENGTH_SHORT).show();
  				}else if (shareEntity.name.equals(getString(R.string.qqspace))) {
  					shareToQQSpace();
  				}
  			}
  		}
  			/**
  			 * Click variant carrying an image id; it does nothing.
  			 */
  			@Override
  			public void actionItemClick(Object item, int imgId) {
  			}
  
  		//click listner
  			@Override
  			public void actionClick(int acitonId) {
  				// Any action id just closes the popup if it is showing.
  				if (operatePopupWindow != null && operatePopupWindow.isShowing()) {
  					operatePopupWindow.dismiss();
  				}
  			}
  			private void shareToWeiChat(){
  				// The WeChat handler is created and added to the SDK on every call. The content
  				// uses the page title as text, a title chosen by ss, shareDESC as the link and a
  				// screenshot as the image.
  				UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_SHARE_APP_ID", "YOUR_WECHAT_SHARE_APP_SECRET");  
  				wxHandler.addToSocialSDK();
  				
  				// 设置微信好友分享内容
  				WeiXinShareContent weixinContent = new WeiXinShareContent();
  				weixinContent.setShareContent(mWebView.getTitle());
  				if("my".equals(ss)){
  					weixinContent.setTitle(getString(R.string.share_product));
  				}else{
  					weixinContent.setTitle(getString(R.string.share_article));
  				}
  				weixinContent.setTargetUrl(shareDESC);
  				weixinContent.setShareImage(getShareImg());
  				mController.setShareMedia(weixinContent);
  				
  				// 执行直接分享
  				mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
  		            @Override
  		            public void onStart() {
  		            }
  		            @Override
  		            public void onComplete(SHARE_MEDIA platform, int stCode,	
  		                    SocializeEntity entity) {
  		                // A status code of 200 shows success; any other code is shown in the
  		                // failure toast.
  		                if (stCode == 200) {
  		                    Toast.makeText(SpecialColumnActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
  		                } else {
  		                    Toast.makeText(SpecialColumnActivity.this, "分享失败 : error code : " + stCode, Toast.LENGTH_SHORT).show();
  		                }
  		            }

  		        });
  				
  			}
  			
  			private void shareToWeiChatCircle(){
  				//朋友圈 
  				UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WECHAT_SHARE_APP_ID", "YOUR_WECHAT_SHARE_APP_SECRET");  
  				// setToCircle(true) makes this handler post to Moments instead of a chat; the rest
  				// matches shareToWeiChat.
  				wxCircleHandler.setToCircle(true);
  				wxCircleHandler.addToSocialSDK();
  				
  				// 设置微信朋友圈分享内容
  				CircleShareContent circleMedia = new CircleShareContent();
  				circleMedia.setShareContent(mWebView.getTitle());
  				//设置朋友圈title
  				if("my".equals(ss)){
  					circleMedia.setTitle(getString(R.string.share_product));
  				}else{
  					circleMedia.setTitle(getString(R.string.share_article));
  				}
  				circleMedia.setShareImage(getShareImg());
  				circleMedia.setTargetUrl(shareDESC);   
  				mController.setShareMedia(circleMedia);
  				// 执行直接分享
  				mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
  		            @Override
  		            public void onStart() {
  		            }
  		            @Override
  		            public void onComplete(SHARE_MEDIA platform, int stCode,
  		                    SocializeEntity entity) {
  		                if (stCode == 200) {
  		                    Toast.makeText(SpecialColumnActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
  		                } else {
  		                    Toast.makeText(SpecialColumnActivity.this, "分享失败 : error code : " + stCode, Toast.LENGTH_SHORT).show();
  		                }
  		            }
  		        });
  			}
  			
  			@Override
  			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  				super.onActivityResult(requestCode, resultCode, data);
  		        /*使用SSO授权登录*/
  		        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
  		        if (ssoHandler != null) {
  		            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
  		        }
  		    }
  
  		protected void shareToSinaWeibo(){
  			// Already authenticated accounts share at once. Otherwise OAuth runs first and sharing
  			// follows only when it completes; an error or a cancel ends silently.
  			mController.getConfig().setSsoHandler(new SinaSsoHandler());
  	          //判断是否已经授权
  	          if(OauthHelper.isAuthenticated(this,SHARE_MEDIA.SINA)){
  	               // 已授权则直接分享内容
  	        	  shareContent(SHARE_MEDIA.SINA);
  	          }else{
  	        	//  进行授权
  	        	  mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
  						@Override
  						public void onStart(SHARE_MEDIA platform) {
  						}
  
  						@Override
  						public void onError(SocializeException e, SHARE_MEDIA platform) {
  						}
  
  						@Override
  						public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
  							shareContent(SHARE_MEDIA.SINA);
  						}
  
  						@Override
  						public void onCancel(SHARE_MEDIA platform) {
  						}
  					});
  	          }
  		}
  		private  void shareContent(SHARE_MEDIA share_MEDIA){
  			// The text is the page title immediately followed by shareDESC with no separator; a
  			// status of 200 shows success, and any other code is shown in brackets.
  			mController.setShareContent(mWebView.getTitle()+ shareDESC);
  			mController.directShare(this, share_MEDIA, new SocializeListeners.SnsPostListener() {
  				@Override
  				public void onStart() {
  				}
  				@Override
  				public void onComplete(SHARE_MEDIA platform, int eCode,	SocializeEntity entity) {
  					String showText = "分享成功";
  					if (eCode != 200) {
  						showText = "分享失败 [" + eCode + "]";
  					}
  					Toast.makeText(SpecialColumnActivity.this, showText, Toast.LENGTH_SHORT).show();
  				}
  			});
  		}
  		
  		protected UMImage getShareImg() {
  			// Takes a screenshot and falls back to the launcher icon when the capture throws or
  			// returns null.
  			UMImage img = null;
  			Bitmap bm = null;
  			try {
  				bm = takeScreenShot(this);
  			} catch (Exception e) {
  				new UMImage(this, R.drawable.ic_launcher);
  			}
  			if (bm != null) {
  				img = new UMImage(this, bm);
  			} else {
  				img = new UMImage(this, R.drawable.ic_launcher);
  			}
  			return img;
  		}
  		
	
		protected void shareToQQ(){
			//参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
			// Set up like the WeChat share, but postShare gets a null listener, so no result toast
			// is shown.
			qqSsoHandler.addToSocialSDK();
			
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(mWebView.getTitle());
			if("my".equals(ss)){
				qqShareContent.setTitle(getString(R.string.share_product));
			}else{
				qqShareContent.setTitle(getString(R.string.share_article));
			}
			qqShareContent.setShareImage(getShareImg());
			qqShareContent.setTargetUrl(shareDESC);
			mController.setShareMedia(qqShareContent);
	       //执行直接分享
			mController.postShare(this, SHARE_MEDIA.QQ, null);
		}
		protected void shareToQQSpace(){
			//参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
			// Sets up the QZone handler and content as in shareToQQ; the result is likewise not
			// reported.
			qZoneSsoHandler.addToSocialSDK();
			
			QZoneShareContent qzone = new QZoneShareContent();
			//设置分享文字
			qzone.setShareContent(mWebView.getTitle());
			//设置点击消息的跳转URL
			qzone.setTargetUrl(shareDESC);
			//设置分享内容的标题
			if("my".equals(ss)){
				qzone.setTitle(getString(R.string.share_product));
			}else{
				qzone.setTitle(getString(R.string.share_article));
			}
			//设置分享图片
			qzone.setShareImage(getShareImg());
			mController.setShareMedia(qzone);
		    mController.postShare(this, SHARE_MEDIA.QZONE, null);
		}
		/**
		 * Initialized during construction, before onCreate, which already uses it to reach the
		 * social config.
		 */
		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share"); 
		/***
		  * 获取指定Activity的屏幕快照
		  * @param activity
		  * @return
		  */
		private static Bitmap takeScreenShot(Activity activity) {
		 // View是你需要截图的View
		  View view = activity.getWindow().getDecorView();
		  // Captures the decor view's drawing cache and crops off the top statusBarHeight rows.
		  // For example, on a 1080x1920 display with frame.top 72, the crop starts at y=72 and is
		  // 1080x1848. Any exception here, such as a missing cache, is caught in getShareImg.
		  view.setDrawingCacheEnabled(true);
		  view.buildDrawingCache();
		  Bitmap b1 = view.getDrawingCache();

		  // 获取状态栏高度
		  Rect frame = new Rect();
		  activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		  int statusBarHeight = frame.top;

		  // 获取屏幕长和高
		
		  int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		  int height = activity.getWindowManager().getDefaultDisplay().getHeight();

		  // 去掉状态栏
		  Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
		    - statusBarHeight);
		  // The cache is destroyed only after the cropped bitmap has been created from it.
		  view.destroyDrawingCache();
		  return b;
		}
		 /**
		  * after click back key, result operate
		  */
		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back walks the WebView history first and finishes only when there is none, always
		  // returning true. Every other key returns false without calling super.
		  boolean result = false;

		  switch (keyCode) {
		  case KeyEvent.KEYCODE_BACK:{
			  if(mWebView.canGoBack()){
				  mWebView.goBack(); 
			  }
			  else{
				  finish();
			  }
		     result = true;
		   }
		
		  }

		  return result;
		 }

	 @Override
    public void finish() {
    	// Clears the window's whole view tree before finishing; this applies to both the back key
    	// and ivBack, since both call finish.
    	ViewGroup view = (ViewGroup) getWindow().getDecorView();  
    	view.removeAllViews();  
    	super.finish();
    	
    }	 
}
