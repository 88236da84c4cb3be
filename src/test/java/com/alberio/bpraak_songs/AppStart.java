package com.alberio.bpraak_songs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import appsserver.AppsListServer;

/**
 * The host's part, not a test: starts the app in Robolectric as a launcher would, runs the splash
 * countdown, taps start, opens MainActivity from the intent the splash sent, and prints what each
 * screen shows. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppsListServer.start();
        AppConfig.appsListUrl = AppsListServer.APPS_URL;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TextView copyright = splash.findViewById(R.id.tvCopyright);
        for (int i = 0; i < AppConfig.splashDelayMillis / 1000; i++) {
            System.out.println("Splash: " + copyright.getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("Splash: " + copyright.getText());
        splash.findViewById(R.id.ibStart).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        View apps = main.findViewById(R.id.ibApps);
        for (int i = 0; i < 100 && apps.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
        System.out.println("Main: " + ((TextView) main.findViewById(R.id.tvTitle)).getText());
        RecyclerView songs = main.findViewById(R.id.rvAudios);
        for (int i = 0; i < songs.getChildCount(); i++) {
            System.out.println("  Song: " + ((TextView) songs.getChildAt(i).findViewById(R.id.tvTitle)).getText());
        }
        Field field = MainActivity.class.getDeclaredField("apps");
        field.setAccessible(true);
        for (Object app : (List<?>) field.get(null)) {
            System.out.println("  Other app: " + ((AppInfo) app).getTitle());
        }
    }
}
