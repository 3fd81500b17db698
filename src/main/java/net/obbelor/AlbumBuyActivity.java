/*
 * Runs the album purchase screen. It loads the current and original price, lets the user pick
 * Alipay or WeChat, asks the server for a payment order and hands that order to the chosen payment
 * SDK. handler goes to AliPayReqTools for the Alipay path, and Constants.PayResult events posted
 * on EventBus reach onEvent. That is why the activity registers in onCreate and unregisters in
 * onDestroy. Both server calls show a loading dialog that their onFinish dismisses on success and
 * failure alike, and a success result from either channel toasts and closes the screen.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import net.obbelor.aliplay.AliPayReqTools;
import net.obbelor.aliplay.PayResult;
import net.obbelor.entities.VideoPrice;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.wxapi.Constants;
import net.obbelor.wxapi.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

public class AlbumBuyActivity extends PortraitBaseActivity implements
        View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCurrentCost;// 现在价格
    private TextView tvPrice;// 原来价格
    private RadioButton checkAlipay, checkWeChat;
    private Button bt_buy_now;// 立即购买
    private VideoPrice mVideoPrice;
    private IWXAPI api;
    /**
     * These order fields are filled in payForWeChat from the server reply. The same values feed
     * both the sign string and the PayReq.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packages;
    private String sign;
    private String trade_type;
    /**
     * Runs on the thread that created it, the UI thread here. When what is 1, msg.obj is a result
     * string parsed by PayResult. When what is 2, msg.obj is shown in a toast. Any other what
     * value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ObbelorApplication.showShortToast("支付成功");
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ObbelorApplication.showShortToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败,包括用户主动取消支付和web端是否可以登录等错误码
                            Toast.makeText(AlbumBuyActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2: {
                    Toast.makeText(AlbumBuyActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyalbum);
        // The same app id is registered again in payForWeChat right before each request is sent.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration lets onEvent receive Constants.PayResult events. The unregister in
        // onDestroy must stay, or the bus keeps a reference to this finished activity.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCurrentCost = (TextView) findViewById(R.id.video_currentCost);// 现价钱
        tvPrice = (TextView) findViewById(R.id.video_primeCost);// 原价钱
        checkAlipay = (RadioButton) findViewById(R.id.choice_style_radio0);
        checkWeChat = (RadioButton) findViewById(R.id.choice_style_radio1);
        bt_buy_now = (Button) findViewById(R.id.btn_buy_now);//现在购买
        tvTitle.setText("相册购买");
        ivBack.setOnClickListener(this);
        bt_buy_now.setOnClickListener(this);
        // WeChat starts checked, so tapping buy without changing the choice requests pay type 4.
        checkWeChat.setChecked(true);
        getvideoPrice();
    }

    /**
     * 获取视频或相册价格
     */
    private void getvideoPrice() {
        showLoadingDialog("");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        // addCommParams gets the endpoint name along with the params, and the set it returns is
        // what gets posted.
        params = HttpHelper.addCommParams(HttpConstants.GET_VIDEO_PRICE, params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_VIDEO_PRICE,
                params, new TextHttpResponseHandler() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A result of 0 carries the prices under query. Any other value
                            // carries a message to show. A reply that is not JSON or lacks these
                            // keys throws and is only printed, leaving both price fields
                            // unchanged.
                            int result = jsonObject.getInt("result");
                            if(result==0){
                                Gson gson = new Gson();
                                mVideoPrice = gson.fromJson(jsonObject.getJSONObject("query").toString(), VideoPrice.class);
                                tvPrice.setText("￥" + mVideoPrice.getPrimeCost());
                                // OR-ing the flag keeps the paint's existing flags and adds a
                                // strike-through, so the original price shows crossed out next to
                                // the current one.
                                tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                tvCurrentCost.setText("￥" + mVideoPrice.getCurrentCost());
                            } else {
                                String message = jsonObject.getString("message");
                                ObbelorApplication.showShortToast(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        ObbelorApplication.showShortToast(responseString);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_now:// 购买相册
                // The pay type goes to the server as a string and also decides, in onSuccess,
                // which SDK handles the reply. If neither button is checked, no order is
                // requested.
                int payType=0;
                if(checkAlipay.isChecked()) {
                    payType=3;   //支付宝
                } else if(checkWeChat.isChecked()) {
                    payType=4;   //微信
                } else {
                    return;
                }
                getPayOrder(payType);
                break;
            case R.id.ivBack:// 返回
                finish();
                break;
            default:
                break;
        }
    }

    private void getPayOrder(final int type) {
        showLoadingDialog("");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params.put("payType", "" + type);
        params = HttpHelper.addCommParams(HttpConstants.GET_PAYMENT_ORDER, params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_PAYMENT_ORDER, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String message;
                    // Only a result of 0 goes on. Type 3 passes the query string to payForAliPay,
                    // and any other type takes the WeChat path. Both payment paths return early,
                    // so the toast below shows only the server message or the WeChat warning.
                    if(json.getInt("result")==0){
                        if(type==3) {
                            String query = json.getString("query");
                            payForAliPay(query);
                            return;
                        } else {
                            // WeChat must report a supported API level of at least 0x22000001.
                            // Anything lower shows the version warning and sends no request.
                            boolean iswxPay = api.getWXAppSupportAPI() >= 0x22000001;
                            if (iswxPay) {
                                String query = json.getString("query");
                                payForWeChat(query);
                                return;
                            } else {
                                message = "您微信版本过低或者没安装微信";
                            }
                        }
                    } else {
                        message = json.getString("message");
                    }
                    ObbelorApplication.showShortToast(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                ObbelorApplication.showShortToast(responseString);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Parses the order JSON from the server, signs it and sends a PayReq to WeChat. Any parse
     * failure is printed and nothing is sent.
     */
    private void payForWeChat(String response){
        try {
            JSONObject jsonobj=new JSONObject(response);
            if (jsonobj!=null) {
                appId = jsonobj.getString("appid");
                partnerId = "YOUR_PARTNER_ID";
                prepayId = jsonobj.getString("prepay_id");
                nonceStr = jsonobj.getString("nonce_str");
                timeStamp = jsonobj.getString("timeStamp");
                packages = jsonobj.getString("package");
                // The pairs are listed in alphabetical key order and joined by &. For example,
                // appid=a, noncestr=n, package=p, partnerid=q, prepayid=r and timestamp=t give
                // appid=a&noncestr=n&package=p&partnerid=q&prepayid=r&timestamp=t, and then the
                // key field is appended. The MD5 digest of its UTF-8 bytes, upper-cased, becomes
                // sign. Reordering or renaming a pair changes the digest.
                String str="appid="+appId+"&noncestr="+nonceStr+"&package="+packages
                        +"&partnerid="+partnerId+"&prepayid="+prepayId+"&timestamp="+timeStamp;
                String SignTemp =str+"&key=YOUR_API_KEY";//最后再加上商户密钥Key字段
                sign= MD5.getMessageDigest(SignTemp.getBytes("UTF8")).toUpperCase();
                ObbelorApplication.showLog("sign=="+sign);
                // Every PayReq field is copied from the same values that went into the sign
                // string, so any change to one side must be matched on the other.
                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId =partnerId;
                request.prepayId= prepayId;
                request.nonceStr= nonceStr;
                request.timeStamp= timeStamp;
                request.packageValue = packages;
                request.sign= sign;
                ObbelorApplication.showShortToast("开始支付");
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(request);
            } else {
                ObbelorApplication.showShortToast("返回错误" + jsonobj.getString("retmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the order number, name, price and notify URL from the query JSON and passes them, with
     * handler, to AliPayReqTools.pay.
     */
    private void payForAliPay(String query) {
        try {
            JSONObject json = new JSONObject(query);
            String orderNumber = json.getString("number");
            String orderName = json.getString("name");
            String price = json.getString("price");
            String notifyUrl = json.getString("notify_url");

            AliPayReqTools payTools = new AliPayReqTools(this,handler);
            payTools.pay(orderNumber, orderName, price, notifyUrl);
        } catch (Exception e){

        }
    }

    /**
     * Only success closes the screen. cancle, fail and error each toast their own message, and any
     * other value returns without a toast.
     */
    public void onEvent(Constants.PayResult result) {
        String message;
        switch (result){
            case success:
                ObbelorApplication.showShortToast("支付成功");
                finish();
                return;
            case cancle:
                message = "用户取消";
                break;
            case fail:
                message = "支付失败";
                break;
            case error:
                message = "未知错误";
                break;
            default:
                return;
        }

        ObbelorApplication.showShortToast(message);
    }
}
