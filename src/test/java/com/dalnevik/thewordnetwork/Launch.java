/*
 * Walks the app's start by hand and prints what a viewer would see at each step. It starts
 * SplashActivity, pumps the main looper until the splash starts its next activity, and then builds
 * PlayerActivity from that very intent. It then sends a key-down for each name in the "keys"
 * system property. After each step, show prints the player's state and its controller text, read
 * from the first child of player_view.
 */
package com.dalnevik.thewordnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host: mvn -q test -Dtest=Launch [-Dkeys=MEDIA_REWIND,BACK]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        System.out.println("splash: loader " + shown(splash.findViewById(R.id.pb_loader)));
        Intent next = null;
        // Each pass moves the main looper 100 ms of virtual time ahead and then sleeps 20 ms of
        // real time, so callbacks posted from network threads can arrive. The loop stops at the
        // first started activity or after 10 s of wall clock.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("splash: loader " + shown(splash.findViewById(R.id.pb_loader)) + ", title " + Constant.TITLE);
        // Building from the splash's own intent gives the player whatever extras the splash put in
        // it.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        show(player, "opened");
        String keys = System.getProperty("keys", "");
        // The empty check is needed because splitting "" yields one empty name, and the lookup
        // below would then ask for a field named KEYCODE_ and throw.
        for (String key : keys.isEmpty() ? new String[0] : keys.split(",")) {
            // Reflection maps a name such as MEDIA_REWIND to KeyEvent.KEYCODE_MEDIA_REWIND; a name
            // with no such constant throws NoSuchFieldException and ends the run.
            int code = KeyEvent.class.getField("KEYCODE_" + key).getInt(null);
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            show(player, key);
        }
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void show(PlayerActivity player, String step) throws InterruptedException {
        // Twenty rounds of idling plus a 20 ms sleep give posted work roughly 400 ms of real time
        // to land before the state is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View time = ((ViewGroup) player.findViewById(R.id.player_view)).getChildAt(0);
        System.out.println("player after " + step + ": stream " + Constant.DEFAULT_VIDEO_URL + ", playing "
                + player.isPlaying() + ", controller " + shown(time) + " " + ((TextView) time).getText()
                + (player.isFinishing() ? ", closed" : ""));
    }
}
