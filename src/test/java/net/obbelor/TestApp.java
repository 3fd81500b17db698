package net.obbelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.obbelor.stubserver.State;
import net.obbelor.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stand-in server, a signed-in user, and a user's hands on a screen. */
final class TestApp {

    static StubServer server() {
        try {
            return StubServer.ensureStarted();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The "obbelor" preferences, where the app keeps its login. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("obbelor", Context.MODE_PRIVATE);
    }

    /** A new account (password 123456) of the stand-in server, signed in on this device. */
    static State.User signIn(String mobile, String babyName) {
        State.User user = server().state().register(mobile, "123456", babyName);
        ObbelorApplication.token = server().state().issueToken(user);
        ObbelorApplication.uid = user.uid;
        prefs().edit().putString("uid", String.valueOf(user.uid)).putString("token", user.token).commit();
        return user;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The screen that the activity opens next. */
    static Intent started(Activity activity) {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A form POST to the stand-in server, as a test's setup; answers the body. */
    static String post(String path, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        conn.getInputStream().transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }
}
