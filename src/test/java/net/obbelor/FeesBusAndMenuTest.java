/*
 * Drives the fees, school-bus and daily-menu screens under Robolectric against the stub server.
 * The tests seed bills through the server's State and read stored menus back from it. Fee tests
 * read the rows and footer of the pay list through fees and total, then follow the payment address
 * the pay button produces with pay. The menu test works through popups with popup and click. It
 * plays the camera and the local-picture picker by writing image files itself, then checks the
 * dishes and images the server stored.
 */
package net.obbelor;

import static net.obbelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import net.obbelor.image.util.Bimp;
import net.obbelor.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeesBusAndMenuTest {
    /**
     * The stub server's state, shared by all tests in this class: they bill fees and look users
     * and menus up through it.
     */
    private final State state = TestApp.server().state();

    /** The fee rows of the screen once the server's list is in. */
    private static ListAdapter fees(OnlinePayActivity screen, int count) {
        ListView list = screen.findViewById(R.id.pay_list);
        // The list has a footer, so its adapter is a HeaderViewListAdapter. Unwrapping it counts
        // only the fee rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Fees load from the server asynchronously, so the helper waits until exactly count rows
        // are in.
        Wait.until(() -> rows.getCount() == count);
        return rows;
    }

    /** The total in the list's footer. */
    private static String total(OnlinePayActivity screen, int count) {
        ListView list = screen.findViewById(R.id.pay_list);
        // The footer sits right after the last fee row, at position count; for example, with 2
        // fees it is position 2.
        return text(list.getAdapter().getView(count, null, list), R.id.pay_sum);
    }

    /** Pays on the screen; answers the payment the Alipay intent's address points at. */
    private static JsonObject pay(OnlinePayActivity screen) throws Exception {
        screen.findViewById(R.id.btn_pay).performClick();
        // Paying starts an intent whose data is an alipayqr address. Its qrcode parameter must
        // point back at the stub server.
        Uri alipay = TestApp.started(screen).getData();
        assertEquals("alipayqr", alipay.getScheme());
        String page = alipay.getQueryParameter("qrcode");
        assertTrue(page.startsWith(TestApp.server().baseUrl()));
        // Fetching that page over HTTP returns JSON, and its query object describes the payment
        // the screen asked for.
        String answer = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("query");
    }

    private static void click(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the next step looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        // Returns the popup window Robolectric saw opened most recently in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void feesListTheUnpaidItemsAndPayingLeavesThemUnpaid() throws Exception {
        State.User user = TestApp.signIn("13900001301", "小雨");
        // Two bills, 1200 and 300.5, for the signed-in user.
        state.billFee(user, "保育费", "1200");
        state.billFee(user, "伙食费", "300.5");
        ActivityController<OnlinePayActivity> controller = Robolectric.buildActivity(OnlinePayActivity.class).setup();
        OnlinePayActivity screen = controller.get();
        ListAdapter rows = fees(screen, 2);
        // Row 1 is the second bill; its amount must appear exactly as billed.
        assertEquals("伙食费", text(rows.getView(1, null, null), R.id.pay_type));
        assertEquals("300.5", text(rows.getView(1, null, null), R.id.pay_sum));
        // 1200 + 300.5 = 1500.5, shown with the 元 suffix.
        assertEquals("1500.5元", total(screen, 2));

        assertEquals("NOT_PAY", pay(screen).get("status").getAsString());
        // Coming back to the screen after the payment attempt triggers its result check. Since the
        // status is NOT_PAY, a failure toast follows.
        controller.pause().stop().restart().resume();
        Wait.until(() -> ShadowToast.showedToast("支付失败！"));
        // A fresh screen still lists both fees, so the unpaid attempt removed nothing.
        fees(Robolectric.buildActivity(OnlinePayActivity.class).setup().get(), 2);
    }

    @Test
    public void feeTotalIsTheListedItemsAndThePaymentTheirSumToTheFen() throws Exception {
        State.User user = TestApp.signIn("13900001302", "小雪");
        // The server's Id of the first bill; the payment below is expected to name it and the next
        // two ids.
        int first = state.billFee(user, "绘本费", "12.7").get("Id").getAsInt();
        state.billFee(user, "手工材料费", "8.6");
        state.billFee(user, "水果费", "66.6");
        OnlinePayActivity screen = Robolectric.buildActivity(OnlinePayActivity.class).setup().get();
        fees(screen, 3);
        String total = total(screen, 3);
        // 12.7 + 8.6 + 66.6 = 87.9. The suffix character is cut off, and the comparison allows
        // 1e-9, since double addition is not exact.
        assertEquals(87.9, Double.parseDouble(total.substring(0, total.length() - 1)), 1e-9);

        JsonObject payment = pay(screen);
        // The three ids are expected to be consecutive and comma-joined in billing order, for
        // example "5,6,7" when first is 5.
        assertEquals(first + "," + (first + 1) + "," + (first + 2), payment.get("tids").getAsString());
        // compareTo ignores scale, so an amount sent as 87.90 also matches 87.9.
        assertEquals(0, payment.get("payAmount").getAsBigDecimal().compareTo(new BigDecimal("87.9")));
    }

    @Test
    public void busListOpensTheMapOfTheTappedBus() {
        TestApp.signIn("13900001303", "小林");
        // Sets the school id the bus list is read for.
        ObbelorApplication.sid = "1";
        BusGpsActivity screen = Robolectric.buildActivity(BusGpsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_bus_list);
        // The server's answer arrives asynchronously, so the test waits for both buses to be
        // listed.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("2号线 滨江小区-幼儿园", text(list.getAdapter().getView(1, null, list), R.id.tv_bus));

        list.performItemClick(null, 1, 1);
        Intent map = TestApp.started(screen);
        // The map screen is built from the intent the list started, so it reads the bus that was
        // tapped.
        BusMapActivity bus = Robolectric.buildActivity(BusMapActivity.class, map).setup().get();
        assertEquals("校车位置", text(bus, R.id.tvTitle));
        assertTrue(text(bus, R.id.tv_plain_extras).contains("沪A·10002"));
    }

    @Test
    public void dailyMenuWithCameraAndLocalPhotosIsStoredAndAFailedSendCanBeRepeated() throws Exception {
        State.User teacher = state.userByMobile("13800000002");
        // Signs the teacher in directly, by writing the uid and a token issued by the server into
        // the app's preferences.
        TestApp.prefs().edit().putString("uid", String.valueOf(teacher.uid))
                .putString("token", state.issueToken(teacher)).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Bimp's lists are static, so pictures left by earlier tests would otherwise change the
        // grid counts below.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        ActivityController<WriteCourseActivity> controller = Robolectric.buildActivity(WriteCourseActivity.class).setup();
        WriteCourseActivity screen = controller.get();
        screen.findViewById(R.id.add_course).performClick();
        // Each add click opens a popup, and each pick adds one dish section: first the big-stroke
        // one, then the soup.
        click(popup(), R.id.course_big_stroke);
        screen.findViewById(R.id.add_course).performClick();
        click(popup(), R.id.course_soup);
        assertTrue(screen.findViewById(R.id.big_stroke_layout).isShown());
        assertFalse(screen.findViewById(R.id.snack_layout).isShown());
        TestApp.type(screen, R.id.soup_edit, "紫菜蛋花汤");

        // the camera: the test plays its part and writes the photo where the intent asked
        GridView grid = screen.findViewById(R.id.write_course_GridView);
        // Position 0 is the cell that opens the photo popup.
        grid.performItemClick(null, 0, 0);
        click(popup(), R.id.photo_camera);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes an 8×8 PNG at the path the camera intent asked for, then hands the screen a
        // successful result.
        TestApp.picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 8, 8, Bitmap.CompressFormat.PNG);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        // a local picture, picked on the picker
        TestApp.picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/lunch.png"), 8, 8, Bitmap.CompressFormat.PNG);
        // The picture written into DCIM/Camera is the one the picker shows at position 0.
        grid.performItemClick(null, 1, 1);
        click(popup(), R.id.photo_local);
        LocalPhotoActivity picker = Robolectric.buildActivity(LocalPhotoActivity.class, TestApp.started(screen)).setup().get();
        GridView pictures = picker.findViewById(R.id.local_photo_grid);
        pictures.performItemClick(null, 0, 0);
        picker.findViewById(R.id.local_photo_done).performClick();
        assertTrue(picker.isFinishing());
        // Cycling the screen through restart lets it pick up the photo chosen in the picker, which
        // grows the grid to three cells.
        controller.pause().stop().restart().resume();
        assertEquals(3, grid.getAdapter().getCount());

        // a dish without its name is refused: the screen says so and can send again
        screen.findViewById(R.id.send_course).performClick();
        assertTrue(ShadowToast.showedToast("请输入内容"));
        assertTrue(screen.findViewById(R.id.send_course).isEnabled());
        TestApp.type(screen, R.id.big_stroke_edit, "红烧狮子头");
        screen.findViewById(R.id.send_course).performClick();
        // A successful send opens CourseActivity and shows a success toast.
        assertEquals(CourseActivity.class.getName(), TestApp.started(screen).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("发送成功"));

        List<JsonObject> menus = state.menus("11");
        // The last menu stored under "11" is taken as the one just sent.
        JsonObject menu = menus.get(menus.size() - 1);
        // The stored order puts the big-stroke dish before the soup, even though the soup was
        // typed first.
        assertEquals("[{\"name\":\"红烧狮子头\",\"type\":1},{\"name\":\"紫菜蛋花汤\",\"type\":5}]", menu.get("dishes").toString());
        assertEquals(2, menu.getAsJsonArray("imgs").size());
        // The second stored image is fetched from its address; a width of 8 matches the pictures
        // the test wrote.
        assertEquals(8, ImageIO.read(new URL(menu.getAsJsonArray("imgs").get(1).getAsString())).getWidth());
    }
}
