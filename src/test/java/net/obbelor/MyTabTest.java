package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.started;
import static net.obbelor.TestApp.text;
import static net.obbelor.TestApp.type;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.PictureListActivity;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.youzan.h5.H5Activity;

import net.obbelor.http.HttpConstants;
import net.obbelor.o2o.O2OMainActivity;
import net.obbelor.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The "my" tab of the main screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private ActivityController<MainActivity> main;

    /**
     * A new parent of the class, signed in today, logs in from the app's start; once the school's
     * flags (video, o2o) have come, the "my" tab is opened.
     */
    private MyActivity myTab(String mobile, String classId, int video, int o2o) throws Exception {
        State.User user = TestApp.server().state().register(mobile, "123456", "小雨");
        TestApp.server().state().joinClass(user, classId);
        TestApp.post(HttpConstants.SIGN_OF_PARENT, "Token=" + TestApp.server().state().issueToken(user));
        MyActivity my = logInAndOpenMyTab(mobile, "123456", video, o2o);
        Wait.until(() -> text(my, R.id.my_integral_text).equals("积分:5"));
        assertEquals(o2o == 1 ? View.VISIBLE : View.GONE, my.findViewById(R.id.tv_o2o).getVisibility());
        assertEquals(video == 1 ? View.VISIBLE : View.GONE, my.findViewById(R.id.video_activity).getVisibility());
        return my;
    }

    /** Logs in from the app's start; once the school's flags (video, o2o) have come, opens the "my" tab. */
    private MyActivity logInAndOpenMyTab(String mobile, String password, int video, int o2o) {
        TestApp.prefs().edit().clear().commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(start)).setup().get();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        main = Robolectric.buildActivity(MainActivity.class, started(login)).setup();
        Wait.until(() -> PortraitBaseActivity.video == video && PortraitBaseActivity.o2o == o2o);
        main.get().findViewById(R.id.tab_my).performClick();
        MyActivity my = (MyActivity) main.get().getLocalActivityManager().getActivity(MyActivity.class.getName());
        // Robolectric answers getParent() only from what a test sets; on a device it is the group.
        shadowOf(my).setParent(main.get());
        return my;
    }

    /** Clicks the row; answers the screen it opens. */
    private static Intent open(MyActivity my, int row, Class<?> target) {
        my.findViewById(row).performClick();
        return started(my, target);
    }

    @Test
    public void myTabShowsTheLoginPointsAndTheSchoolsRowsAndOpensEach() throws Exception {
        MyActivity my = myTab("13900014101", "41", 0, 1);
        assertEquals("小雨", text(my, R.id.my_name));
        assertEquals("大二班", text(my, R.id.my_class_name));
        assertEquals("家长", text(my, R.id.tvType));
        assertEquals(R.drawable.icon_sign_no, shadowOf(my.findViewById(R.id.my_sign).getBackground()).getCreatedFromResId());
        for (int row : new int[] {R.id.baby_photo_relat, R.id.my_mall_activity, R.id.my_phw, R.id.activity_my_persona_information}) {
            assertEquals(View.VISIBLE, my.findViewById(row).getVisibility());
        }

        open(my, R.id.ivSetting, SettingActivity.class);
        Intent sign = open(my, R.id.my_sign, ReceiveIntegralActivity.class);
        assertEquals(5, sign.getIntExtra("score", 0));
        assertEquals(1, sign.getIntExtra("isSign", 0));
        assertEquals(1, sign.getIntExtra("signDays", 0));
        open(my, R.id.activity_my_persona_information, CompleteDataActivity.class);
        open(my, R.id.note_activity, BabyNoteListActivity.class);
        open(my, R.id.baby_photo_relat, AlbumClassActivity.class);
        open(my, R.id.timepack_Line_activity, PictureListActivity.class);
        assertEquals(String.valueOf(ObbelorApplication.uid), SettingsStore.getUserId(my));
        assertEquals("my", open(my, R.id.my_column_activity, SpecialColumnActivity.class).getStringExtra("type"));
        open(my, R.id.my_mall_activity, IntegralMallActiivty.class);
        open(my, R.id.my_phw, H5Activity.class);

        // The school's region has O2O: its deals open, titled with the region's name.
        Wait.until(() -> ReflectionHelpers.getField(my, "ov") != null);
        Intent o2o = open(my, R.id.tv_o2o, O2OMainActivity.class);
        assertEquals(310104, o2o.getIntExtra("regionId", 0));
        assertTrue(main.get().isO2OVisited);
        O2OMainActivity deals = Robolectric.buildActivity(O2OMainActivity.class, o2o).setup().get();
        assertEquals("徐汇区", text(deals, R.id.tvTitle));

        // The tab goes away with the main screen: the photo-book's pay broadcast opens nothing.
        main.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppConstants.broadcastAction));
        Wait.until(() -> true);
        assertNull(shadowOf(my).getNextStartedActivity());
    }

    @Test
    public void schoolWithoutO2OHidesItsRowAndShowsTheVideoRow() throws Exception {
        MyActivity my = myTab("13900014102", "11", 1, 0);
        open(my, R.id.video_activity, VideoActivity.class);
    }

    @Test
    public void teachersO2ORowOpensNothing() throws Exception {
        // The seeded teacher joins a class of the school with O2O; its region is looked up for parents only.
        State.User teacher = TestApp.server().state().userByMobile("13800000002");
        TestApp.server().state().joinClass(teacher, "41");
        try {
            MyActivity my = logInAndOpenMyTab("13800000002", "654321", 0, 1);
            Wait.until(() -> text(my, R.id.my_integral_text).startsWith("积分:"));
            assertEquals(View.VISIBLE, my.findViewById(R.id.tv_o2o).getVisibility());

            my.findViewById(R.id.tv_o2o).performClick();
            assertNull(shadowOf(my).getNextStartedActivity());
            assertFalse(main.get().isO2OVisited);
        } finally {
            TestApp.server().state().joinClass(teacher, "11");
        }
    }
}
