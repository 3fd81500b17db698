/*
 * Shows a list of cameras for live and recorded video, and swaps in purchase, expiry or contact-us
 * prompts when the server reports that the service is unavailable. Startup runs in a fixed order:
 * getEZToken caches a player token under "ystoken", its onFinish calls getTGVideoList, and
 * parserData rebuilds mVideoList from that response. For each camera with a CameraNodeId,
 * parserData fires two more requests whose callbacks update that same HKCameras object in place
 * and rebuild the adapter. A row tap reads the cached token and the camera's online and status
 * flags to choose between PlayActivity, PlayBackActivity or a toast. A CHANGE_STATUS_ACTION
 * broadcast reloads the list.
 */
package net.obbelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ezuikit.open.PlayActivity;
import com.ezuikit.open.PlayBackActivity;
import com.ezvizuikit.open.EZUIPlayer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.HKVideoAdapter;
import net.obbelor.common.PListView;
import net.obbelor.entities.HKCameras;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.ACache;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlVideoActivity extends PortraitBaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private PListView mListView;
    /**
     * Shared by the list request, the per-camera callbacks and the item click handler; it is
     * cleared and refilled on each list load, and the adapter is built on this same list object.
     */
    private List<HKCameras> mVideoList = new ArrayList<>();
    private ChangeStutasBroadcastReceiver changeReceiver;
    /**
     * Broadcast action that makes the registered receiver reload the camera list.
     */
    public static final String CHANGE_STATUS_ACTION = "net.obbelor.teacher.CHANGE_STATUS_ACTION";
    private HKVideoAdapter videoAdapter;
    private View tv_tip_info;
    private Button toBuy;
    private TextView mOverTxt;
    private TextView mTelTxt;
    /**
     * Written by the item click handler and also by getStatusInfo callbacks, so it holds whichever
     * of the two ran last.
     */
    private int status;
    private int online;
    private String eztoken;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_video);
        /** 友盟统计 ***/
        MobclickAgent.updateOnlineConfig(this);
        // Persistent cache that carries the player token ("ystoken") from getEZToken to the camera
        // requests and to the started player activities.
        aCache = ACache.get(this);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        mListView = (PListView) findViewById(R.id.lv_data);

        // Pull-to-refresh and load-more stay off; reloads come only from the startup chain or the
        // status broadcast.
        mListView.setFastScrollEnabled(false);
        mListView.setScrollingCacheEnabled(false);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        ivBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText("视频直播");
        tv_tip_info = findViewById(R.id.tv_tip_info);
        toBuy = (Button) findViewById(R.id.btn_go_buy);
        mOverTxt = (TextView) findViewById(R.id.overdue_txt);
        mTelTxt = (TextView) findViewById(R.id.to_tel_txt);
        tv_tip_info.setOnClickListener(this);
        mTelTxt.setOnClickListener(this);
        toBuy.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String acesstoken = aCache.getAsString("ystoken");
                // The click position is one higher than the list index, so position 1 maps to
                // mVideoList.get(0); every lookup in this handler uses position - 1.
                EZUIPlayer.EZUIKitPlayMode playMode = EZUIPlayer.getUrlPlayType(mVideoList.get(position - 1).getLiveUrl());
                online = mVideoList.get(position - 1).getOnline();
                status = mVideoList.get(position - 1).getStatus();
                // Live play needs both status == 1 and online == 1; if either flag is off, the
                // toast shows only when the URL is not a recording, because recordings are handled
                // by the next block.
                if(status == 1 && online == 1)
                {
                    if (mVideoList.size() > 0 && playMode == EZUIPlayer.EZUIKitPlayMode.EZUIKIT_PLAYMODE_LIVE) {
                        Intent intent = new Intent(HtmlVideoActivity.this, PlayActivity.class);
                        intent.putExtra("livezurl", mVideoList.get(position - 1).getLiveUrl());
                        intent.putExtra("ystoken", acesstoken);
                        intent.putExtra("isopen", status);
                        startActivity(intent);

                    }
                }else if (playMode != EZUIPlayer.EZUIKitPlayMode.EZUIKIT_PLAYMODE_REC){
                    ObbelorApplication.showShortToast("暂时无法直播");
                }
                // Runs apart from the status check, so a recording URL opens playback even when
                // status or online is 0.
                if (mVideoList.size() > 0 && playMode == EZUIPlayer.EZUIKitPlayMode.EZUIKIT_PLAYMODE_REC) {
                    Intent intent = new Intent(HtmlVideoActivity.this, PlayBackActivity.class);
                    intent.putExtra("recezurl", mVideoList.get(position - 1).getLiveUrl());
                    intent.putExtra("ystoken", acesstoken);
                    startActivity(intent);
                }

            }
        });
        // Starts the chain: the token request's onFinish runs the list request, so the list is
        // fetched whether or not the token call succeeded.
        getEZToken();
        changeReceiver = new ChangeStutasBroadcastReceiver();
        IntentFilter changeFilter = new IntentFilter();
        // Registered at runtime with a high priority; it is unregistered in onDestroy.
        changeFilter.setPriority(1000);
        changeFilter.addAction(CHANGE_STATUS_ACTION);
        registerReceiver(changeReceiver, changeFilter);
    }

    /**
     * Makes a new adapter over mVideoList on each call, so the ListView shows the latest values of
     * the shared camera objects.
     */
    private void loadDatas()
    {
        videoAdapter = new HKVideoAdapter(this,mVideoList);
        mListView.setAdapter(videoAdapter);
    }
    /**
     * 获取云视频列表
     */
    private void getTGVideoList() {
        // The dialog is dismissed in onFinish, which the handler runs after either onSuccess or
        // onFailure.
        showLoadingDialog("");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("Token", ObbelorApplication.token);
        params.put("uid", ObbelorApplication.uid);
        // Adds the shared request parameters for this endpoint on top of Token and uid.
        RequestParams rp = HttpHelper.addCommParams(HttpConstants.GET_TG_VIDEO_LIST, params);
        client.post(HttpConstants.GET_API + HttpConstants.GET_TG_VIDEO_LIST, rp,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ObbelorApplication.showShortToast("获取视频列表失败，请检查网络");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Parsing happens before onFinish, so loadDatas there sees the new list;
                        // on failure the earlier list is shown again.
                        parserData(responseString);
                        Log.e("weixx",responseString);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        // Rebuilds the adapter even when parserData cleared the list and returned
                        // early on an error code, so an empty list is shown then.
                        loadDatas();
                    }
                });
    }

    public void getEZToken(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(HttpConstants.GET_API + "/Api_888.app", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only result 0 stores the token; any other result or unparseable body leaves the
                // previously cached "ystoken" in place.
                try {
                    JSONObject object = new JSONObject(responseString);
                    int eturl = object.optInt("result");
                    if (eturl == 0) {
                        eztoken = object.getString("query");
                        aCache.put("ystoken", eztoken);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Skips the list request if the user has already left the screen while the token
                // call was running.
                if (!isFinishing()) {
                    getTGVideoList();
                }
            }
        });
    }

    /**
     * Fetches device info for one camera; a 200 reply with data.status overwrites that camera's
     * online flag and redraws the list.
     */
    public void getCamaraInfo(final HKCameras tgc){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("accessToken", aCache.getAsString("ystoken"));
        // The camera's CameraNodeId is sent as the device serial.
        params.put("deviceSerial", tgc.getCameraNodeId());
        String url = HttpConstants.GET_API + "/api/lapp/device/info";
        RequestParams rp = HttpHelper.addCommParams(url, params);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    if (object.has("code")) {
                        int code = object.getInt("code");
                        // Replies without code 200, without data, or without data.status change
                        // nothing; the response is still logged.
                        if (code == 200) {
                            if (object.has("data")) {
                                JSONObject datas = object.getJSONObject("data");
                                    if (datas.has("status")) {
                                        int s = datas.getInt("status");
                                        tgc.setOnline(s);
                                        loadDatas();
                                        Log.e("YSAPI摄像头在线状态",String.valueOf(s));
                                    }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("摄像头信息", responseString);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests live address info for one camera and copies each returned entry's status into the
     * camera and the activity field.
     */
    public void getStatusInfo(final HKCameras tgc){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
         params.put("accessToken", aCache.getAsString("ystoken"));
         // Source is the node id with ":1" appended, e.g. a node id of "ABC" sends "ABC:1".
         params.put("source", tgc.getCameraNodeId() + ":1");
        String url = HttpConstants.GET_API + "/api/lapp/live/address/get";
        RequestParams rp = HttpHelper.addCommParams(url, params);
        client.post(url, rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    if (object.has("code")) {
                        int code = object.getInt("code");
                        if (code == 200) {
                            if (object.has("data")) {
                                JSONArray dataArr = object.getJSONArray("data");
                                int size = dataArr.length();
                                // An empty data array only shows a toast; the camera keeps the
                                // status it had.
                                if (size == 0) {
                                    Toast.makeText(HtmlVideoActivity.this, "暂未获取到数据！", Toast.LENGTH_SHORT).show();
                                }
                                for (int i = 0; i < size; i++) {
                                    JSONObject libInfo = dataArr.getJSONObject(i);
                                    if (libInfo.has("status")) {
                                        // With several entries, the last one that has a status
                                        // wins, and the adapter is rebuilt once per entry.
                                        status = libInfo.getInt("status");
                                        tgc.setStatus(status);
                                        loadDatas();
                                        Log.e("YSAPI直播状态", String.valueOf(status));
                                    }

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("摄像头直播状态信息", responseString);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ivBack)) {
            finish();
        }else if(v.equals(mTelTxt)){
            // ACTION_CALL places the call directly rather than opening the dialer, which Android
            // allows only with the call permission granted.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
        }else if(v.equals(toBuy)){
            Intent intent = new Intent(this,VideoBuyActivity.class);
            startActivity(intent);
        }
    }

    private void parserData(String responseString) {
        // Cleared before parsing, so error codes, missing keys or a JSONException all leave the
        // list empty.
        mVideoList.clear();
        try {
            JSONObject jObject = new JSONObject(responseString);
            if (jObject.has("result")) {
                int result = jObject.getInt("result");
                if (result == 0) {
                    tv_tip_info.setVisibility(View.GONE);
                    if (jObject.has("query")) {
                        JSONObject query = jObject.getJSONObject("query");
                        if (query.has("cameras")) {
                            JSONArray arr = query.getJSONArray("cameras");
                            int size = arr.length();
                            if (size == 0) {
                                Toast.makeText(HtmlVideoActivity.this, "暂未获取到视频点数据！", Toast.LENGTH_SHORT).show();
                            }
                            for (int i = 0; i < size; i++) {
                                JSONObject array = arr.getJSONObject(i);
                                HKCameras camera = new HKCameras();
                                // The camera's two status requests are sent before its other
                                // fields are filled; their replies arrive later on the same
                                // object, which is by then in mVideoList.
                                if(array.has("CameraNodeId"))
                                {
                                   String cameranodeid = array.getString("CameraNodeId");
                                    camera.setCameraNodeId(cameranodeid);
                                    aCache.put("deviceserial", cameranodeid);
                                    getCamaraInfo(camera);
                                    getStatusInfo(camera);
                                }
                                if (array.has("Id")) {
                                    camera.setId(array.getLong("Id"));
                                }
                                if (array.has("LVSsid")) {
                                    camera.setLVSsid(array.getString("LVSsid"));
                                }
                                if (array.has("cid")) {
                                    camera.setCid(array.getString("cid"));
                                }
                                if (array.has("desc")) {
                                    camera.setDesc(array.getString("desc"));
                                }
                                if (array.has("liveUrl")) {
                                    camera.setLiveUrl(array.getString("liveUrl"));
                                }
                                if (array.has("sid")) {
                                    camera.setSid(array.getString("sid"));
                                }
                                if (array.has("isPublic")) {
                                    camera.setIsPublic(array.getInt("isPublic"));
                                }
                                // The list's "status" key sets the online flag, not status; status
                                // comes only from getStatusInfo.
                                if (array.has("status")) {
                                    camera.setOnline(array.getInt("status"));
                                }
                                mVideoList.add(camera);
                            }
                        }
                    }
                } else if (result == -4) {
                    // Each handled error code shows the tip area and maps to updateView by its
                    // absolute value, e.g. -5 calls updateView(5).
                    tv_tip_info.setVisibility(View.VISIBLE);
                    updateView(4);
                    return;
                } else if (result == -5) {
                    tv_tip_info.setVisibility(View.VISIBLE);
                    updateView(5);
                    return;
                } else if (result == -6) {//已关闭
                    tv_tip_info.setVisibility(View.VISIBLE);
                    updateView(6);
                    return;
                }else if(result == -7){//未安装设备
                    tv_tip_info.setVisibility(View.VISIBLE);
                    updateView(7);
                    return;
                } else if (result!=0&&result!=-4&&result!=-5&&result!=-6){
                    tv_tip_info.setVisibility(View.VISIBLE);
                    String message = jObject.has("message") ? jObject.getString("message") : null;
                    ObbelorApplication.showShortToast(message == null ? "未获取到数据，请拨打400-000-0000进行咨询!" : message);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateView(int result)
    {
        // Each case sets all three tip widgets: 4 shows only the buy button, 5 shows the expiry
        // text and the buy button, 6 and 7 show only the underlined contact text with its own
        // message; other values leave them as they are.
        switch (result)
        {
            case 4:
                mOverTxt.setVisibility(View.GONE);
                mTelTxt.setVisibility(View.GONE);
                toBuy.setVisibility(View.VISIBLE);

                break;
            case 5:
                mOverTxt.setVisibility(View.VISIBLE);
                mTelTxt.setVisibility(View.GONE);
                toBuy.setVisibility(View.VISIBLE);
                break;
            case 6:
                mOverTxt.setVisibility(View.GONE);
                mTelTxt.setVisibility(View.VISIBLE);

                // Html.fromHtml is used only to underline the text, so it reads as a link; tapping
                // it triggers the call in onClick.
                mTelTxt.setText( Html.fromHtml("<u>"+"视频服务已被关闭，如有需求请拨打400-000-0000进行咨询!"+"</u>"));
                toBuy.setVisibility(View.GONE);
                break;
            case 7:
                mOverTxt.setVisibility(View.GONE);
                mTelTxt.setVisibility(View.VISIBLE);
                mTelTxt.setText( Html.fromHtml("<u>"+"本园还没安装视频直播设备，园方如有需求请拨打400-000-0000进行咨询"+"</u>"));
                toBuy.setVisibility(View.GONE);
                break;
        }
    }

    public class ChangeStutasBroadcastReceiver extends BroadcastReceiver {

        public ChangeStutasBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast runs only the list request; the token is not refreshed here.
            getTGVideoList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before onCreate reached the registration.
        if(changeReceiver != null)
            unregisterReceiver(changeReceiver);
    }
}
