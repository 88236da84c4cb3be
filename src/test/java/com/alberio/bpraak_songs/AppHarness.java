/*
 * Gives every test class a fresh, launchable copy of the app under Robolectric, with
 * SpeedMediaPlayer standing in for MediaPlayer's shadow. Before each test, resetApp sets the fake
 * media length, records each new player, starts the local apps-list server and clears MainActivity
 * statics that would otherwise carry over between tests. Tests then drive the app through main(),
 * which runs the splash countdown and follows its start intent. They read state back through
 * layout, row, text and the reflective getStatic and setStatic.
 */
package com.alberio.bpraak_songs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.bpraak_songs.config.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import appsserver.AppsListServer;

/** Starts the app as its user does, and gives the host's part (media info, the apps server). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedMediaPlayer.class)
public abstract class AppHarness {
    /**
     * The media-info lambda reads this each time a player asks, so a change affects only players
     * created afterwards; 185_000 ms shows as 03:05.
     */
    static int durationMs;
    /** The MediaPlayer the app made last. */
    static MediaPlayer player;

    @Before
    public void resetApp() throws Exception {
        durationMs = 185_000;
        // Overwritten on every creation, so player is always the newest one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // Every data source gets the same duration and a zero preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        AppsListServer.start();
        // This must be set before the app launches; tests that want a failing request overwrite it
        // after this.
        AppConfig.appsListUrl = AppsListServer.APPS_URL;
        // The app keeps these in statics, which outlive one test in Robolectric's class loader.
        MainActivity.playlistEnabled = false;
        setStatic("currentAudio", null);
        setStatic("playbackSpeedMode", 1008);
        ((List<?>) getStatic("apps")).clear();
    }

    /**
     * Reads a MainActivity field by name with a null receiver, so it works only for statics; a
     * misspelt name throws NoSuchFieldException.
     */
    static Object getStatic(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(String name, Object value) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due in
     * that time.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), so work on other threads such as
     * the apps-list request can finish and post back; returns the last check for the caller to
     * assert.
     */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    static SplashActivity splash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The splash countdown runs out, start is tapped, and the main screen opens. */
    static MainActivity main() {
        SplashActivity splash = splash();
        // A tap before the countdown ends starts nothing, so the full splash delay is idled first.
        idle(AppConfig.splashDelayMillis);
        splash.findViewById(R.id.ibStart).performClick();
        return layout(Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get());
    }

    /**
     * Gives the window a fixed 1080 by 4000 size so the RecyclerViews bind and lay out their rows.
     */
    static <T extends Activity> T layout(T activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        return activity;
    }

    /** The song row at this position, laid out afresh. */
    static View row(MainActivity main, int position) {
        // Laying out first lets rows changed by a click rebind; otherwise
        // findViewHolderForAdapterPosition can return null and this line throws.
        layout(main);
        RecyclerView list = main.findViewById(R.id.rvAudios);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
