/*
 * Drives the video and album purchase screens against the test server, checking the prices they
 * show, the service orders they create and how they react to the Alipay and WeChat answers. The
 * static PayTask.testOnlyPaid flag decides whether a pay call answers paid: tests set it, and the
 * @After method clears it so no later test inherits a paid answer. The answer helper calls
 * AliPayReqTools directly with a main-looper Handler and waits through Wait.until for its single
 * message. The parsing test then feeds that raw string to PayResult and Result.
 */
package net.obbelor;

import static net.obbelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.aliplay.AliPayReqTools;
import net.obbelor.aliplay.PayResult;
import net.obbelor.aliplay.Result;
import net.obbelor.stubserver.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoBuyTest {

    /**
     * Runs after every test, failing ones included, because the flag is static and WebBridgeTest
     * sets it too.
     */
    @After
    public void unpaid() {
        PayTask.testOnlyPaid = false;
    }

    @Test
    public void videoServiceShowsTheServerPriceAndAlipayAnswersUnpaid() {
        State.User user = TestApp.signIn("13900001201", "宝宝");
        VideoBuyActivity screen = Robolectric.buildActivity(VideoBuyActivity.class).setup().get();
        // The fields are filled from the server's answer off the main thread, so the assertions
        // wait for the title to be non-empty before reading any of them.
        Wait.until(() -> text(screen, R.id.video_title).length() > 0);
        assertEquals("视频购买", text(screen, R.id.tvTitle));
        assertEquals("宝宝视频服务（一年）", text(screen, R.id.video_title));
        assertEquals("￥199.9", text(screen, R.id.video_currentCost));
        assertEquals("￥360", text(screen, R.id.video_primeCost));
        TextView before = screen.findViewById(R.id.video_primeCost);
        // The original price must be drawn struck through; masking the paint flags rather than
        // comparing them allows other flags to be set as well.
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        screen.findViewById(R.id.btn_buy_now).performClick();
        // The default choice pays through Alipay; with the flag false the answer is unpaid, so the
        // screen toasts the failure and stays open.
        Wait.until(() -> ShadowToast.showedToast("支付失败"));
        assertFalse(screen.isFinishing());
        // The order is created on the server before paying, so exactly one unpaid order exists,
        // with pay type 3 and the server's price.
        List<JsonObject> orders = TestApp.server().state().serviceOrders(user.uid);
        assertEquals(1, orders.size());
        assertEquals("3", orders.get(0).get("payType").getAsString());
        assertEquals(199.9, orders.get(0).get("price").getAsDouble(), 0);
        assertFalse(orders.get(0).get("paid").getAsBoolean());
    }

    @Test
    public void albumServiceRefusesWeChatWithoutTheAppAndFinishesWhenAlipayAnswersPaid() {
        State.User user = TestApp.signIn("13900001202", "宝宝");
        AlbumBuyActivity screen = Robolectric.buildActivity(AlbumBuyActivity.class).setup().get();
        Wait.until(() -> text(screen, R.id.video_currentCost).length() > 0);
        assertEquals("相册购买", text(screen, R.id.tvTitle));
        assertEquals("￥199.9", text(screen, R.id.video_currentCost));
        // With the first choice preselected, the click goes to WeChat, which the Robolectric
        // device does not have installed.
        assertTrue(((RadioButton) screen.findViewById(R.id.choice_style_radio1)).isChecked());

        screen.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(() -> ShadowToast.showedToast("您微信版本过低或者没安装微信"));
        // Even the refused WeChat attempt leaves an order, this one with pay type 4.
        assertEquals("4", TestApp.server().state().serviceOrders(user.uid).get(0).get("payType").getAsString());
        assertFalse(screen.isFinishing());

        // Switching to the other choice pays through Alipay, now answering paid, so the screen
        // finishes and a second order is recorded.
        PayTask.testOnlyPaid = true;
        ((RadioButton) screen.findViewById(R.id.choice_style_radio0)).setChecked(true);
        screen.findViewById(R.id.btn_buy_now).performClick();
        Wait.until(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals(2, TestApp.server().state().serviceOrders(user.uid).size());
    }

    /** Alipay's answer to one pay call of AliPayReqTools, as the screens' handlers get it (what 1). */
    private static String answer(boolean paid, boolean secondForm) {
        // Collects the raw answers the Handler receives; the wait below ends once exactly one has
        // arrived.
        List<String> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both pay forms report through message what 1; any other code fails the test
                // while the looper runs.
                assertEquals(1, msg.what);
                answers.add((String) msg.obj);
            }
        };
        PayTask.testOnlyPaid = paid;
        if (secondForm) {
            new AliPayReqTools(null, handler).pay("W1", "专栏", 0.5f, "课程");
        } else {
            new AliPayReqTools(null, handler).pay("VS1", "视频服务", "199.9", "http://127.0.0.1/notify");
        }
        Wait.until(() -> answers.size() == 1);
        return answers.get(0);
    }

    /**
     * Result fills isSignOk and resultStatus only after parseResult, so this helper always runs it
     * before returning.
     */
    private static Result parsed(String raw) {
        Result result = new Result(raw);
        result.parseResult();
        return result;
    }

    @Test
    public void alipayResultParsing() {
        // The paid answer carries status 9000 and the order string, starting with the partner
        // field and with each value quoted.
        String paid = answer(true, false);
        PayResult payResult = new PayResult(paid);
        assertEquals("9000", payResult.getResultStatus());
        assertTrue(payResult.getResult().startsWith("partner="));
        assertTrue(payResult.getResult().contains("&out_trade_no=\"VS1\"&subject=\"视频服务\""));
        assertTrue(payResult.getResult().contains("&total_fee=\"199.9\"&notify_url=\"http://127.0.0.1/notify\""));
        Result result = parsed(paid);
        assertTrue(result.isSignOk);
        assertEquals("支付成功(9000)", result.resultStatus);
        // an answer whose order was changed after signing is not signed by the merchant key
        assertFalse(parsed(paid.replace("total_fee=\"199.9\"", "total_fee=\"0.01\"")).isSignOk);

        String second = answer(true, true);
        // The float amount 0.5f comes out as "0.5" in total_fee, placed between body and service.
        assertTrue(new PayResult(second).getResult().contains("&body=\"课程\"&total_fee=\"0.5\"&service="));
        assertTrue(parsed(second).isSignOk);

        // The unpaid answer has status 6001 and an empty result, so Result reports it unsigned,
        // with the cancellation text and its code.
        String cancelled = answer(false, false);
        assertEquals("6001", new PayResult(cancelled).getResultStatus());
        assertEquals("", new PayResult(cancelled).getResult());
        result = parsed(cancelled);
        assertFalse(result.isSignOk);
        assertEquals("用户中途取消(6001)", result.resultStatus);
    }
}
