/*
 * Checks the app as a whole under Robolectric. The first test scans the compiled classes under
 * target/classes for activities, receivers and services and compares them with what the package
 * manager declares. The second test launches every declared activity with the extras listed in
 * EXTRAS, after signing in and configuring the photo-book SDK. It records every exception, every
 * empty layout and every resource lookup that ShadowResourceLookups reports as missing, then fails
 * once with the whole list. The last test renders two pick-up rows through PickUpListAdapter.
 * settle, newAddress, json and packageInfo are helpers used only by these tests.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.ProductInfo;
import com.vallavex.xiangyin.been.UserAddressModel;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.GlobalEditingActivity;
import com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.obbelor.adapter.PickUpListAdapter;
import net.obbelor.entities.NodeVideoEntity;
import net.obbelor.entities.PickupEntity;
import net.obbelor.entities.SchoolBusEntity;
import net.obbelor.entities.TGCameras;
import net.obbelor.host.ShadowResourceLookups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as one: what is built is declared, and every declared screen opens with its own resources. The
 * photo-book SDK's look-ups by name that find nothing are noted by the host glue ShadowResourceLookups.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWholeTest {
    /**
     * Package directories under target/classes that the scan walks. A component class outside them
     * is never compared against the declarations.
     */
    private static final String[] ROOTS = {"net/obbelor", "com/vallavex/xiangyin", "com/easemob", "com/obbelor", "com/playerdemo", "com/ezuikit"};

    /** The extras each screen reads, as its opener gives them: screen, then key and value pairs; others read none. */
    private static final Object[][] EXTRAS = {
        {"net.obbelor.BindActivity", "bind_flag", "mobile"},
        {"net.obbelor.BindConfirmActivity", "bind_flag", "mobile", "bind_number", "13800000099"},
        {"net.obbelor.UnBindActivity", "unbind_flag", "email"},
        {"net.obbelor.SpecialColumnActivity", "type", "my"},
        {"net.obbelor.RegisterActivity2", "mobile", "13800000098"},
        {"net.obbelor.ReceiveIntegralActivity", "score", 10, "isSign", 1, "signDays", 2},
        {"net.obbelor.timepack.AibaobaoTimePackBuyActivity", "orderno", "T1", "money", 100},
        {"net.obbelor.VideoPlayOldActivity", "url", "/sdcard/v.mp4"},
        {"net.obbelor.VitamioPlayActivity", "url", "/sdcard/v.mp4"},
        {"net.obbelor.WebViewVideoPlayActivity", "imageUrls", "about:blank"},
        {"net.obbelor.VideoLiveSwitchActivity", "video_live_switch_list",
            json("[{device_id:'n1',device_name:'大门'}]", new TypeToken<ArrayList<TGCameras>>() {})},
        {"net.obbelor.VideoPlayActivity", "is_live", false, "activity_node_video", json("{fileid:'f1',vname:'早操',duration:6,"
            + "size:1,ctime:'2024/05/01 08:00:00',fname:'f1',cameraip:'127.0.0.1',port:9000}", TypeToken.get(NodeVideoEntity.class))},
        {"net.obbelor.BusMapActivity", "SchoolBusEntity", json("{Id:'1',name:'一号车'}", TypeToken.get(SchoolBusEntity.class))},
        {"com.playerdemo.PLVideoViewActivity", "url", "http://127.0.0.1/live.m3u8"},
        {"com.ezuikit.open.PlayActivity", "livezurl", "ezopen://open.ys7.com/C1/1.live"},
        {"com.ezuikit.open.PlayBackActivity", "recezurl", "ezopen://open.ys7.com/C1/1.rec"},
        {"com.vallavex.xiangyin.PictureDetailsActivity", "id", 1},
        {"com.vallavex.xiangyin.ui.ConfirmOrderActivity", "checkedDatas", json("[{id:1,price:59,number:1,isChecked:true,"
            + "albumInfo:{id:1,totalPages:24,platformPhotoProduct:{productName:'照片书'}}}]",
            new TypeToken<ArrayList<JsondataAddShopingCart>>() {})},
        {"com.vallavex.xiangyin.ui.HardFanyeNetActivity", "id", "1"},
        {"com.vallavex.xiangyin.ui.JigsawModelActivity", "detailsPictureTab",
            json("{aid_loc:'w1',productid:'1',page:1,count:1,layout:'[]'}", TypeToken.get(DetailsPictureTab.class))},
        {"com.vallavex.xiangyin.ui.LogisticsActivity", "logisticsInfo", "顺丰速运", "logisticsNo", "SF1"},
        {"com.vallavex.xiangyin.ui.MyXiangyinOrderActivity", "page", 0},
        {"com.vallavex.xiangyin.ui.SelectPictureTimeLineActivity", "productInfo", new ProductInfo("1", "w1", 2, "", false, false, 1)},
        {"com.vallavex.xiangyin.ui.ShowTimepackImagesActivity", "bundle_pagerno", 0, "image_source_typq", 1, "bundle_imageNames",
            json("[{netId:'1',uriString:'/sdcard/a.jpg',isUseFul:true}]", new TypeToken<ArrayList<PictureBean>>() {})},
        {"com.vallavex.xiangyin.ui.LoadAllTemplateActivity", "productInfo",
            new ProductInfo("1", 12, "c.png", "b.png", "1", true, true, 0, "精装照片书", "59")},
    };

    /**
     * Every activity, receiver and service the system can make (public, with a public constructor without
     * arguments) is declared; receivers that take their screen are registered by it, and a base that others
     * extend is no component of its own. Every declared one is built.
     */
    @Test
    public void everyBuiltActivityReceiverAndServiceIsDeclared() throws Exception {
        // found keeps abstract classes and bases too, because the filter below needs them to tell
        // whether another found class extends a type.
        List<Class<?>> found = new ArrayList<>();
        // The path is relative, so it resolves against the working directory the tests run in.
        Path classes = Paths.get("target/classes");
        for (String root : ROOTS) {
            // A root with no directory yields an empty stream instead of failing.
            // Try-with-resources closes the directory walk.
            try (Stream<Path> files = Files.isDirectory(classes.resolve(root)) ? Files.walk(classes.resolve(root)) : Stream.empty()) {
                // The cast turns the stream's iterator method into an Iterable, so the filtered
                // paths can feed a for-each loop.
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    // The class name comes from the relative path; for example
                    // "com/vallavex/xiangyin/ui/LogisticsActivity.class" becomes
                    // "com.vallavex.xiangyin.ui.LogisticsActivity", and a nested "A$B.class"
                    // becomes the binary name "A$B". Passing false means static initialisers do
                    // not run.
                    Class<?> type = Class.forName(classes.relativize(file).toString().replace(".class", "").replace('/', '.'), false,
                            getClass().getClassLoader());
                    if (Activity.class.isAssignableFrom(type) || BroadcastReceiver.class.isAssignableFrom(type)
                            || Service.class.isAssignableFrom(type)) {
                        found.add(type);
                    }
                }
            }
        }
        Set<String> undeclared = new TreeSet<>();
        for (Class<?> type : found) {
            // A type must be declared only if it is public, concrete, has a public no-argument
            // constructor and no other found type extends it. For example, if B extends A and both
            // were found, only B is required.
            if (Modifier.isPublic(type.getModifiers()) && !Modifier.isAbstract(type.getModifiers())
                    && Stream.of(type.getConstructors()).anyMatch(c -> c.getParameterCount() == 0)
                    && found.stream().noneMatch(other -> other != type && type.isAssignableFrom(other))) {
                undeclared.add(type.getName());
            }
        }
        // The three flags are OR-ed together, so one call returns activities, receivers and
        // services.
        PackageInfo app = packageInfo(PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        for (ComponentInfo[] kind : new ComponentInfo[][] {app.activities, app.receivers, app.services}) {
            // The package manager leaves a component array null when nothing of that kind is
            // declared, so null is treated as empty.
            for (ComponentInfo info : kind == null ? new ComponentInfo[0] : kind) {
                Class.forName(info.name, false, getClass().getClassLoader()); // declared but not built throws
                // Removing each declared name leaves only the built classes that are never
                // declared. The TreeSet keeps the failure message sorted.
                undeclared.remove(info.name);
            }
        }
        assertEquals("built but not declared", Set.of(), undeclared);
    }

    @Test
    public void everyDeclaredScreenOpensWithItsOwnResources() throws Exception {
        TestApp.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestApp.signIn("13800000097", "小全");
        Context app = RuntimeEnvironment.getApplication();
        // The SDK's user id is the signed-in uid turned into a string.
        InitXiangyin.setAppIdAndAppSecretAndUserIdAndAppTitle(app, "YOUR_XIANGYIN_APP_ID", "YOUR_XIANGYIN_APP_SECRET",
                ObbelorApplication.uid + "", "相册制作"); // as MyActivity enters the photo-book SDK
        InitXiangyin.initYkyin(app);
        // Faults are collected instead of thrown, so every screen still runs and one failure lists
        // them all.
        List<String> faults = new ArrayList<>();
        for (ComponentInfo info : packageInfo(PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().setClassName(app, info.name);
            for (Object[] row : EXTRAS) {
                // The row[0] test makes the loop run zero times for rows that belong to other
                // screens. Keys sit at odd indexes and values follow them; for example the
                // ReceiveIntegralActivity row of seven elements visits i = 1, 3 and 5.
                for (int i = 1; row[0].equals(info.name) && i < row.length; i += 2) {
                    intent.putExtra((String) row[i], (Serializable) row[i + 1]); // Bundle reads a String, int or boolean as put
                }
            }
            // The address editor is given the id of an address freshly created on the server.
            if (info.name.endsWith(".AddressEditActivity")) {
                intent.putExtra("id", newAddress(app));
            } else if (info.name.endsWith(".JigsawModelActivity")) { // a page's editor reads the work's editor beneath it
                Robolectric.buildActivity(GlobalEditingActivity.class).setup();
            } else if (info.name.endsWith(".ShowTimepackImagesActivity")) { // and the preview the picker beneath it
                Robolectric.buildActivity(SelectPictureTimeLineActivity.class, new Intent().putExtra("productInfo",
                        new ProductInfo("1", "w1", 2, "", false, false, 1))).setup();
            }
            // Cleared before each screen, so any lookups reported afterwards belong to this screen
            // alone.
            ShadowResourceLookups.missing.clear();
            @SuppressWarnings("unchecked")
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), intent);
            // An exception from setup or settle is printed and recorded; the checks below still
            // run on whatever state the screen reached.
            try {
                screen.setup();
                settle();
            } catch (Throwable e) {
                e.printStackTrace(System.out);
                faults.add(info.name + ": " + e);
            }
            // An empty content view counts as a fault only if the screen is not finishing, so a
            // screen that closes itself while starting up passes.
            if (((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildCount() == 0 && !screen.get().isFinishing()) {
                faults.add(info.name + ": no layout");
            }
            if (!ShadowResourceLookups.missing.isEmpty()) {
                faults.add(info.name + ": no resource " + ShadowResourceLookups.missing);
            }
            try {
                screen.pause().stop().destroy(); // only to stop its work: a screen opened alone may not close cleanly
            } catch (Throwable ignored) {
            }
        }
        assertEquals(List.of(), faults);
    }

    @Test
    public void pickUpRowsShowTheSwipeAndATemperatureOnlyAboveNormal() {
        // The second temp is the four-letter string "null", not a JSON null.
        List<PickupEntity> swipes = new Gson().fromJson("[{pickTime:'08:01',temp:'36.5'},{pickTime:'17:30',temp:'null'}]",
                new TypeToken<List<PickupEntity>>() {}.getType());
        PickUpListAdapter adapter = new PickUpListAdapter(RuntimeEnvironment.getApplication(), swipes);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter inflate a fresh row for each position.
        View morning = adapter.getView(0, null, list), evening = adapter.getView(1, null, list);
        assertEquals("08:01", TestApp.text(morning, R.id.tv_pick_time));
        assertEquals("体温:36.5度", TestApp.text(morning, R.id.tv_temp));
        assertEquals("您的宝宝接送卡在幼儿园已刷卡", TestApp.text(evening, R.id.tv_punch_card));
        // For the "null" temperature the row hides the temperature view completely instead of
        // showing empty text.
        assertEquals(View.GONE, evening.findViewById(R.id.tv_temp).getVisibility());
    }

    /** Runs the main looper until the screen's requests have answered (nothing posted for 300 ms). */
    private static void settle() throws InterruptedException {
        // idleFor first advances the looper clock by 500 ms, running everything scheduled within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A wall-clock limit of 3 s, so a screen that keeps posting work cannot hold up the run
        // forever.
        long end = System.currentTimeMillis() + 3000;
        // quiet counts consecutive 20 ms waits during which the looper had nothing to run. Any
        // pending work resets it, so the loop ends after about 15 × 20 = 300 ms without new work,
        // or at the 3 s limit.
        for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; quiet++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
            Thread.sleep(20);
        }
    }

    /** A new address of the signed-in user, made through the photo-book SDK's API as its address form makes one. */
    private static int newAddress(Context app) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        String[] body = new String[1];
        new ApiRequest(app, new RequestCallBack<Object>() {
            // On success the raw response body is kept; on failure the message is kept instead.
            public void onSuccess(ResponseInfo<Object> info) { body[0] = (String) info.result; }
            public void onFailure(HttpException error, String msg) { body[0] = msg; }
        }).addAddress(new Gson().fromJson("{name:'王芳',telephone:'13800000001',address:'幸福路8号',province:{name:'北京市'},"
                + "city:{name:'北京市'},distirct:{name:'东城区'}}", UserAddressModel.class));
        // The request answers asynchronously, so the method polls until either callback has
        // written the body.
        Wait.until(() -> body[0] != null);
        // The new address's id is read from data.id in the server's JSON answer.
        return new Gson().fromJson(body[0], JsonObject.class).getAsJsonObject("data").get("id").getAsInt();
    }

    /**
     * Parses the JSON into the type named by the token and returns it as Serializable, so EXTRAS
     * rows can pass it to putExtra. The list tokens name ArrayList, which is Serializable.
     */
    private static Serializable json(String text, TypeToken<?> type) {
        return new Gson().fromJson(text, type.getType());
    }

    private static PackageInfo packageInfo(int flags) throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the app's own package with the given flags. Callers choose which component lists
        // to fill.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), flags);
    }
}
