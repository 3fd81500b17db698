/*
 * Checks the start, login, registration and legal-page screens under Robolectric, with the
 * StubServer answering the app's requests. Tests type into fields and click views. They then read
 * the next started intent through TestApp.started, which waits for it and removes it, along with
 * toasts, the shared "obbelor" preferences and the ObbelorApplication statics. The server state is
 * read to compare tokens, codes and passwords with what the app stored or sent. Its call counts
 * prove that input refused on the device never made a request.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.started;
import static net.obbelor.TestApp.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import net.obbelor.http.ObbelorGet2ApiImpl;
import net.obbelor.stubserver.State;
import net.obbelor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
    private final StubServer server = TestApp.server();
    private final SharedPreferences prefs = TestApp.prefs();

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Fills in the login form and clicks login without waiting for anything, so callers wait on
     * the next started screen or a toast themselves.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void startOpensLoginWithoutStoredLoginAndMainWithIt() {
        // With no uid and token stored, start opens login; once both are stored, it opens main and
        // finishes.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), className(started(start)));

        prefs.edit().putString("uid", "1001").putString("token", "t1").commit();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), className(started(start)));
        assertTrue(start.isFinishing());
    }

    @Test
    public void badTokenClearsTheLoginAndReturnsToStart() {
        // Handler messages 1 and 2 both count as a rejected token; the login is written again on
        // each pass because each pass empties the preferences.
        for (int what : new int[] {1, 2}) {
            prefs.edit().putString("uid", "1001").putString("token", "old").commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.handler.sendMessage(Message.obtain(main.handler, what));
            Intent intent = started(main);
            assertEquals(StartActivity.class.getName(), className(intent));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(prefs.getAll().isEmpty());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() {
        // This test does not register 13800000001, so the values below are what the StubServer
        // already holds for that account, such as uid 1001.
        LoginActivity login = login("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), className(started(login)));

        State.User user = server.state().userByMobile("13800000001");
        assertEquals(user.token, prefs.getString("token", ""));
        assertEquals(user.token, ObbelorApplication.token);
        assertEquals("1001", prefs.getString("uid", ""));
        assertEquals(1001L, ObbelorApplication.uid);
        // Profile fields from the login answer are copied into preferences and statics, and the
        // restart below reads them back.
        assertEquals(2, prefs.getInt("usermold", -1));
        assertEquals("0", prefs.getString("t", ""));
        assertEquals("大一班", prefs.getString("classname", ""));
        assertEquals("阳光幼儿园", prefs.getString("sname", ""));
        assertEquals("1", ObbelorApplication.sid);
        assertEquals("爸爸", prefs.getString("isSelectIdentity_name", ""));

        // a restart goes straight to the main screen, and its base screen reads the same login
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), className(started(start)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's own token field must match the one that login stored.
        assertEquals(user.token, main.token);
        assertEquals("家长", ObbelorApplication.role_name);
    }

    @Test
    public void loginRefusesEmptyFieldsBeforeAnyRequestAndShowsTheServersMessage() {
        // A baseline of login calls, which both empty-field attempts must leave unchanged.
        int calls = server.calls(ObbelorGet2ApiImpl.LOGIN);
        login("", "123456");
        assertTrue(ShadowToast.showedToast("请输入手机号"));
        login("13800000001", "");
        assertTrue(ShadowToast.showedToast("请输入密码"));
        assertEquals(calls, server.calls(ObbelorGet2ApiImpl.LOGIN));

        // A wrong password reaches the server and its message is shown; the screen stays open and
        // no token is stored.
        LoginActivity login = login("13800000001", "wrong-password");
        Wait.until(() -> ShadowToast.showedToast("密码错误"));
        assertFalse(login.isFinishing());
        assertEquals("", prefs.getString("token", ""));
    }

    @Test
    public void registerStepOneChecksTheCodeTheServerSent() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.mobile, "13900000011");
        register.findViewById(R.id.bt_getverification).performClick();
        // Waits until the server holds a code and the get-code button is disabled, so the request
        // has finished before the code is read.
        Wait.until(() -> server.state().smsCode("13900000011") != null
                && !register.findViewById(R.id.bt_getverification).isEnabled());
        int code = server.state().smsCode("13900000011");

        // A wrong code is one more than the real one, wrapped to 100000 past 999999.
        type(register, R.id.vericafition, String.valueOf(code + 1 > 999999 ? 100000 : code + 1));
        register.findViewById(R.id.goregister).performClick();
        assertTrue(ShadowToast.showedToast("验证码错误"));
        // Read at once, without waiting, to confirm that no next screen was opened.
        assertEquals(null, shadowOf(register).peekNextStartedActivity());

        type(register, R.id.vericafition, String.valueOf(code));
        register.findViewById(R.id.goregister).performClick();
        // The right code opens step two, with the mobile number in its extra.
        Intent next = started(register);
        assertEquals(RegisterActivity2.class.getName(), className(next));
        assertEquals("13900000011", next.getStringExtra("mobile"));
    }

    @Test
    public void registerStepTwoCreatesTheUserWhoCanThenLogIn() {
        // Step two is started directly, with the mobile extra that step one would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class)
                .putExtra("mobile", "13900000022");
        RegisterActivity2 register = Robolectric.buildActivity(RegisterActivity2.class, intent).setup().get();
        type(register, R.id.ed_babyname, "小红");
        type(register, R.id.ed_password, "secret1");
        register.findViewById(R.id.register).performClick();
        assertEquals(RegisterCompleteActivity.class.getName(), className(started(register)));
        assertTrue(ShadowToast.showedToast("注册成功"));

        State.User user = server.state().userByMobile("13900000022");
        assertEquals(user.token, prefs.getString("token", ""));
        assertEquals(String.valueOf(user.uid), prefs.getString("uid", ""));
        assertEquals("小红", prefs.getString("Nname", ""));

        // Clearing the preferences removes the stored login, so the login below must succeed
        // against the new server account with its new password.
        prefs.edit().clear().commit();
        assertEquals(MainActivity.class.getName(), className(started(login("13900000022", "secret1"))));

        // the same phone again is refused with the server's message
        register = Robolectric.buildActivity(RegisterActivity2.class, intent).setup().get();
        type(register, R.id.ed_babyname, "小蓝");
        type(register, R.id.ed_password, "secret2");
        register.findViewById(R.id.register).performClick();
        Wait.until(() -> ShadowToast.showedToast("该手机号已注册"));
        // The server keeps the first password.
        assertEquals("secret1", server.state().userByMobile("13900000022").pwd);
    }

    @Test
    public void agreementAndPrivacyShowTheirPagesAndCloseFromTheBackText() throws Exception {
        // The four arrays are parallel: index i pairs each screen with its web view, back text and
        // asset page.
        List<Class<? extends Activity>> screens = Arrays.asList(AgreementActivity.class, PrivacyActivity.class);
        int[] webViews = {R.id.xieyi_webview, R.id.privacy_webview};
        int[] backs = {R.id.xieyi_title_back, R.id.privacy_title_back};
        String[] pages = {"agreement.html", "privacy.html"};
        for (int i = 0; i < screens.size(); i++) {
            Activity page = Robolectric.buildActivity(screens.get(i)).setup().get();
            WebView web = page.findViewById(webViews[i]);
            // The page must be loaded from the app's assets, and the asset must exist and hold at
            // least one byte.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            assertNotEquals(-1, page.getAssets().open(pages[i]).read());
            // The back text finishes the screen.
            page.findViewById(backs[i]).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
