/*
 * Robolectric tests of push handling and of the photo upload service. broadcast sends a push
 * intent with the app's category, a message, an alert and JSON extras, then idles the main looper
 * so the receiver has run. The callback receiver, PushMessageReceiver, is called directly. Results
 * are read from shared state: the stored LatestNotifyMsg, the last broadcast per action via sent,
 * the posted notification, the intent its tap opens, and the next started activity. chatLoggedIn
 * sets the chat SDK's loggedIn field by reflection, and the @After method clears it. upload binds
 * UploadPhotoService, queues a temp file for album 31 and collects the local status broadcasts.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import com.easemob.chat.EMChat;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.entities.LatestNotifyMsg;
import net.obbelor.entities.PhotoInfoEntity;
import net.obbelor.receiver.PushMessageReceiver;
import net.obbelor.service.UploadPhotoService;
import net.obbelor.stubserver.State;
import net.obbelor.utils.AppSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushAndUploadTest {
    /**
     * Action of the app's broadcast to the home screens after a push. Its TYPE extra differs by
     * case: 1 for a stored notice, 7 for a received notification, 8 when a leave notification is
     * opened.
     */
    private static final String HOME = "net.obbelor.service.frame_home_receiver";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * loggedIn lives on the EMChat singleton, so without this reset one test's state would carry
     * into the next.
     */
    @After
    public void chatLoggedOut() throws Exception {
        chatLoggedIn(false);
    }

    /** The chat account's state (the interact tab logs it in). */
    private static void chatLoggedIn(boolean in) throws Exception {
        // loggedIn is a private field, hence getDeclaredField and setAccessible.
        Field loggedIn = EMChat.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        loggedIn.setBoolean(EMChat.getInstance(), in);
    }

    private static String extras(int type) {
        // message_type chooses the branch in the receivers. uname and msgtype give the sender
        // prefix and the title, as 李老师：明天放假 and 班级通知 show in the first test.
        return "{\"message_type\":" + type + ",\"uname\":\"李老师\",\"msgtype\":\"班级通知\",\"mid\":\"1311\"}";
    }

    /** JPush's broadcast to the app's receiver (MyReceiver, by the manifest). */
    private void broadcast(String action, int type, String text) {
        // The text goes into both MESSAGE and ALERT, so message and notification actions read the
        // same text.
        app.sendBroadcast(new Intent(action).addCategory("net.obbelor").putExtra(JPushInterface.EXTRA_MESSAGE, text)
                .putExtra(JPushInterface.EXTRA_ALERT, text).putExtra(JPushInterface.EXTRA_EXTRA, extras(type)));
        // Idling the main looper delivers the broadcast before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationMessage notification(int type, String text) {
        NotificationMessage message = new NotificationMessage();
        message.notificationContent = text;
        message.notificationExtras = extras(type);
        return message;
    }

    /** The last broadcast of the action, or null. */
    private Intent sent(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Walks all broadcasts and keeps the last match, so a later broadcast of the action
            // replaces an earlier one.
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    private LatestNotifyMsg stored() {
        return AppSetting.getInstance(app).getLatestNotifyMsg();
    }

    private Notification posted() {
        // Reads the notification posted under ObbelorApplication.notificationId; a later post with
        // that id replaces it, as the branch test relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(ObbelorApplication.notificationId);
    }

    /** What a tap on the posted notification opens. */
    private Intent tap() {
        // The PendingIntent's saved intent is what a tap would start.
        return shadowOf(posted().contentIntent).getSavedIntent();
    }

    private String tapOpens() {
        return tap().getComponent().getClassName();
    }

    private String started() {
        // Takes the next started activity; if none was started this throws a NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pushedNoticeIsStoredAnnouncedAndOpensTheNotices() {
        TestApp.signIn("13900001401", "小红");
        // Type 4 is a notice: it is stored unread with the sender prefix, announced with TYPE 1
        // and posted, and its tap carries the bare text in MSG.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 4, "明天放假");
        assertEquals("李老师：明天放假", stored().getNotifContent());
        assertFalse(stored().isNotifRead());
        assertEquals(1, sent(HOME).getIntExtra("TYPE", -1));
        assertEquals("班级通知", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("李老师：明天放假", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotifyActivity.class.getName(), tapOpens());
        assertEquals("明天放假", tap().getStringExtra("MSG"));
    }

    @Test
    public void broadcastReceiverBranchesByMessageType() throws Exception {
        TestApp.signIn("13900001402", "小刚");
        // Type 5 fills the cook fields and opens the course screen; type 6 marks pick-up unread
        // and opens pick-up.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 5, "午餐：面条");
        assertEquals("午餐：面条", stored().getCookContent());
        assertFalse(stored().isCookRead());
        assertEquals(CourseActivity.class.getName(), tapOpens());
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 6, "已入园");
        assertFalse(stored().isPickRead());
        assertEquals(PickupActivity.class.getName(), tapOpens());
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 10, "入园申请已通过");
        // Type 10 sends updateapplied with appliedstaus equal to the type itself, 10.
        assertEquals(10, sent("net.obbelor.service.updateapplied").getIntExtra("appliedstaus", -1));
        assertEquals(MainActivity.class.getName(), tapOpens());
        // Type 3 only sets picture_new. The notification under the id is still the type 10 one, as
        // its MSG shows.
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, 3, "新照片");
        assertTrue(TestApp.prefs().getBoolean("picture_new", false));
        assertEquals("入园申请已通过", tap().getStringExtra("MSG"));

        // A received notification, rather than a custom message, sends TYPE 7.
        broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 6, "已入园");
        assertEquals(7, sent(HOME).getIntExtra("TYPE", -1));
        chatLoggedIn(true);
        // With the chat logged in, opening a notice notification starts NotifyActivity and stores
        // the notice as read.
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 4, "周五开家长会");
        assertEquals(NotifyActivity.class.getName(), started());
        assertEquals("李老师：周五开家长会", stored().getNotifContent());
        assertTrue(stored().isNotifRead());
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, 2, "专栏更新");
        Intent column = shadowOf(app).getNextStartedActivity();
        assertEquals(SpecialColumnActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("interact", column.getStringExtra("type"));
    }

    @Test
    public void callbackReceiverBranchesByMessageType() throws Exception {
        TestApp.signIn("13900001403", "小美");
        // Called directly, the callback receiver stores and announces a custom message just as the
        // broadcast path does.
        PushMessageReceiver receiver = new PushMessageReceiver();
        CustomMessage custom = new CustomMessage();
        custom.message = "请带水杯";
        custom.extra = extras(4);
        receiver.onMessage(app, custom);
        assertEquals("李老师：请带水杯", stored().getNotifContent());
        assertEquals(1, sent(HOME).getIntExtra("TYPE", -1));

        // the "live closed" push closes the player of the school's kind; extras merely holding "11" close none
        ObbelorApplication.videotype = 1;
        // Type 4 sends neither player action; with videotype 1, type 11 sends the HLS finish and
        // status pair.
        receiver.onNotifyMessageArrived(app, notification(4, "通知"));
        assertNull(sent("net.obbelor.FINISH_HLSPLAYER_ACTION"));
        receiver.onNotifyMessageArrived(app, notification(11, "直播已结束"));
        assertTrue(sent("net.obbelor.FINISH_HLSPLAYER_ACTION") != null && sent("net.obbelor.teacher.CHANGE_HLSSTATUS_ACTION") != null);
        // videotype 2 selects the other player's pair of actions.
        ObbelorApplication.videotype = 2;
        receiver.onNotifyMessageArrived(app, notification(11, "直播已结束"));
        assertTrue(sent("net.obbelor.FINISH_PLAYER_ACTION") != null && sent("net.obbelor.teacher.CHANGE_STATUS_ACTION") != null);
        // Type 12 sends the leave status change.
        receiver.onNotifyMessageArrived(app, notification(12, "请假已批准"));
        assertTrue(sent("net.obbelor.CHANGE_LEAVESTATUS_ACTION") != null);

        chatLoggedIn(true);
        receiver.onNotifyMessageOpened(app, notification(4, "周五开家长会"));
        assertEquals(NotifyActivity.class.getName(), started());
        assertEquals("李老师：周五开家长会", stored().getNotifContent());
        // Opening a type 12 notification starts the leave list and sends TYPE 8.
        receiver.onNotifyMessageOpened(app, notification(12, "请假已批准"));
        assertEquals(BabyNoteListActivity.class.getName(), started());
        assertEquals(8, sent(HOME).getIntExtra("TYPE", -1));
        // a notification whose extras are no JSON opens the main screen
        NotificationMessage plain = notification(4, "新消息");
        plain.notificationExtras = "";
        receiver.onNotifyMessageOpened(app, plain);
        assertEquals(MainActivity.class.getName(), started());
    }

    /** The host binds the upload service, queues the photo and collects the status broadcasts. */
    private List<Intent> upload(byte[] photo, int broadcasts) throws Exception {
        // The upload runs under a fresh token issued for the seeded parent.
        State.User parent = TestApp.server().state().userByMobile("13800000001");
        ObbelorApplication.token = TestApp.server().state().issueToken(parent);
        List<Intent> statuses = new ArrayList<>();
        // Status reports travel through LocalBroadcastManager, not the app-wide broadcasts that
        // sent() reads.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent);
            }
        }, new IntentFilter("net.obbelor.intent.action.albumphoto.refreshuploadstatus"));
        // Only create runs; onBind's binder hands back the service itself, so the photo is queued
        // directly.
        ServiceController<UploadPhotoService> controller = Robolectric.buildService(UploadPhotoService.class).create();
        UploadPhotoService service = ((UploadPhotoService.MyBinder) controller.get().onBind(new Intent())).getService();
        PhotoInfoEntity entity = new PhotoInfoEntity();
        // The photo bytes go to a temp file whose path becomes the entity's url.
        entity.url = Files.write(File.createTempFile("photo", ".jpg").toPath(), photo).toString();
        entity.aid = "31";
        service.put(entity);
        // Waits for the expected number of status reports before destroying the service.
        Wait.until(() -> statuses.size() == broadcasts);
        controller.destroy();
        // The first status carries the queued entity, matched here by its url.
        assertEquals(entity.url, ((PhotoInfoEntity) statuses.get(0).getSerializableExtra("PhotoInfoEntity")).url);
        return statuses;
    }

    @Test
    public void queuedPhotoIsUploadedAndAddedToItsAlbum() throws Exception {
        // Album 31 is shared across tests, so its size is counted first and compared relatively.
        int before = TestApp.server().state().albumPhotos("31").size();
        Intent status = upload(new byte[] {1, 2, 3}, 1).get(0);
        // upload_status 0 marks success, and the reported id is the photo now last in the album.
        assertEquals(0, status.getIntExtra("upload_status", -1));
        List<String> album = TestApp.server().state().albumPhotos("31");
        assertEquals(before + 1, album.size());
        assertEquals(album.get(before), status.getStringExtra("id"));
    }

    @Test
    public void failedUploadReportsStatus3() throws Exception {
        int before = TestApp.server().state().albumPhotos("31").size();
        // An empty photo fails: status 3, no id, and the album keeps its size.
        Intent status = upload(new byte[0], 1).get(0);
        assertEquals(3, status.getIntExtra("upload_status", -1));
        assertTrue(!status.hasExtra("id"));
        assertEquals(before, TestApp.server().state().albumPhotos("31").size());
    }
}
