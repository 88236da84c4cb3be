package com.alberio.bpraak_songs;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.model.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * The host's part, not a test: starts the app in Robolectric as a launcher would (with the
 * apps-list server of stubs/ behind AppConfig.appsListUrl), runs the splash countdown, taps start,
 * opens MainActivity from the intent the splash sent, and prints what each screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppHarness {
    @Test
    public void start() throws Exception {
        SplashActivity splash = splash();
        TextView copyright = splash.findViewById(R.id.tvCopyright);
        // Prints one line per countdown second. A 3000 ms delay prints three times before the
        // final line.
        for (int i = 0; i < AppConfig.splashDelayMillis / 1000; i++) {
            System.out.println("Splash: " + copyright.getText());
            idle(1000);
        }
        System.out.println("Splash: " + copyright.getText());
        splash.findViewById(R.id.ibStart).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Waits for the apps list, at most about 5 s. The result is not asserted, since this run
        // only prints.
        waitFor(() -> main.findViewById(R.id.ibApps).getVisibility() == View.VISIBLE);
        // Without layout, getChildCount would count no bound song rows.
        layout(main);
        System.out.println("Main: " + ((TextView) main.findViewById(R.id.tvTitle)).getText());
        RecyclerView songs = main.findViewById(R.id.rvAudios);
        for (int i = 0; i < songs.getChildCount(); i++) {
            System.out.println("  Song: " + text(songs.getChildAt(i), R.id.tvTitle));
        }
        for (Object app : (List<?>) getStatic("apps")) {
            System.out.println("  Other app: " + ((AppInfo) app).getTitle());
        }
    }
}
