/*
 * Exercises the app's players: the stream player for recorded and live node videos, the
 * MediaPlayer-based URL player, the Vitamio player, the WebView player and the local video picker.
 * open() builds an activity from an intent carrying only extras; menu() touches the video, which
 * shows the control popup, and returns that popup's view. Time moves in two ways: idle() runs the
 * main looper's clock forward without real waiting, while Wait.until serves where playback runs on
 * real threads. ShadowMediaPlayer media info registered up front gives the fake players a fixed
 * length and preparation delay.
 */
package net.obbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static net.obbelor.TestApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import net.obbelor.entities.NodeVideoEntity;
import net.obbelor.entities.NodeVideoLiveEntity;
import net.obbelor.host.MediaVideoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Native graphics: the szy player copies the stream's RGB565 frames into a bitmap. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {
    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass overwrites the intent's component and returns the same intent, so callers can
        // pass a bare Intent with extras only.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** A player's menu, shown by a touch on the video. */
    private static View menu(View video) {
        // An ACTION_DOWN at (1,1) is enough to show the menu; the popup is read back from the
        // shadow application, not from the screen.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void idle(long ms) {
        // idleFor advances the paused main looper's clock and runs each task that falls due, so
        // delayed posts fire without real sleeping; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordedVideoShowsItsTimePausesSeeksAndClosesAtItsEnd() throws Exception {
        // Gson reads the single-quoted, unquoted-key JSON into the entity; duration 6 gives the
        // total time 00:00:06 that the menu shows.
        NodeVideoEntity video = new Gson().fromJson("{fileid:'f7',vname:'早操',duration:6,size:4096,ctime:'2024/05/01 08:00:00',"
                + "fname:'f7.h264',cameracode:'C1',cameraip:'127.0.0.1',port:9000}", NodeVideoEntity.class);
        VideoPlayActivity screen = open(VideoPlayActivity.class, new Intent().putExtra("activity_node_video", video));
        View menu = menu(screen.findViewById(R.id.rl_root));
        SeekBar bar = menu.findViewById(R.id.sb_progress);
        assertEquals("00:00:06", text(menu, R.id.tv_duration_time));
        // Progress moves only once frames play on the player's own thread, so the test waits for
        // the first second; by then the loading view is hidden.
        Wait.until(() -> bar.getProgress() >= 1);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_loading).getVisibility());
        // Progress counts whole seconds, so below ten it matches the single-digit time text, e.g.
        // progress 2 and 00:00:02.
        assertEquals("00:00:0" + bar.getProgress(), text(menu, R.id.tv_progress_time));

        menu.findViewById(R.id.iv_pause_or_play).performClick();
        // Real sleeps let the stream thread settle after the pause; the progress read then must
        // stay unchanged over a further 700 ms.
        Thread.sleep(300);
        idle(0);
        int paused = bar.getProgress();
        Thread.sleep(700);
        idle(0);
        assertEquals(paused, bar.getProgress());
        menu.findViewById(R.id.iv_pause_or_play).performClick();
        // After resuming, dropping the thumb at 5 seeks to the fifth second; the last second plays
        // out, and the end closes the screen with the finished toast.
        bar.setProgress(5);
        screen.onStopTrackingTouch(bar);
        Wait.until(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("视频播放完毕"));
        assertTrue(bar.getProgress() >= 5);
    }

    @Test
    public void liveVideoHasNoTimelineAndAnUnreachableServerClosesIt() {
        Gson gson = new Gson();
        // A live entity carries the camera id and the stream address instead of a file; the menu
        // hides the progress row because live video has no timeline.
        VideoPlayActivity live = open(VideoPlayActivity.class, new Intent().putExtra("is_live", true)
                .putExtra("live_video", gson.fromJson("{vid:'C1',ip:'127.0.0.1',port:9000}", NodeVideoLiveEntity.class)));
        View menu = menu(live.findViewById(R.id.rl_root));
        Wait.until(() -> live.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, menu.findViewById(R.id.ll_progress).getVisibility());
        // Seeking on live video is refused with a toast rather than carried out.
        menu.findViewById(R.id.iv_forward).performClick();
        assertEquals("直播视频不能暂停、快进或快退", ShadowToast.getTextOfLatestToast());
        // The first back press leaves the live player open; only the second closes it.
        live.onBackPressed();
        assertFalse(live.isFinishing());
        live.onBackPressed();
        assertTrue(live.isFinishing());

        // An empty address with port 0 cannot be connected, so the player toasts the failure and
        // finishes on its own.
        VideoPlayActivity noServer = open(VideoPlayActivity.class, new Intent().putExtra("is_live", true)
                .putExtra("live_video", gson.fromJson("{vid:'C1',ip:'',port:0}", NodeVideoLiveEntity.class)));
        Wait.until(noServer::isFinishing);
        assertEquals("视频服务器连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlPlayerShowsProgressSeeksPausesAndClosesAtTheEnd() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "class.mp4").getPath();
        // MediaInfo(40000, 0) makes the media 40 s long with no preparation delay, which matches
        // the 00:00:40 total.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(40000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        // The create listener captures the screen's MediaPlayer so that its position and playing
        // state can be checked directly.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        ActivityController<VideoPlayOldActivity> controller = Robolectric.buildActivity(VideoPlayOldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayOldActivity.class).putExtra("url", path)).setup();
        VideoPlayOldActivity screen = controller.get();
        SurfaceView surface = screen.findViewById(R.id.surfaceview);
        // The window makes the player's surface; Robolectric's has none, so the test says it is there.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        View menu = menu(screen.findViewById(R.id.rl_root));
        SeekBar bar = menu.findViewById(R.id.sb_progress);
        Wait.until(() -> ShadowToast.showedToast("开始播放"));
        assertEquals("00:00:40", text(menu, R.id.tv_duration_time));
        // Ten seconds of looper time bring playback to 10 s of 40, a quarter, and the bar reads
        // 2500.
        idle(10000);
        Wait.until(() -> text(menu, R.id.tv_progress_time).equals("00:00:10"));
        assertEquals(2500, bar.getProgress());
        // Forward jumps 2 s past the 10 s position, to 12000 ms.
        menu.findViewById(R.id.iv_forward).performClick();
        idle(0);
        assertEquals(12000, player.get().getCurrentPosition());
        menu.findViewById(R.id.iv_pause_or_play).performClick();
        assertFalse(player.get().isPlaying());
        menu.findViewById(R.id.iv_pause_or_play).performClick();
        assertTrue(player.get().isPlaying());
        // From 12 s, the remaining 28 s of looper time reach the 40 s end, where completion closes
        // the screen; the controller is then driven through teardown.
        idle(28000);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void vitamioPlaysTheUrlAndClosesAtItsEndOrOnAnError() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "rtmp://127.0.0.1/live/C1";
        // MediaInfo(3000, 500) gives 3 s of media with a 500 ms preparation delay, so the spinner
        // shows until idle(600) passes the delay, and the screen finishes once the further 3000 ms
        // have played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 500));
        VitamioPlayActivity screen = open(VitamioPlayActivity.class, new Intent().putExtra("url", url));
        ProgressBar wait = screen.findViewById(R.id.videowait);
        assertEquals(View.VISIBLE, wait.getVisibility());
        idle(600);
        assertEquals(View.GONE, wait.getVisibility());
        assertFalse(screen.isFinishing());
        idle(3000);
        assertTrue(screen.isFinishing());

        // No media info is registered for this URL, so loading fails; the screen toasts and
        // finishes, and without any URL it refuses with another toast.
        VitamioPlayActivity broken = open(VitamioPlayActivity.class, new Intent().putExtra("url", url + "?gone"));
        assertTrue(broken.isFinishing());
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
        VitamioPlayActivity noUrl = open(VitamioPlayActivity.class, new Intent());
        assertEquals("视频地址错误", ShadowToast.getTextOfLatestToast());
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void webPlayerLoadsTheCameraPageShowsItsProgressAndTheTitleOnTouch() {
        String page = "https://open.ys7.com/ezopen/h5/iframe?url=ezopen://open.ys7.com/C1/1.live";
        WebViewVideoPlayActivity screen = open(WebViewVideoPlayActivity.class, new Intent().putExtra("imageUrls", page));
        WebView web = screen.findViewById(R.id.hk_web_view);
        ProgressBar load = screen.findViewById(R.id.pb_load_more);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The chrome client's progress callbacks drive the load bar directly: 40 sets its
        // progress, and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, load.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, load.getVisibility());

        View title = screen.findViewById(R.id.rl_top);
        long now = SystemClock.uptimeMillis();
        // A lifted touch schedules the title bar to hide, and 2000 ms of looper time later it is
        // gone; a fresh ACTION_DOWN shows it again at once.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(2000);
        assertEquals(View.GONE, title.getVisibility());
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(0);
        assertEquals(View.VISIBLE, title.getVisibility());
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void localAlbumListsShortVideosAndATapReturnsPathLengthAndSize() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering the provider under the media authority lets the screen's MediaStore query
        // see the rows inserted below.
        Robolectric.setupContentProvider(MediaVideoProvider.class, MediaStore.AUTHORITY);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        String[][] videos = { // title, file, bytes, length in ms
                { "运动会", "sports.mp4", "1000", "12000" }, { "", "hello.3gp", "500", "8000" },
                { "长视频", "long.mp4", "800", "30000" }, { "无时长", "zero.mp4", "800", "0" },
                { "别的格式", "clip.avi", "800", "5000" }, { "空文件", "empty.mp4", "0", "5000" } };
        for (String[] v : videos) {
            // Each file is written with its byte count, so the size read back is the real length
            // of the file, while the duration comes only from the inserted row.
            File file = new File(movies, v[1]);
            Files.write(file.toPath(), new byte[Integer.parseInt(v[2])]);
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.TITLE, v[0]);
            row.put(MediaStore.Video.Media.DATA, file.getPath());
            row.put("duration", Long.parseLong(v[3]));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        VideoLocalAlbumActivity screen = open(VideoLocalAlbumActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.album_listview);
        Wait.until(() -> list.getAdapter() != null);
        // Of the six files only sports.mp4 and hello.3gp are listed; each of the others differs
        // from these in length, zero length, format or empty size.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The 3gp row with an empty title shows its file name without the extension and comes
        // first.
        assertEquals("hello", text(list.getAdapter().getView(0, null, list), R.id.tv_video_name));
        assertEquals("运动会", text(row, R.id.tv_video_name));
        assertEquals("00:00:12", text(row, R.id.tv_video_length));

        // The tap returns result code 34 with the path, the length in whole seconds (12000 ms as
        // "12") and the size in bytes, then closes the screen.
        list.performItemClick(row, 1, 1);
        assertEquals(34, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals(new File(movies, "sports.mp4").getPath(), picked.getStringExtra("THE_PATH_OF_ATTACH"));
        assertEquals("12", picked.getStringExtra("THE_TIME_OF_ATTACH"));
        assertEquals("1000", picked.getStringExtra("THE_SIZE_OF_ATTACH"));
        assertTrue(screen.isFinishing());
    }
}
