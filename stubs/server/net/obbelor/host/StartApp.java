// Robolectric host glue (not app code): the start command. It starts the stand-in server, launches
// the app's launcher activity under Robolectric as a device would, follows the screens it opens,
// optionally signs in (-Dphone=... -Dpassword=...), prints each screen's class and visible texts
// and writes a PNG of the last one to target/screen.png. Its method sdk does the same for the
// photo-book SDK's own start: its MyApplication, then its first screen, the product list.
package net.obbelor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.obbelor.R;
import net.obbelor.StartActivity;
import net.obbelor.stubserver.StubServer;

import com.vallavex.xiangyin.PictureListActivity;
import com.vallavex.xiangyin.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = follow(Robolectric.buildActivity(StartActivity.class).setup().get(), 1000);
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty() && screen.findViewById(R.id.btn_login) != null) {
            ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
            ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
            ShadowToast.reset();
            screen.findViewById(R.id.btn_login).performClick();
            screen = follow(screen, 15000);
        }
        writePng(screen, "target/screen.png");
    }

    @Test
    @Config(application = MyApplication.class)
    public void sdk() throws Exception {
        StubServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity screen = follow(Robolectric.buildActivity(PictureListActivity.class).setup().get(), 3000);
        writePng(screen, "target/screen.png");
    }

    /**
     * Goes on to each screen that the shown one opens, waiting up to waitMs for it, then prints
     * the screen that stays and returns it.
     */
    private static Activity follow(Activity screen, long waitMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                System.out.println("screen: " + screen.getClass().getName() + " opens " + next.getComponent().getClassName());
                screen = launch(next);
                deadline = System.currentTimeMillis() + waitMs;
            } else if (ShadowToast.getLatestToast() != null) {
                break;
            }
            Thread.sleep(20);
        }
        print(screen);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void writePng(Activity screen, String path) throws Exception {
        View root = screen.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + path);
    }
}
