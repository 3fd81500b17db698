/*
 * Robolectric tests of CompleteDataActivity, the profile form, checked against what the server
 * stores. open clears QiNiuManager.map and waits for both the profile name and a fresh avatar
 * upload token, so no save uses a token from an earlier screen. chooseAvatar taps the avatar and
 * one sheet item, then answers the intent started for a result. crop plays the crop screen: it
 * writes a JPEG to the output Uri it was handed and returns RESULT_OK. serverProfile reads the
 * profile back over HTTP, so each assertion checks what the server stored, not only the form.
 */
package net.obbelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import net.obbelor.entities.QiNiuTokenInfo;
import net.obbelor.http.HttpConstants;
import net.obbelor.stubserver.State;
import net.obbelor.utils.QiNiuManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** The screen after its profile and the upload tokens have come. */
    private static CompleteDataActivity open(String name) {
        // Clearing first means the wait below can only end on a token fetched for this screen.
        QiNiuManager.map.clear();
        CompleteDataActivity screen = Robolectric.buildActivity(CompleteDataActivity.class).setup().get();
        Wait.until(() -> text(screen, R.id.txt_name).equals(name) && QiNiuManager.map.containsKey("avatar"));
        return screen;
    }

    private static void pickBirthday(Activity screen, int year, int month, int day) {
        screen.findViewById(R.id.date_layout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based as in DatePickerDialog.updateDate, so 4 is May and shows as /05/.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write txt_birthday before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the avatar and the sheet's item (0 the camera, 1 the gallery): the screen it starts. */
    private static ShadowActivity.IntentForResult chooseAvatar(Activity screen, int item) {
        screen.findViewById(R.id.layout_baby_pic).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(item).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The crop screen the app started writes its picture where it was asked to; answers the picture. */
    private static byte[] crop(Activity screen, Uri source) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request follows the pick or capture result and must name the CROP action and
        // the source picture.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 240x240 JPEG is written to the path the app asked for, and its bytes are kept to
        // compare with the uploaded file.
        byte[] picture = Files.readAllBytes(TestApp.picture(new File(output.getPath()), 240, 240, Bitmap.CompressFormat.JPEG).toPath());
        // The result has no data, so the app must read the cropped picture from the file it named.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return picture;
    }

    /** The profile as the server holds it. */
    private static JSONObject serverProfile(State.User user) throws Exception {
        // Asking for the user's own uid with their token answers the profile under "query".
        return new JSONObject(TestApp.post(HttpConstants.OTHERCONCERNLIST_URL_POST, "Token=" + user.token + "&uid=" + user.uid))
                .getJSONObject("query");
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndSavedWithNameSexAndBirthday() throws Exception {
        State.User user = TestApp.signIn("13900000301", "小明");
        CompleteDataActivity screen = open("小明");
        // A new user has no birthday, so the field starts empty.
        assertEquals("", text(screen, R.id.txt_birthday));

        // the sheet's second item opens the gallery, the picked picture goes to the crop screen
        ShadowActivity.IntentForResult pick = chooseAvatar(screen, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Only the equality of this Uri with the crop intent's data is checked.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        byte[] picture = crop(screen, picked);

        ((TextView) screen.findViewById(R.id.txt_name)).setText("小明明");
        // This tap switches the sex, which is later saved as 1 and shown as 女.
        screen.findViewById(R.id.tv_sex).performClick();
        pickBirthday(screen, 2019, 4, 20);
        // Month 4 in the picker is May, hence 2019/05/20.
        assertEquals("2019/05/20", text(screen, R.id.txt_birthday));

        // an upload token the server did not issue is refused: the save fails and the screen stays
        QiNiuTokenInfo issued = QiNiuManager.map.get("avatar");
        QiNiuTokenInfo forged = new QiNiuTokenInfo();
        // Keeps the issued domain so only the token differs from the issued one.
        forged.parseJson(new JSONObject().put("token", "forged").put("domain", issued.getDomain()));
        QiNiuManager.map.put("avatar", forged);
        screen.findViewById(R.id.btn_save).performClick();
        Wait.until(() -> ShadowToast.showedToast("保存失败"));
        assertFalse(screen.isFinishing());
        // The server still holds the old name, so the failed upload kept the whole profile from
        // saving.
        assertEquals("小明", serverProfile(user).getString("name"));

        // Putting the issued token back lets the same save succeed.
        QiNiuManager.map.put("avatar", issued);
        screen.findViewById(R.id.btn_save).performClick();
        Wait.until(screen::isFinishing);

        JSONObject saved = serverProfile(user);
        assertEquals("小明明", saved.getString("name"));
        assertEquals("2019/05/20", saved.getString("birthday"));
        String url = saved.getString("hurl");
        // The stored URL is the upload domain, a key and the ?imageView2/2/w/170/h/170 suffix; the
        // assertion message is the URL itself.
        assertTrue(url, url.startsWith(issued.getDomain() + "/") && url.endsWith("?imageView2/2/w/170/h/170"));
        // The body served at that URL must equal the cropped bytes byte for byte.
        assertArrayEquals(picture, new URL(url).openStream().readAllBytes());
        // The avatar URL and the sex are also kept in the screen's preferences.
        assertEquals(url, screen.preferences.getString("login_user_head", ""));
        assertEquals(1, screen.preferences.getInt("sex", 0));

        CompleteDataActivity again = open("小明明");
        assertEquals("2019/05/20", text(again, R.id.txt_birthday));
        assertEquals("女", text(again, R.id.tv_sex));

        // a save that leaves the sex alone keeps it
        pickBirthday(again, 2019, 5, 1);
        again.findViewById(R.id.btn_save).performClick();
        Wait.until(again::isFinishing);
        // The server answers the sex as the string "1", and the preferences keep 1.
        assertEquals("1", serverProfile(user).getString("sex"));
        assertEquals(1, again.preferences.getInt("sex", 0));
        assertEquals("女", text(open("小明明"), R.id.tv_sex));
    }

    @Test
    public void avatarFromTheCameraIsCroppedInPlaceAndUploaded() throws Exception {
        State.User user = TestApp.signIn("13900000303", "小刚");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CompleteDataActivity screen = open("小刚");

        // the sheet's first item starts the camera on a file of the app; the shot is then cropped in place
        ShadowActivity.IntentForResult capture = chooseAvatar(screen, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The shot goes to a file Uri, which crop then checks is also the crop source.
        Uri shot = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", shot.getScheme());
        // Stands for the camera's picture: a 480x480 JPEG at that path. The capture result carries
        // no data.
        TestApp.picture(new File(shot.getPath()), 480, 480, Bitmap.CompressFormat.JPEG);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        byte[] picture = crop(screen, shot);
        // Saving starts only once the cropped picture is shown.
        Wait.until(() -> ((ImageView) screen.findViewById(R.id.img_baby_head)).getDrawable() != null);

        pickBirthday(screen, 2018, 8, 9);
        screen.findViewById(R.id.btn_save).performClick();
        Wait.until(screen::isFinishing);
        String url = serverProfile(user).getString("hurl");
        assertArrayEquals(picture, new URL(url).openStream().readAllBytes());
        assertEquals(url, screen.preferences.getString("login_user_head", ""));
    }

    @Test
    public void withoutANewAvatarTheSaveStillStoresNameAndBirthday() throws Exception {
        State.User user = TestApp.signIn("13900000302", "小红");
        CompleteDataActivity screen = open("小红");
        ((TextView) screen.findViewById(R.id.txt_name)).setText("小红红");
        pickBirthday(screen, 2020, 0, 3);
        screen.findViewById(R.id.btn_save).performClick();
        Wait.until(screen::isFinishing);
        // The progress dialog from the save is dismissed even when no upload happened.
        assertFalse(PortraitBaseActivity.topProgressDialog.isShowing());

        JSONObject saved = serverProfile(user);
        assertEquals("小红红", saved.getString("name"));
        assertEquals("2020/01/03", saved.getString("birthday"));
        // No avatar was chosen, so hurl stays empty.
        assertEquals("", saved.getString("hurl"));
        assertEquals("2020/01/03", text(open("小红红"), R.id.txt_birthday));
    }

    @Test
    public void aBirthdayInTheFutureIsNotTaken() throws Exception {
        TestApp.signIn("13900000304", "小亮");
        CompleteDataActivity screen = open("小亮");
        // 1 January of next year is always after today.
        pickBirthday(screen, LocalDate.now().getYear() + 1, 0, 1);
        String shown = text(screen, R.id.txt_birthday);
        // The shown text must parse as yyyy/MM/dd and not fall after today; the assertion message
        // is that text.
        assertFalse(shown, LocalDate.parse(shown, DateTimeFormatter.ofPattern("yyyy/MM/dd")).isAfter(LocalDate.now()));
    }
}
