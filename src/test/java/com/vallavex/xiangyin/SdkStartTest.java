/*
 * One Robolectric test of what MyApplication's start leaves behind on a fresh install: the app id,
 * secret and user id in the main_setting preferences, the SDK's tables, region data in
 * InitXiangyin.provinces, decodable background images in the cache directory, and the title on the
 * list screen's bar.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavex.xiangyin.application.MyApplication;
import com.vallavex.xiangyin.been.XiangYinCity;
import com.vallavex.xiangyin.been.XiangYinProvince;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.HashSet;
import java.util.Set;

import net.obbelor.Wait;
import net.obbelor.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's standalone start: MyApplication hands its settings and title to the SDK and initYkyin prepares it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SdkStartTest {

    @Test
    public void freshInstallStoresTheSettingsAndPreparesTablesProvincesAndImages() throws Exception {
        // Robolectric creates MyApplication before the test body runs, so everything checked here
        // comes from its start alone.
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences settings = context.getSharedPreferences("main_setting", Context.MODE_PRIVATE);
        assertEquals("YOUR_APP_ID", settings.getString("xiangyin_appid", null));
        assertEquals("YOUR_APP_SECRET&", settings.getString("xiangyin_appsecret", null));
        assertEquals("user1", settings.getString("xiangyin_userid", null));

        Set<String> tables = new HashSet<>();
        // Tables are gathered from every database file, whichever one the SDK uses; rollback
        // journal files are skipped because they are not databases.
        for (String name : context.databaseList()) {
            if (!name.endsWith("-journal")) {
                // Opened read-only, so the check leaves the SDK's files as they are.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null,
                        SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table'", null);
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
                cursor.close();
                db.close();
            }
        }
        // The failure message lists the tables that were found.
        assertTrue(tables.toString(), tables.containsAll(Set.of("upload_picture_tab", "phase_picture_tab",
                "details_picture_tab", "all_gallery_tab", "template_tab", "template_layout_info_tab")));

        // Region data is set some time after the start, so the test polls the static list.
        Wait.until(() -> InitXiangyin.provinces != null);
        // The indexes follow the order of the loaded data: the third province, its second city,
        // and that city's second area.
        XiangYinProvince guangdong = InitXiangyin.provinces.get(2);
        assertEquals("广东省", guangdong.getName());
        XiangYinCity shenzhen = guangdong.getCitys().get(1);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals("南山区", shenzhen.getAreas().get(1).getName());

        for (String image : new String[]{AppConstants.titlePageBg, AppConstants.addImgsBg, AppConstants.defaultBg}) {
            // decodeFile returns null for a missing or undecodable file, so each background must
            // lie whole at the cache directory path plus the constant's name.
            assertNotNull(image, BitmapFactory.decodeFile(PathUtil.getCacheDirPath(context) + image));
        }

        // Only the list screen needs the server; the checks above run without it.
        StubServer.ensureStarted();
        PictureListActivity list = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        // The title text is the title bar's second child.
        ViewGroup titleBar = list.findViewById(ResourceUtil.getResourceId(list, "id", "title_layout"));
        assertEquals("相册管家", ((TextView) titleBar.getChildAt(1)).getText().toString()); // the title MyApplication passed
    }
}
