/*
 * Runs SplashActivity against a MockWebServer that acts as the HTTP proxy, so the request for
 * Constant.FEED_URL lands on it. The tests check that a good JSON feed replaces the title and
 * stream URL only with non-empty values. They also check that errors, bad JSON, missing keys and
 * network failure keep both values. In every case the splash must finish with the loader hidden
 * and PlayerActivity started.
 */
package com.dalnevik.thewordnetwork;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String TITLE = "The Word Network";
    private static final String URL = "https://live-stream.example/i/live@16871/master.m3u8";
    private final MockWebServer feed = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Constant's fields are static and outlive a test, so each test resets them to known
        // values before running.
        Constant.TITLE = TITLE;
        Constant.DEFAULT_VIDEO_URL = URL;
        feed.start();
        // The feed's fixed address is reached through this proxy, never directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // System properties are process-wide, which is why tearDown clears them; otherwise later
        // tests would go through a dead proxy.
        System.setProperty("http.proxyPort", String.valueOf(feed.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        feed.shutdown();
    }

    /** Runs the splash through the feed and checks that it always ends by opening the player. */
    private void runSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Moves the main looper's clock one second ahead so any delayed main-thread work due by
        // then runs before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Retrofit callback comes from OkHttp's thread and is posted to the main looper, so
        // the loop idles it for up to 5 s of wall clock until the splash finishes.
        for (long end = System.currentTimeMillis() + 5000; !splash.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(splash.isFinishing());
        assertEquals(View.GONE, splash.findViewById(R.id.pb_loader).getVisibility());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    private void runSplash(MockResponse response, String title, String url) throws InterruptedException {
        feed.enqueue(response);
        runSplash();
        assertEquals(title, Constant.TITLE);
        assertEquals(url, Constant.DEFAULT_VIDEO_URL);
    }

    private static MockResponse body(String body) {
        return new MockResponse().setBody(body);
    }

    @Test
    public void launcherShowsTheLoader() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.pb_loader).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void goodFeedReplacesTitleAndStreamThenOpensThePlayer() throws Exception {
        runSplash(body("{\"title\":\"Live\",\"primary_url\":\"http://127.0.0.1/live.m3u8\"}"),
                "Live", "http://127.0.0.1/live.m3u8");
        // Through a proxy the request line carries the absolute URL, so the full FEED_URL appears
        // instead of only a path.
        assertEquals("GET " + Constant.FEED_URL + " HTTP/1.1", feed.takeRequest().getRequestLine());
    }

    @Test
    public void emptyStringsKeepEachValue() throws Exception {
        runSplash(body("{\"title\":\"\",\"primary_url\":\"http://127.0.0.1/a.m3u8\"}"), TITLE, "http://127.0.0.1/a.m3u8");
        // The first run changed the stream URL, so it is reset before the second run's empty
        // primary_url is tested.
        Constant.DEFAULT_VIDEO_URL = URL;
        runSplash(body("{\"title\":\"Live\",\"primary_url\":\"\"}"), "Live", URL);
    }

    @Test
    public void httpErrorBadJsonMissingKeyAndNetworkFailureKeepBoth() throws Exception {
        // A 500 keeps both values even when its body would parse as a valid feed.
        runSplash(new MockResponse().setResponseCode(500).setBody("{\"title\":\"T\",\"primary_url\":\"u\"}"), TITLE, URL);
        runSplash(body("not json"), TITLE, URL);
        // The title is present but primary_url is not, and the title is still kept: a feed with a
        // missing key changes neither value.
        runSplash(body("{\"title\":\"T\"}"), TITLE, URL);
        // With the server shut down the proxy connection fails; nothing is queued, so the
        // no-argument runSplash is used.
        feed.shutdown();
        runSplash();
        assertEquals(TITLE, Constant.TITLE);
        assertEquals(URL, Constant.DEFAULT_VIDEO_URL);
    }
}
