/*
 * Checks both directions of the bridge and the screens built on it: the activity and teacher
 * columns, the bridge demo page, and the questionnaire's file chooser. pageLoaded and pageSends
 * call the WebView's client as the WebView would, and received() decodes the last script the
 * bridge evaluated, so each step pairs a message into the app with the answer it produced. login()
 * signs in on the test server and stores token, uid, role, t and h5url in preferences, which the
 * column screens read to build their URLs. The pay flows reuse the static PayTask.testOnlyPaid
 * flag, reset in a finally block.
 */
package net.obbelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.obbelor.jsbridge.BridgeWebView;
import com.obbelor.jsbridge.DefaultHandler;

import de.greenrobot.event.EventBus;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import net.obbelor.entities.ShareEntity;
import net.obbelor.http.ObbelorGet2ApiImpl;
import net.obbelor.wxapi.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The JS bridge and its pages. Robolectric runs no JavaScript: the test plays the page's part. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /** The page has loaded: the bridge's client hears it as from the WebView. */
    private static void pageLoaded(WebView view) {
        // onPageFinished is where the bridge injects its script and delivers calls queued before
        // the load, as the tests below rely on.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    /** The page's jsbridge.js sends the message: it loads the message's URL. */
    private static void pageSends(WebView view, String json) {
        // URLEncoder writes spaces as +, so they are turned into %20 and decode back to spaces.
        String url = "obbelorbridge://send/" + URLEncoder.encode(json, StandardCharsets.UTF_8).replace("+", "%20");
        // The client must claim the bridge URL by returning true, or the WebView would go on to
        // load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    private static String call(String handlerName, String data, String callbackId) throws Exception {
        // Putting a null value in org.json's JSONObject removes the key, so a null data or
        // callbackId is simply absent from the message.
        return new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", callbackId).toString();
    }

    /** The message the app last handed to the page (ObbelorBridge._receive("<json>")). */
    private static JSONObject received(WebView view) throws Exception {
        String script = shadowOf(view).getLastEvaluatedJavascript();
        // The last two characters, the call's closing parenthesis and the one after it, are
        // dropped; the argument is a quoted string, read through a one-element JSON array to undo
        // its escapes.
        String quoted = script.substring("ObbelorBridge._receive(".length(), script.length() - 2);
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    private static String get(String url) throws Exception {
        // Fetches the page as the WebView would, so the test can read its HTML directly.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs in as the login screen does, storing what the screens read; answers the token. */
    private static String login(String mobile, String pwd) throws Exception {
        // TestApp.server() is called first so the server exists before posting.
        TestApp.server();
        JSONObject query = new JSONObject(TestApp.post(ObbelorGet2ApiImpl.LOGIN, "mobile=" + mobile + "&pwd=" + pwd))
                .getJSONObject("query");
        // These are the preference keys the column screens read when building their page URLs.
        TestApp.prefs().edit().putString("token", query.getString("token")).putString("uid", query.getString("userid"))
                .putInt("usermold", query.getInt("usermold")).putString("t", query.getString("t"))
                .putString("h5url", query.getString("h5url")).commit();
        return query.getString("token");
    }

    /** The grid of the share popup last shown. */
    private static GridView shareGrid() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails unless the last popup is still showing, so a click that opened nothing cannot
        // pass.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.share_grid);
    }

    private static SpecialColumnActivity column(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialColumnActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SpecialColumnActivity.class, intent).setup().get();
    }

    @Test
    public void pageCallReachesItsHandlerOrTheDefaultAndTheAnswerCarriesTheCallbackId() throws Exception {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication(), null);
        pageLoaded(view);
        // Loading injects the bridge script that defines the page-side ObbelorBridge object.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("window.ObbelorBridge = {"));
        List<String> heard = new ArrayList<>();
        view.registerHandler("echo", (data, function) -> {
            heard.add(data);
            function.onCallBack("re:" + data);
        });
        // The default handler answers calls to unregistered names with empty data, and the named
        // handler is not run for them.
        view.setDefaultHandler(new DefaultHandler());
        pageSends(view, call("echo", "hi", "js_cb_7"));
        assertEquals(List.of("hi"), heard);
        // The answer carries the page's callback id back as responseId, together with the
        // handler's data.
        assertEquals("{\"responseId\":\"js_cb_7\",\"responseData\":\"re:hi\"}", received(view).toString());
        pageSends(view, call("nobody", "hi", "js_cb_8"));
        assertEquals("{\"responseId\":\"js_cb_8\",\"responseData\":\"\"}", received(view).toString());
        assertEquals(List.of("hi"), heard);
    }

    @Test
    public void appCallWaitsForThePageAndItsAnswerReachesTheCallback() throws Exception {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication(), null);
        List<String> answers = new ArrayList<>();
        view.callHandler("testJavascriptHandler", "ping", answers::add);
        // Before the page loads nothing is evaluated: the call waits until onPageFinished sends
        // it.
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        pageLoaded(view);
        JSONObject call = received(view);
        // The app's call holds the handler name, the data and a generated callback id, which the
        // test reads back to answer it.
        assertEquals(call("testJavascriptHandler", "ping", call.getString("callbackId")), call.toString());
        pageSends(view, new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", "pong").toString());
        // A second answer with the same id reaches nothing; only the first answer for an id is
        // delivered.
        pageSends(view, new JSONObject().put("responseId", call.getString("callbackId")).put("responseData", "again").toString());
        assertEquals(List.of("pong"), answers);
    }

    @Test
    public void activityColumnOfTheParentReachesTheHandlersAndAnswersThePayment() throws Exception {
        // a parent of 彩虹幼儿园, which is not the first school
        TestApp.server().state().joinClass(TestApp.server().state().register("13900020401", "123456", "小禾"), "41");
        String token = login("13900020401", "123456");
        SpecialColumnActivity screen = column("my");
        WebView wv = screen.findViewById(R.id.wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        // Type my loads the activity page with type 2 and the session token appended.
        assertEquals(TestApp.server().baseUrl() + "/h5/4/activity/?type=2&Token=" + token, url);
        assertEquals("活动专栏", TestApp.text(screen, R.id.tvTitle));
        // The served page lists only this school's activities, not those of another school.
        String page = get(url);
        assertTrue(page.contains("活动 · 彩虹幼儿园") && page.contains("亲子运动会报名"));
        assertFalse(page.contains("绘本教学培训"));
        pageLoaded(wv);
        pageSends(wv, call("btnCallback", "", "js_cb_1"));
        // btnCallback answers the string true.
        assertEquals("true", received(wv).getString("responseData"));

        // The pay buttons' orders are read from the page's data-order attributes and sent as the
        // page would, without callback ids.
        Matcher alipay = Pattern.compile("data-handler=\"aliPayCallback\" data-order='([^']*)'").matcher(page);
        Matcher weixin = Pattern.compile("data-handler=\"weixinPayCallback\" data-order='([^']*)'").matcher(page);
        assertTrue(alipay.find() && weixin.find());
        pageSends(wv, call("aliPayCallback", alipay.group(1), null));
        // Alipay answers unpaid, and WeChat is not installed on the device.
        Wait.until(() -> ShadowToast.showedToast("支付失败"));
        pageSends(wv, call("weixinPayCallback", weixin.group(1), null));
        assertTrue(ShadowToast.showedToast("您微信版本过低或者没安装微信"));

        // With a paid answer the screen calls the page's testJavascriptHandler with success; the
        // finally block resets the flag so a failed wait cannot leave it set for other tests.
        PayTask.testOnlyPaid = true;
        try {
            pageSends(wv, call("aliPayCallback", alipay.group(1), null));
            Wait.until(() -> shadowOf(wv).getLastEvaluatedJavascript().contains("testJavascriptHandler"));
        } finally {
            PayTask.testOnlyPaid = false;
        }
        assertEquals("success", received(wv).getString("data"));
    }

    @Test
    public void teacherColumnSharesThePageLinkAndGoesBack() throws Exception {
        String token = login("13800000002", "654321");
        SpecialColumnActivity screen = column("interact");
        WebView wv = screen.findViewById(R.id.wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        // The teacher column's URL carries type 1, the token, and an empty-named parameter after
        // it.
        assertTrue(url.startsWith(TestApp.server().baseUrl() + "/h5/1?type=1&Token=" + token + "&="));
        assertEquals("教师专栏", TestApp.text(screen, R.id.tvTitle));
        assertTrue(get(url).contains("户外游戏的组织方法"));

        View share = screen.findViewById(R.id.btn_share);
        // Posting the share event on EventBus makes the share button visible.
        EventBus.getDefault().post(Constants.PayResult.share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        GridView grid = shareGrid();
        assertEquals(List.of("微信好友", "微信朋友圈", "新浪微博", "QQ好友", "QQ空间", "复制链接"), IntStream.range(0, 6)
                .mapToObj(i -> ((ShareEntity) grid.getAdapter().getItem(i)).name).toList());
        assertEquals(6, grid.getAdapter().getCount());
        // The sixth entry copies the link, with a prefix, to the clipboard.
        grid.performItemClick(null, 5, 5);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // the shared link leaves out the user's session token
        String shared = url.replace("&Token=" + token, "");
        assertEquals("分享地址：" + shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // WeChat friends: without the WeChat app a hint; with it, the share intent to WeChat
        share.performClick();
        shareGrid().performItemClick(null, 0, 0);
        assertTrue(ShadowToast.showedToast("请先安装微信客户端"));
        // Installing a package with WeChat's package name in the shadow package manager makes the
        // app see WeChat; the share then goes out as an ACTION_SEND intent to that package
        // carrying the tokenless link.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(screen.getPackageManager()).installPackage(weixin);
        share.performClick();
        shareGrid().performItemClick(null, 0, 0);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(shared));
        assertTrue(ShadowToast.showedToast("分享成功"));

        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bridgePageGetsTheVersionNameAndItsPayCallsReachThePayServices() throws Exception {
        // The page is loaded during setup; on load the app calls runtimeInfo with the version name
        // 1.0, and it answers the page's own runtimeInfo call with the same value.
        WebViewActivity screen = Robolectric.setupActivity(WebViewActivity.class);
        WebView wv = screen.findViewById(R.id.webView);
        pageLoaded(wv);
        JSONObject call = received(wv);
        assertEquals(call("runtimeInfo", "1.0", call.getString("callbackId")), call.toString());
        pageSends(wv, call("runtimeInfo", null, "js_cb_1"));
        assertEquals("1.0", received(wv).getString("responseData"));

        String order = "{\"out_trade_no\":\"T1\",\"name\":\"课程\",\"desc\":\"课程费\",\"receipt_amount\":\"100\",\"notify_url\":\"\"}";
        // The order carries the fields the Alipay call reads; with the flag unset, the answer is
        // the cancel status 6001.
        pageSends(wv, call("aliPayCallback", order, null));
        Wait.until(() -> ShadowToast.showedToast("用户中途取消(6001)"));
        pageSends(wv, call("weixinPayCallback", "{\"appid\":\"a\"}", null));
        // This screen does not support WeChat pay and says so in a toast.
        assertTrue(ShadowToast.showedToast("微信暂不支持支付"));
        // The button sends its own message to the page, whose data is read back.
        screen.findViewById(R.id.button).performClick();
        assertEquals("data from java", received(wv).getString("data"));
    }

    @Test
    public void questionnaireLoadsItsPageAndHandsTheChosenPictureToThePage() {
        JuBaoActivity screen = Robolectric.setupActivity(JuBaoActivity.class);
        WebView wv = screen.findViewById(R.id.ju_bao_webview);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertEquals("https://www.wenjuan.com/s/UZBZJvgd9r", url);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Page start shows a loading dialog; page finish dismisses it only after main-looper work,
        // hence the wait.
        client.onPageStarted(wv, url, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(wv, url);
        Wait.until(() -> !loading.isShowing());

        List<Uri[]> chosen = new ArrayList<>();
        // Returning true means the screen takes over the chooser: it starts an ACTION_PICK for
        // result, and the picked URI reaches the page's callback as a one-element array.
        assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, chosen::add, null));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, chosen.get(0));
    }

    @Test
    public void questionnaireOnAnOlderDeviceHandsThePictureToTheLegacyChooser() {
        JuBaoActivity screen = Robolectric.setupActivity(JuBaoActivity.class);
        WebView wv = screen.findViewById(R.id.ju_bao_webview);
        // WebViews before Android 5 open the picker through openFileChooser, with a single-value callback
        List<Uri> chosen = new ArrayList<>();
        // The legacy callback receives the picked URI itself, not an array.
        shadowOf(wv).getWebChromeClient().openFileChooser(chosen::add, "image/*", "");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/8");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(List.of(picture), chosen);
    }
}
