/*
 * Drives three photo-book SDK screens under Robolectric against the local stub server: the
 * logistics screen, the time-pack settings screen and paying a saved order. Before each test,
 * start brings the stub server up, reports storage as mounted and configures the SDK with an app
 * id, secret, user id and title before calling initYkyin. Each test opens its screen through open,
 * with the extras its caller would pass. The payment test first submits an album and saves an
 * order on the server, then feeds the returned order number and money into the broadcast that
 * opens the buy screen. reset clears the static paid flag after every test.
 */
package com.vallavex.xiangyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.been.Album;
import com.vallavex.xiangyin.been.JsondataOrderDetail;
import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import net.obbelor.MainActivity;
import net.obbelor.MyActivity;
import net.obbelor.R;
import net.obbelor.TestApp;
import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;
import net.obbelor.timepack.AibaobaoTimePackBuyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tracking a shipment, the SDK settings and paying a photo-book order in the app. */
@RunWith(RobolectricTestRunner.class)
public class TrackingSettingsAndPayTest {
    /**
     * Robolectric's application for the running test; the SDK setup and the pay broadcast both go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        StubServer.ensureStarted();
        // Storage is reported as mounted before initYkyin runs, so the initialisation and every
        // screen opened later see it that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What MyActivity does before it opens the SDK (its user is the app's uid).
        InitXiangyin.setAppIdAndAppSecretAndUserIdAndAppTitle(app, "YOUR_XIANGYIN_APP_ID",
                "YOUR_XIANGYIN_APP_SECRET", String.valueOf(System.nanoTime() % 1000000000), "相册制作");
        // The user id passed above is nanoTime modulo one billion, so it is always below
        // 1000000000; for example 12345678901234 gives 678901234. It can differ between runs.
        InitXiangyin.initYkyin(app);
    }

    @After
    public void reset() {
        // testOnlyPaid is a static field, so the true set by the payment test would otherwise stay
        // set for later tests in the same JVM.
        PayTask.testOnlyPaid = false;
    }

    /**
     * Builds an intent aimed at the type and carrying the extras, then runs setup to take the
     * screen through its create-to-resume lifecycle before returning the activity.
     */
    private static <T extends Activity> T open(Class<T> type, Bundle extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras))
                .setup().get();
    }

    @Test
    public void trackingOpensTheCarriersPageForTheShipment() {
        // The extras the order list's logistics button gives, for the seeded shipment.
        Bundle extras = new Bundle();
        // The carrier name and the tracking number are the only two extras the logistics screen is
        // given.
        extras.putString("logisticsInfo", "顺丰快递");
        extras.putString("logisticsNo", "SF1000000001");
        LogisticsActivity screen = open(LogisticsActivity.class, extras);
        // The SDK resolves its ids by name at runtime, so the view is looked up through
        // ResourceUtil instead of an R constant.
        ViewGroup main = screen.findViewById(ResourceUtil.getResId(screen, "id", "liner_main"));
        // The WebView is expected to be the first child of the first child of liner_main. If that
        // nesting changes, the cast or the index fails.
        WebView web = (WebView) ((ViewGroup) main.getChildAt(0)).getChildAt(0);
        // The expected address carries a carrier code in type and the tracking number in postid,
        // so the number extra passes through unchanged.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000000001#result",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsShowAndClearTheCacheAndOpenTheAddresses() throws Exception {
        File cached = new File(app.getCacheDir(), "cached.jpg");
        // A 4096-byte file in the cache directory ensures there is something to count, so the size
        // label cannot read as empty.
        Files.write(cached.toPath(), new byte[4096]);
        TimePackSettingActivity screen = open(TimePackSettingActivity.class, new Bundle());
        TextView size = screen.findViewById(ResourceUtil.getResourceId(screen, "id", "timepack_cache_size_tv"));
        // "0.0Byte" is the label shown for an empty cache; any other text means the file was
        // counted.
        assertNotEquals("0.0Byte", size.getText().toString());

        // Clicking the clean row must both reset the label and delete the file itself; the next
        // two checks cover each effect separately.
        screen.findViewById(ResourceUtil.getResourceId(screen, "id", "timepack_clean_rel")).performClick();
        assertEquals("0.0Byte", size.getText().toString());
        assertFalse(cached.exists());

        // The address row is expected to start AddressListActivity.
        screen.findViewById(ResourceUtil.getResourceId(screen, "id", "timepack_adress_rel")).performClick();
        TestApp.started(screen, AddressListActivity.class);
    }

    @Test
    public void payingAnOrderShowsTheRefusalThenOpensTheOrdersTabWhenPaid() throws Exception {
        Album album = new Album();
        // The album is sent with id "0"; the id the server assigns comes back under data.id and is
        // read on the next line.
        album.setId("0");
        album.setLocalaid("local-pay");
        album.setProductid("1");
        long albumId = call(r -> r.submitAlbum(album)).getJSONObject("data").getLong("id");
        JsondataSaveOrder order = new JsondataSaveOrder();
        order.setName("王芳");
        order.setTelephone("13800000001");
        order.setAddress("北京市北京市朝阳区幸福路 8 号");
        // One order line refers to the album just submitted, by the server's id for it.
        order.setOrderDetails(Collections.singletonList(new JsondataOrderDetail(0, albumId, 2, 0, "")));
        // The saved order's data holds the orderno and money that the broadcast below carries.
        JSONObject saved = call(r -> r.saveOrder(order)).getJSONObject("data");

        // Signed in, the main screen embeds the "my" tab, whose receiver hears the pay broadcast.
        TestApp.signIn("13900014103", "小雨");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        // The check confirms that MyActivity is hosted inside the main screen's
        // LocalActivityManager, so its receiver is registered before the broadcast is sent.
        assertTrue(main.getLocalActivityManager().getActivity(MyActivity.class.getName()) != null);
        // The broadcast as the SDK sends it once the order is saved (ConfirmOrderSubmitCallback).
        app.sendBroadcast(new Intent(AppConstants.broadcastAction).putExtra("timepack_order_no", saved.getString("orderno"))
                .putExtra("timepack_order_money", saved.getInt("money")));
        // The broadcast is handled asynchronously, so the test polls until the receiver has
        // started a screen.
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns. Later peeks in this test see only
        // screens started after this one.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The buy screen is built from the started intent, so it reads the order number and money
        // the receiver put into it.
        AibaobaoTimePackBuyActivity buy = Robolectric.buildActivity(AibaobaoTimePackBuyActivity.class, started)
                .setup().get();
        assertEquals("订单号:" + saved.getString("orderno"), ((TextView) buy.findViewById(R.id.timepack_order_tv)).getText());

        // Alipay's stand-in answers that the user cancelled.
        buy.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(buy.isFinishing());

        // With the flag set, the same button now succeeds and the screen finishes itself.
        PayTask.testOnlyPaid = true;
        buy.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(buy::isFinishing);
        // A successful payment opens the order list on page 2; the -1 default makes a missing
        // extra fail the check.
        assertEquals(2, TestApp.started(buy, MyXiangyinOrderActivity.class).getIntExtra("page", -1));

        // An order the gateway does not know: its refusal is shown.
        Bundle unknown = new Bundle();
        // The server has no order numbered "1", so the refusal comes from the gateway and not from
        // the screen.
        unknown.putString("orderno", "1");
        unknown.putInt("money", 1);
        AibaobaoTimePackBuyActivity other = open(AibaobaoTimePackBuyActivity.class, unknown);
        other.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no screen must have been started.
        assertTrue(shadowOf(other).getNextStartedActivity() == null);
    }
}
