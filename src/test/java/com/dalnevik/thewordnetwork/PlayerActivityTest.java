/*
 * Drives PlayerActivity under Robolectric against a local MockWebServer that serves HLS playlists.
 * Each test points Constant.DEFAULT_VIDEO_URL at a server path and then builds the activity. It
 * checks key handling, the lifecycle and errors by reading the private "player" fields of the
 * activity and its player_view through reflection. Playlist loads finish off the main thread and
 * post back, so waitUntil must pump the main looper before playback state can be asserted.
 */
package com.dalnevik.thewordnetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * A fresh server is started in setUp and shut down in tearDown, so every test gets its own
     * port and request queue.
     */
    private final MockWebServer streams = new MockWebServer();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // /live answers a playlist, /slow answers it a second late, anything else is 404.
        streams.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse playlist = new MockResponse().setBody("#EXTM3U\n");
                String path = request.getPath();
                // The body begins with #EXTM3U, the tag HlsMediaSource checks; the one-second
                // header delay on /slow keeps the player buffering long enough for a key press to
                // land before it is ready.
                return path.startsWith("/slow") ? playlist.setHeadersDelay(1, TimeUnit.SECONDS)
                        : path.startsWith("/live") ? playlist : new MockResponse().setResponseCode(404);
            }
        });
        streams.start();
    }

    @After
    public void tearDown() throws Exception {
        streams.shutdown();
    }

    private void open(String path) {
        // The URL is assigned before setup(), which takes the activity through create, start and
        // resume, so the player is built against this server.
        Constant.DEFAULT_VIDEO_URL = streams.url(path).toString();
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
    }

    private void openPlaying() throws InterruptedException {
        open("/live/master.m3u8");
        waitUntil(() -> activity.isPlaying());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 5 s of wall clock, idling the main looper and sleeping 10 ms each pass;
        // the final assert turns a timeout into a test failure.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private SimpleExoPlayer player() {
        // A null result here means the activity has released and dropped its player, as the close,
        // pause and error tests expect.
        return ReflectionHelpers.getField(activity, "player");
    }

    private Object viewsPlayer() {
        return ReflectionHelpers.getField(activity.findViewById(R.id.player_view), "player");
    }

    private boolean press(int keyCode) {
        return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void playsTheStreamFullScreenFromTheStart() throws Exception {
        openPlaying();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.txtMovieTitle).getVisibility());
        assertEquals(0, player().getCurrentPosition());
        // Same instance check: the view must render the activity's own player, not a stale one.
        assertEquals(player(), viewsPlayer());
        RecordedRequest request = streams.takeRequest();
        assertEquals("/live/master.m3u8", request.getPath());
        // The User-Agent comes from the data source factory, which is built from
        // Util.getUserAgent, so it begins with the application name.
        assertTrue(request.getHeader("User-Agent").startsWith("The Word Network"));
    }

    @Test
    public void playPauseTogglesAndResumesWhileBuffering() throws Exception {
        open("/slow/master.m3u8");
        // This press comes while the /slow playlist is still loading, so play-when-ready becomes
        // true before the player is ready.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player().getPlayWhenReady());
        waitUntil(() -> activity.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player().getPlayWhenReady());
        // The third press comes once the player is ready, so playback resumes at once rather than
        // waiting.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(activity.isPlaying());
    }

    @Test
    public void rewindAndFastForwardJump15SecondsWhilePlayingElseOnlyResume() throws Exception {
        openPlaying();
        // Fast forward while playing: 40000 + 15000 = 55000; two rewinds then give 55000 - 2 *
        // 15000 = 25000.
        player().seekTo(40000);
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(55000, player().getCurrentPosition());
        press(KeyEvent.KEYCODE_MEDIA_REWIND);
        press(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(25000, player().getCurrentPosition());
        assertTrue(activity.isPlaying());
        // While paused, each seek key is consumed and only resumes play, so the position stays at
        // 25000.
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD}) {
            player().setPlayWhenReady(false);
            assertTrue(press(key));
            assertEquals(25000, player().getCurrentPosition());
            assertTrue(activity.isPlaying());
        }
    }

    @Test
    public void dpadAndButtonAAreConsumed() throws Exception {
        openPlaying();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_A}) {
            assertTrue(press(key));
        }
        // DPAD_UP is not consumed (false), yet the next test relies on it still showing the
        // controller.
        assertFalse(press(KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(activity.isPlaying());
    }

    @Test
    public void anyKeyShowsTheControllerWithTheTime() throws Exception {
        openPlaying();
        TextView time = (TextView) ((ViewGroup) activity.findViewById(R.id.player_view)).getChildAt(0);
        assertEquals(View.GONE, time.getVisibility());
        // 75000 ms is 75 s, which the controller formats as %02d:%02d of 75 / 60 and 75 % 60,
        // giving "01:15".
        player().seekTo(75000);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("01:15", time.getText().toString());
    }

    @Test
    public void backKeyBackPressAndCloseReleaseThePlayerAndClose() throws Exception {
        Consumer<PlayerActivity> backKey = a -> press(KeyEvent.KEYCODE_BACK);
        // Each pass calls openPlaying, which replaces the controller and activity fields; backKey
        // ignores its argument and presses on that current activity.
        for (Consumer<PlayerActivity> close : List.of(backKey, PlayerActivity::onBackPressed,
                a -> a.findViewById(R.id.imgClose).performClick())) {
            openPlaying();
            close.accept(activity);
            assertNull(player());
            assertNull(viewsPlayer());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void pauseReleasesAndResumeRebuildsAtTheSavedPositionElseTheStart() throws Exception {
        openPlaying();
        controller.pause();
        assertNull(player());
        controller.resume();
        // No position was saved before this first pause, so the rebuilt player starts at 0.
        assertEquals(0, player().getCurrentPosition());
        waitUntil(() -> activity.isPlaying());
        player().seekTo(40000);
        press(KeyEvent.KEYCODE_MEDIA_REWIND);
        SimpleExoPlayer before = player();
        // pause().resume() in one chain must release the old player and build a new instance.
        controller.pause().resume();
        assertNotSame(before, player());
        assertEquals(40000, player().getCurrentPosition());
    }

    @Test
    public void playbackErrorStopsAndReleasesThePlayerAndMediaKeysThenDoNothing() throws Exception {
        // The dispatcher answers 404 for this path, so the playlist load fails and the error path
        // is expected to release the player.
        open("/missing.m3u8");
        waitUntil(() -> player() == null);
        assertNull(viewsPlayer());
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_REWIND,
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD}) {
            press(key);
        }
        // Media keys after release must neither throw nor close the activity.
        assertFalse(activity.isFinishing());
    }
}
