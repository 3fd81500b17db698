/*
 * Checks the camera lists of the video screens against the stub server's classes: which cameras a
 * class has, each row's state text, what a tap opens, and the tip shown when a parent may not
 * watch. parent() signs in, joins a class and sets the service period on the server's user, so the
 * class id selects the camera setup the server answers. cameras() waits until the wrapped adapter
 * holds the expected count, because rows arrive from worker threads. row() builds a row view by
 * position, headers included. ys7Token fetches the token from the server, waits for the screen to
 * cache it and broadcasts the refresh, after which the rows show each camera's ys7 state.
 */
package net.obbelor;

import static net.obbelor.TestApp.started;
import static net.obbelor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ezuikit.open.PlayActivity;
import com.ezuikit.open.PlayBackActivity;
import com.google.gson.JsonParser;
import com.playerdemo.PLVideoViewActivity;

import net.obbelor.entities.TGCameras;
import net.obbelor.stubserver.State;
import net.obbelor.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCamerasTest {

    /** A new parent in the class, with the video service bought until the day (null: never bought). */
    private static State.User parent(String mobile, String classId, String etime) {
        State.User user = TestApp.signIn(mobile, "宝宝");
        TestApp.server().state().joinClass(user, classId);
        // The period is written on the server's own user object, so later requests see it with no
        // further call, as the tip test shows by changing the end afterwards.
        user.videoStime = "2024-09-01";
        user.videoEtime = etime;
        return user;
    }

    /** The text of the view in the list's row at the position (headers counted). */
    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so each call reflects the data
        // at that moment.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Waits for the list's cameras (the rows without headers and footer). */
    private static ListView cameras(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.lv_data);
        // Once headers are added the adapter is a HeaderViewListAdapter; counting its wrapped
        // adapter leaves the headers and footer out, so count is the number of cameras only.
        Wait.until(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
        return list;
    }

    /** The ys7 token the screen cached; then the screen's refresh broadcast lists the cameras again with it. */
    private static String ys7Token(Activity screen, String refreshAction) throws Exception {
        // Api_888 posted with an empty body answers the token in its query field, and the screen
        // is expected to cache that same token under ystoken.
        String token = JsonParser.parseString(TestApp.post("/Api_888.app", "")).getAsJsonObject()
                .get("query").getAsString();
        Wait.until(() -> token.equals(ACache.get(screen).getAsString("ystoken")));
        // The refresh is broadcast only after the token is cached, so the relisting uses it.
        screen.sendBroadcast(new Intent(refreshAction));
        return token;
    }

    @Test
    public void myVideoLogsInToTongguanAndShowsEachCamerasState() {
        parent("13900012001", "21", "2099-01-01");
        TestApp.prefs().edit().putString("t", "1").commit();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView list = cameras(screen, 3);
        // In this list positions 0 and 1 are headers and the cameras start at 2, so position 1 is
        // the header with the live count and position 4 is the third camera.
        View header = list.getAdapter().getView(1, null, list);
        // Two of the three cameras are online; the header counts them only once the states arrive,
        // hence the wait.
        Wait.until(() -> text(header, R.id.live_info).equals("当前 2 个直播视频在线"));
        assertEquals("小一班教室", row(list, 2, R.id.tv_video_name));
        assertEquals("摄像头在线", row(list, 2, R.id.tv_video_id));
        assertEquals("午睡室", row(list, 4, R.id.tv_video_name));
        assertEquals("摄像头不在线", row(list, 4, R.id.tv_video_id));

        // The tap passes the camera's nid and online flag on; building NodeVideoActivity from that
        // same intent checks that the device name travels through as well.
        list.performItemClick(null, 2, 0);
        Intent camera = started(screen);
        assertEquals("100201", camera.getStringExtra("nid"));
        assertEquals(1, camera.getIntExtra("isOnline", -1));
        NodeVideoActivity node = Robolectric.buildActivity(NodeVideoActivity.class, camera).setup().get();
        assertTrue(text(node, R.id.tv_plain_extras).contains("device_name: 小一班教室"));
    }

    @Test
    public void switchTurnsACameraOffOnTheServerAndTheListShowsIt() {
        parent("13900012002", "21", "2099-01-01");
        TestApp.prefs().edit().putString("t", "1").commit();
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView list = cameras(screen, 3);
        View header = list.getAdapter().getView(1, null, list);
        Wait.until(() -> text(header, R.id.live_info).equals("当前 2 个直播视频在线"));
        // The header's tap opens the switch screen; its list has no headers, so position 1 is the
        // second camera.
        header.performClick();
        Intent intent = started(screen);
        VideoLiveSwitchActivity switches = Robolectric.buildActivity(VideoLiveSwitchActivity.class, intent).setup().get();
        ListView switchList = switches.findViewById(R.id.lv_switch_data);
        assertEquals(2, switchList.getAdapter().getCount());
        View gate = switchList.getAdapter().getView(1, null, switchList);
        assertEquals("大门", text(gate, R.id.tv_switch_name));
        CheckBox on = gate.findViewById(R.id.cb_switch);
        assertTrue(on.isChecked());
        // Unchecking turns that camera off on the server; the item's device status becomes 1 only
        // once the server has answered, which the wait covers.
        on.performClick();
        TGCameras camera = (TGCameras) switchList.getAdapter().getItem(1);
        Wait.until(() -> camera.getDevicestatus() == 1);

        // "My video" opened again lists the server's state
        VideoActivity again = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView rows = cameras(again, 3);
        // Position 3 is the second camera, now shown as being off, while the first camera stays
        // online.
        Wait.until(() -> row(rows, 3, R.id.tv_video_id).equals("摄像头关闭中"));
        assertEquals("摄像头在线", row(rows, 2, R.id.tv_video_id));
    }

    @Test
    public void hlsCamerasShowTheirOwnYs7StateAndTheLiveOneOpensThePlayer() throws Exception {
        parent("13900012003", "11", "2099-01-01");
        HKVideoActivity screen = Robolectric.buildActivity(HKVideoActivity.class).setup().get();
        // This screen has a single header, so positions 1 to 3 are the three cameras.
        ListView list = cameras(screen, 3);
        ys7Token(screen, HKVideoActivity.CHANGE_HLSSTATUS_ACTION);
        Wait.until(() -> row(list, 1, R.id.tv_video_id).equals("摄像头在线,可以直播"));
        assertEquals("大一班教室", row(list, 1, R.id.tv_video_name));
        assertEquals("摄像头关闭中,无法直播", row(list, 2, R.id.tv_video_id));
        assertEquals("摄像头不在线,无法直播", row(list, 3, R.id.tv_video_id));

        // Tapping a camera that cannot go live starts nothing; only the live one starts the
        // player, with its m3u8 address under the server's base URL and the live flag.
        list.performItemClick(null, 2, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        Intent player = started(screen);
        assertEquals(PLVideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(TestApp.server().baseUrl() + "/openlive/C90000101.m3u8", player.getStringExtra("url"));
        assertTrue(player.getBooleanExtra("islive", false));
    }

    @Test
    public void ezuikitCamerasOpenTheLiveAndThePlaybackPlayer() throws Exception {
        parent("13900012004", "31", "2099-01-01");
        HtmlVideoActivity screen = Robolectric.buildActivity(HtmlVideoActivity.class).setup().get();
        ListView list = cameras(screen, 3);
        String token = ys7Token(screen, HtmlVideoActivity.CHANGE_STATUS_ACTION);
        Wait.until(() -> row(list, 1, R.id.tv_video_id).equals("摄像头在线,可以直播"));
        // In this class the second row is a playback entry rather than a live one.
        assertEquals("录像回放", row(list, 2, R.id.tv_video_id));

        // The third camera cannot go live, so its tap only toasts; the live tap passes the ezopen
        // address and the cached token, and the playback tap passes the recording's address.
        list.performItemClick(null, 3, 0);
        assertEquals("暂时无法直播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        Intent live = started(screen);
        assertEquals(PlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("ezopen://open.ys7.com/D90000301/1.live", live.getStringExtra("livezurl"));
        assertEquals(token, live.getStringExtra("ystoken"));
        list.performItemClick(null, 2, 0);
        Intent playback = started(screen);
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("ezopen://open.ys7.com/D90000302/1.rec", playback.getStringExtra("recezurl"));
    }

    @Test
    public void babyVideoLiveOpensTheListOfTheSchoolsPlayer() {
        // videotype is a static application field read on each tap, so changing it between clicks
        // switches the target without rebuilding: 2 hides the on-demand entry and opens
        // HtmlVideoActivity, 1 opens HKVideoActivity.
        ObbelorApplication.videotype = 2;
        BBVideoActivity screen = Robolectric.buildActivity(BBVideoActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_vod).getVisibility());
        screen.findViewById(R.id.layout_live).performClick();
        assertEquals(HtmlVideoActivity.class.getName(), started(screen).getComponent().getClassName());
        ObbelorApplication.videotype = 1;
        screen.findViewById(R.id.layout_live).performClick();
        assertEquals(HKVideoActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** Opens "My video" and waits for its tip panel. */
    private static VideoActivity tip() {
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // The tip panel becomes visible only after the server's refusal arrives, so callers read
        // its texts after this wait.
        Wait.until(() -> screen.findViewById(R.id.tv_tip_info).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void cameraListShowsTheTipOfEachRefusal() {
        // One user goes through the refusals in turn; after each joinClass call the next tip
        // reflects the new class: no class, a school without cameras, a closed service, then
        // classes that sell it.
        State.User user = TestApp.signIn("13900012005", "宝宝");
        tip();
        // Without any class the screen only toasts that the user has not joined a kindergarten.
        assertTrue(ShadowToast.showedToast("您还没有加入幼儿园"));

        TestApp.server().state().joinClass(user, "51");
        VideoActivity screen = tip();
        assertTrue(text(screen, R.id.to_tel_txt).startsWith("本园还没安装视频直播设备"));
        assertEquals(View.GONE, shown(screen, R.id.btn_go_buy));

        TestApp.server().state().joinClass(user, "41");
        screen = tip();
        assertTrue(text(screen, R.id.to_tel_txt).startsWith("视频服务已被关闭"));
        assertEquals(View.GONE, shown(screen, R.id.btn_go_buy));

        TestApp.server().state().joinClass(user, "21");
        screen = tip();
        // In class 21, with a period that has not lapsed, the tip offers the buy button and hides
        // both texts.
        assertEquals(View.VISIBLE, shown(screen, R.id.btn_go_buy));
        assertEquals(View.GONE, shown(screen, R.id.overdue_txt));
        assertEquals(View.GONE, shown(screen, R.id.to_tel_txt));

        // A past end date on the server's user makes the next screen show the overdue text as
        // well, and the buy button opens VideoBuyActivity.
        user.videoEtime = "2020-08-31";
        screen = tip();
        assertEquals(View.VISIBLE, shown(screen, R.id.btn_go_buy));
        assertEquals(View.VISIBLE, shown(screen, R.id.overdue_txt));
        screen.findViewById(R.id.btn_go_buy).performClick();
        assertEquals(VideoBuyActivity.class.getName(), started(screen).getComponent().getClassName());
    }
}
