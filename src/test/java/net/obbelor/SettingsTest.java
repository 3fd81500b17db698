/*
 * Drives the app's settings screens under Robolectric against the StubServer, checking what each
 * screen shows, sends and stores. Each test first signs in its own mobile number through
 * TestApp.signIn, which puts the uid and token into the shared "obbelor" preferences and the
 * ObbelorApplication statics. It then builds activities, types into fields and clicks views. It
 * checks toasts, the server's user records and call counts, and the stored preferences.
 * TestApp.started waits for the next started intent and removes it, so intents must be read in the
 * same order as the clicks that opened them.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.started;
import static net.obbelor.TestApp.text;
import static net.obbelor.TestApp.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import net.obbelor.http.HttpConstants;
import net.obbelor.http.ObbelorGet2ApiImpl;
import net.obbelor.stubserver.State;
import net.obbelor.stubserver.StubServer;
import net.obbelor.utils.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Both fields are filled per test instance from TestApp; the preferences are the same
     * "obbelor" file the app reads its login from.
     */
    private final StubServer server = TestApp.server();
    private final SharedPreferences prefs = TestApp.prefs();

    /**
     * Clicks the view and checks the class the next started intent targets; since started removes
     * that intent, consecutive calls each check their own click.
     */
    private static void clickOpens(Activity activity, int id, Class<?> target) {
        activity.findViewById(id).performClick();
        assertEquals(target.getName(), started(activity).getComponent().getClassName());
    }

    /**
     * Presses the confirm button of the most recently shown dialog, as needed after the quit
     * button and after a card's delete icon.
     */
    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void settingsShowsBindingsKeepsSwitchesPerUserAndLogsOut() throws Exception {
        // signIn registers the number with password 123456 on the server and stores its uid and
        // token, so later password checks expect that value.
        State.User user = TestApp.signIn("13911110001", "宝宝");
        // The email is set on the server's user record rather than through the app; the binding
        // text and the per-user preference below are checked against it.
        user.email = "mum@example.cn";
        // Binds one card through the HTTP API before the screen opens, so the attendance line must
        // report exactly one bound card.
        TestApp.post(HttpConstants.BIND_CARD, "Token=" + user.token + "&cardId=1111110001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The bind texts fill in only after the screen's requests return, so the test waits rather
        // than reading them right after setup.
        Wait.until(() -> text(settings, R.id.txt_attendance_bind).equals("已绑定1张")
                && text(settings, R.id.txt_email_bind).contains("mum@example.cn"));
        assertTrue(text(settings, R.id.txt_mobile_bind).contains("13911110001"));
        // The email is kept under a key made of "email" plus the uid, so each account on the
        // device has its own entry.
        assertEquals("mum@example.cn", prefs.getString("email" + user.uid, ""));

        ((CheckBox) settings.findViewById(R.id.cb_wifi_switch)).setChecked(true);
        // Ticking the box writes the value at once under "upload_wifi" plus the uid.
        assertTrue(prefs.getBoolean("upload_wifi" + user.uid, false));
        // The flag is cleared first, so the next assertion can only pass if setting up an
        // AboutActivity sets it again.
        ObbelorApplication.isSetUploadWifi = false;
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(ObbelorApplication.isSetUploadWifi);
        // a teacher's next visit shows the switch as stored and keeps it
        prefs.edit().putString("t", "1").commit();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_wifi_switch)).isChecked());
        assertTrue(prefs.getBoolean("upload_wifi" + user.uid, false));

        settings.findViewById(R.id.tv_clean_image_cache).performClick();
        // Advances the main looper's clock by one second so that work posted by the click, delayed
        // or not, runs before the toast is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.showedToast("缓存已清除"));

        clickOpens(settings, R.id.rl_bind_mobile, ModifyPhoneActivity.class);
        // With an email bound, the email row opens the unbind screen with the unbind flag; in the
        // bind test, with no email stored, the same row opens the bind screen.
        settings.findViewById(R.id.rl_bind_email).performClick();
        Intent unbind = started(settings);
        assertEquals(UnBindActivity.class.getName(), unbind.getComponent().getClassName());
        assertEquals(Properties.UNBIND_EMAIL, unbind.getStringExtra("unbind_flag"));
        clickOpens(settings, R.id.tv_change_pwd, ChangepwdActivity.class);
        clickOpens(settings, R.id.tv_about, AboutActivity.class);
        clickOpens(settings, R.id.tv_yey_join, JoinPreschoolActivity.class);
        clickOpens(settings, R.id.rl_bind_attendance_card, BindAttendanceCardActivity.class);

        // Quitting asks for confirmation first; only the dialog's confirm button makes the screen
        // open login with CLEAR_TOP and finish.
        settings.findViewById(R.id.btn_quit).performClick();
        confirmLatestDialog();
        Intent login = started(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
        // The whole preference file is emptied, not only this user's keys, and the app's static
        // token is reset to an empty string.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals("", ObbelorApplication.token);
    }

    @Test
    public void changePasswordChecksTheFormThenTheOldPassword() {
        State.User user = TestApp.signIn("13911110002", "宝宝");
        // The password-update call count is taken before any save, so the check after the loop
        // proves that no refused form reached the server.
        int calls = server.calls(ObbelorGet2ApiImpl.UPDATE_PWD);
        ChangepwdActivity screen = Robolectric.buildActivity(ChangepwdActivity.class).setup().get();
        // Each row holds the old password, the new password, the repeated new password and the
        // expected toast: an empty old field, a five-character new password, and a repeat that
        // does not match.
        String[][] refused = {{"", "newpass1", "newpass1", "信息不完整，请确认"},
                {"123456", "short", "short", "密码长度必须大于等于6,否则重设密码失败"},
                {"123456", "newpass1", "newpass2", "两次新密码不一致"}};
        for (String[] form : refused) {
            type(screen, R.id.et_oldpwd, form[0]);
            type(screen, R.id.et_newpwd, form[1]);
            type(screen, R.id.et_repeatpwd, form[2]);
            screen.findViewById(R.id.btn_save).performClick();
            // The expected text doubles as the failure message, so a failing row names itself.
            assertTrue(form[3], ShadowToast.showedToast(form[3]));
        }
        assertEquals(calls, server.calls(ObbelorGet2ApiImpl.UPDATE_PWD));

        // The new-password field still holds newpass1 from the last refused row; with the repeat
        // set to match it, only the old password is wrong here.
        type(screen, R.id.et_oldpwd, "wrongpass");
        type(screen, R.id.et_repeatpwd, "newpass1");
        screen.findViewById(R.id.btn_save).performClick();
        Wait.until(() -> ShadowToast.showedToast("修改密码失败"));
        // The server record keeps the password that signIn gave it.
        assertEquals("123456", user.pwd);

        // Only the old field changes, because the new and repeat fields still hold newpass1.
        // Success finishes the screen, updates the server record and stores the new password under
        // "userpass".
        type(screen, R.id.et_oldpwd, "123456");
        screen.findViewById(R.id.btn_save).performClick();
        Wait.until(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("修改密码成功"));
        assertEquals("newpass1", user.pwd);
        assertEquals("newpass1", prefs.getString("userpass", ""));
    }

    @Test
    public void bindEmailFromSettingsAndMobileWithTheCodeTheServerSent() {
        State.User user = TestApp.signIn("13911110003", "宝宝");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Waiting for the mobile text makes sure the screen has loaded the account before the
        // email row is clicked.
        Wait.until(() -> text(settings, R.id.txt_mobile_bind).contains("13911110003"));
        settings.findViewById(R.id.rl_bind_email).performClick();
        Intent bindIntent = started(settings);
        assertEquals(Properties.BIND_EMAIL, bindIntent.getStringExtra("bind_flag"));

        // The intent that the settings screen started is fed to BindActivity, so it runs with the
        // bind flag the settings screen chose.
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, bindIntent).setup().get();
        type(bind, R.id.et_bind_number, "dad@example.cn");
        // Sending the code opens the confirm screen, with the typed address in the bind_number
        // extra.
        bind.findViewById(R.id.btn_send_code).performClick();
        Intent confirmIntent = started(bind);
        assertEquals(BindConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        assertEquals("dad@example.cn", confirmIntent.getStringExtra("bind_number"));

        BindConfirmActivity confirm = Robolectric.buildActivity(BindConfirmActivity.class, confirmIntent).setup().get();
        int code = server.state().smsCode("dad@example.cn");
        // A wrong six-digit code is one more than the real one, with 999999 wrapping to 100000;
        // for example, 482910 becomes 482911.
        type(confirm, R.id.et_input_vcode, String.valueOf(code == 999999 ? 100000 : code + 1));
        confirm.findViewById(R.id.btn_bind_confirm).performClick();
        Wait.until(() -> ShadowToast.showedToast("验证码错误"));
        // After the wrong code, the server record still holds no email.
        assertEquals(null, user.email);

        type(confirm, R.id.et_input_vcode, String.valueOf(code));
        confirm.findViewById(R.id.btn_bind_confirm).performClick();
        Wait.until(confirm::isFinishing);
        // Success finishes the confirm screen with RESULT_OK for its caller, and stores the email
        // on the server and under the per-user key.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals("dad@example.cn", user.email);
        assertEquals("dad@example.cn", prefs.getString("email" + user.uid, ""));

        // the mobile branch sends the number with the code
        server.state().newSmsCode("13911119903");
        // The mobile branch is started with a hand-built intent carrying BIND_MOBILE, since the
        // settings row used above opens the email branch.
        Intent mobileIntent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class)
                .putExtra("bind_flag", Properties.BIND_MOBILE);
        BindActivity bindMobile = Robolectric.buildActivity(BindActivity.class, mobileIntent).setup().get();
        type(bindMobile, R.id.et_bind_number, "13911119903");
        bindMobile.findViewById(R.id.btn_send_code).performClick();
        // The confirm screen is built straight from the intent that the send click started.
        confirm = Robolectric.buildActivity(BindConfirmActivity.class, started(bindMobile)).setup().get();
        type(confirm, R.id.et_input_vcode, String.valueOf(server.state().smsCode("13911119903")));
        confirm.findViewById(R.id.btn_bind_confirm).performClick();
        Wait.until(confirm::isFinishing);
        // The number lands on the server record and under "mobile" plus the uid.
        assertEquals("13911119903", user.mobile);
        assertEquals("13911119903", prefs.getString("mobile" + user.uid, ""));
    }

    @Test
    public void modifyPhoneSendsACodeResumesTheCountdownAndChangesThePhone() {
        State.User user = TestApp.signIn("13911110004", "宝宝");
        ModifyPhoneActivity screen = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        // A seven-digit number is refused with a format toast.
        type(screen, R.id.et_new_phone, "1391111");
        screen.findViewById(R.id.tv_sms_code).performClick();
        assertTrue(ShadowToast.showedToast("手机号格式不正确"));

        type(screen, R.id.et_new_phone, "13911119904");
        screen.findViewById(R.id.tv_sms_code).performClick();
        // The server holding a code for the number shows the request went out; meanwhile the send
        // view stays disabled for the countdown.
        Wait.until(() -> server.state().smsCode("13911119904") != null);
        assertFalse(screen.findViewById(R.id.tv_sms_code).isEnabled());

        // A freshly built screen also shows the view disabled with countdown text, so the
        // countdown carries over to a new instance of the screen instead of restarting.
        ModifyPhoneActivity reopened = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        Wait.until(() -> !reopened.findViewById(R.id.tv_sms_code).isEnabled());
        assertTrue(text(reopened, R.id.tv_sms_code).startsWith("重新发送("));

        int code = server.state().smsCode("13911119904");
        // The same off-by-one wrong code as in the bind test, typed into the first screen.
        type(screen, R.id.input_sms_code_text, String.valueOf(code == 999999 ? 100000 : code + 1));
        screen.findViewById(R.id.btn_modify_phone).performClick();
        Wait.until(() -> ShadowToast.showedToast("验证码错误或已过期"));
        type(screen, R.id.input_sms_code_text, String.valueOf(code));
        screen.findViewById(R.id.btn_modify_phone).performClick();
        Wait.until(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("手机号修改成功"));
        // The same server user is now found under the new number, and the old number maps to no
        // one.
        assertEquals(user, server.state().userByMobile("13911119904"));
        assertEquals(null, server.state().userByMobile("13911110004"));
    }

    @Test
    public void attendanceCardsAreAddedWithTenDigitsAndDeletedAfterConfirming() {
        TestApp.signIn("13911110005", "宝宝");
        // A baseline of card-bind calls, checked after the short number to prove it was refused
        // before any request.
        int calls = server.calls(HttpConstants.BIND_CARD);
        BindAttendanceCardActivity screen = Robolectric.buildActivity(BindAttendanceCardActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.card_list);

        screen.findViewById(R.id.add_card).performClick();
        // The add view shows a dialog, and its input and OK button are reached through the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("12345");
        dialog.findViewById(R.id.btn_common_bottom_ok).performClick();
        assertTrue(ShadowToast.showedToast("卡号须为10位"));
        assertEquals(calls, server.calls(HttpConstants.BIND_CARD));

        ((EditText) dialog.findViewById(R.id.et_input)).setText("0123456789");
        dialog.findViewById(R.id.btn_common_bottom_ok).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertEquals("0123456789", list.getAdapter().getItem(0));

        // The row view is built with nothing to recycle, only so its delete icon can be clicked;
        // the deletion still waits for the confirm dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete_image).performClick();
        confirmLatestDialog();
        Wait.until(() -> list.getAdapter().getCount() == 0);
        assertTrue(ShadowToast.showedToast("解绑成功"));
    }
}
