package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallavex.xiangyin.network.ApiRequest;

import net.obbelor.stubserver.State;
import net.obbelor.stubserver.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stand-in server, a signed-in user, and a user's hands on a screen. */
public final class TestApp {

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
    public static State.User signIn(String mobile, String babyName) {
        State.User user = server().state().register(mobile, "123456", babyName);
        ObbelorApplication.token = server().state().issueToken(user);
        ObbelorApplication.uid = user.uid;
        prefs().edit().putString("uid", String.valueOf(user.uid)).putString("token", user.token).commit();
        return user;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The screen that the activity opens next. */
    static Intent started(Activity activity) {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screen that the activity opens next, which must be the given one. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A plain picture of the size, written to the file (its folder made); answers the file. */
    public static File picture(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /** One call of the photo-book SDK's ApiRequest; answers the server's body ({} when the call failed). */
    public static JSONObject call(Consumer<ApiRequest> send) throws JSONException {
        String[] body = new String[1];
        send.accept(new ApiRequest(RuntimeEnvironment.getApplication(), new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> info) {
                body[0] = (String) info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                body[0] = "{}";
            }
        }));
        Wait.until(() -> body[0] != null);
        return new JSONObject(body[0]);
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
