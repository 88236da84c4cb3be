/*
 * Covers the other-apps panel and the app's dialogs. Each test loads MainActivity through the
 * harness and waits for the apps-list request to land. It then taps rows or buttons and checks the
 * latest Robolectric dialog and the next started intent. The other-app tests vary what the device
 * reports (network country, installed packages, resolvable intents) to steer which list or intent
 * the app picks. The rate and share tests check the text and links of the dialogs on the main and
 * splash screens.
 */
package com.alberio.bpraak_songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.model.AppInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AppsAndDialogsTest extends AppHarness {
    /**
     * Web store prefix; appending a package name gives the page that the share text and the web
     * fallback use.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * The apps button turning visible marks the list's arrival; the final layout binds the apps
     * rows so tapApp can reach them.
     */
    static MainActivity mainWithApps() throws Exception {
        MainActivity main = main();
        assertTrue(waitFor(() -> main.findViewById(R.id.ibApps).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvAppsLabel).getVisibility());
        return layout(main);
    }

    /**
     * Order matters here, since the tests compare the result with List.of.
     */
    static List<String> listedApps() throws Exception {
        List<String> titles = new ArrayList<>();
        for (Object app : (List<?>) getStatic("apps")) titles.add(((AppInfo) app).getTitle());
        return titles;
    }

    /**
     * Returns whatever dialog Robolectric saw last, so it is the one this tap opened only if the
     * tap opened one.
     */
    static Dialog tapApp(MainActivity main, int position) {
        ((RecyclerView) main.findViewById(R.id.rvApps)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void otherAppsAreFilteredAndShownThroughTheAppQueue() throws Exception {
        MainActivity main = mainWithApps();
        assertEquals(List.of("Quiz Time", "Recipe Box", "Star Map"), listedApps());
        assertEquals(View.VISIBLE, main.findViewById(R.id.containerApps).getVisibility());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rvApps)).getChildCount());
    }

    @Test
    public void anAppDeniedInTheNetworkCountryIsDropped() throws Exception {
        // With the network country set to us, Star Map is the one entry dropped from the same
        // list.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        mainWithApps();
        assertEquals(List.of("Quiz Time", "Recipe Box"), listedApps());
    }

    @Test
    public void aFailedRequestHidesTheList() throws Exception {
        // Pointing at a path the server does not list makes the request fail; waitFor gives it
        // time before the GONE checks.
        AppConfig.appsListUrl = "http://127.0.0.1:8765/missing.json";
        MainActivity main = main();
        assertTrue(waitFor(() -> main.findViewById(R.id.containerApps).getVisibility() == View.GONE));
        assertEquals(View.GONE, main.findViewById(R.id.ibApps).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvAppsLabel).getVisibility());
    }

    @Test
    public void appsToggleIsRememberedOnTheNextLaunch() throws Exception {
        MainActivity main = mainWithApps();
        // Hiding the panel must survive into the next main(): the button and label stay visible
        // while the container starts GONE, and one tap shows it again.
        main.findViewById(R.id.ibApps).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.containerApps).getVisibility());
        MainActivity again = main();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ibApps).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvAppsLabel).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.containerApps).getVisibility());
        again.findViewById(R.id.ibApps).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.containerApps).getVisibility());
    }

    @Test
    public void tappingAnInstalledAppOffersToRunIt() throws Exception {
        // The package plus a launcher activity with a MAIN/LAUNCHER filter give the app a launch
        // intent to resolve; confirming must start exactly that component.
        PackageInfo quiz = new PackageInfo();
        quiz.packageName = "com.example.quiztime";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(quiz);
        ComponentName launcher = new ComponentName(quiz.packageName, "com.example.quiztime.Start");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        MainActivity main = mainWithApps();
        Dialog dialog = tapApp(main, 0);
        assertEquals(main.getString(R.string.run_app_message), text(dialog.getWindow().getDecorView(), R.id.tvConfirm));
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void tappingAMissingAppOffersTheStoreOrItsWebPage() throws Exception {
        MainActivity main = mainWithApps();
        Dialog dialog = tapApp(main, 0);
        // For an app that is not installed, the message is its description, a newline, then the
        // install prompt.
        assertEquals("Short quizzes for every day.\n" + main.getString(R.string.install_app_message),
                text(dialog.getWindow().getDecorView(), R.id.tvConfirm));
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        // With activity checks off, the market: link is the first choice and is recorded as
        // started.
        assertEquals(Uri.parse("market://details?id=com.example.quiztime"), shadowOf(main).getNextStartedActivity().getData());

        // Only the web page resolves here, and checkActivities(true) makes the unresolved market:
        // intent fail, so the app falls back to the web URL.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.example.recipebox"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog = tapApp(main, 1);
        assertEquals("Simple recipes.\n" + main.getString(R.string.install_app_message),
                text(dialog.getWindow().getDecorView(), R.id.tvConfirm));
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void rateDialogNamesTheAppInTheAccentColourAndOpensItsStorePage() {
        MainActivity main = main();
        main.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String name = main.getString(R.string.app_name);
        Spanned content = (Spanned) ((android.widget.TextView) dialog.findViewById(R.id.tvContent)).getText();
        assertEquals(main.getString(R.string.vote_message, name), content.toString());
        // The first index of the app name must carry the accent colour, while the text's first
        // character carries the plain dialog colour.
        int at = content.toString().indexOf(name);
        assertEquals(ContextCompat.getColor(main, R.color.dialog_accent_color),
                content.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(ContextCompat.getColor(main, R.color.dialog_color),
                content.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming opens the store page for this app's own package.
        assertEquals(Uri.parse("market://details?id=com.alberio.bpraak_songs"), shadowOf(main).getNextStartedActivity().getData());

        // The rate dialog opens again, and its exit button must close it.
        main.findViewById(R.id.fab).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void splashShareSendsTheStoreLink() {
        // Sharing goes through a confirm dialog; confirming starts a chooser that wraps a send
        // intent whose text is send_content, then " : ", then the store link.
        SplashActivity splash = splash();
        splash.findViewById(R.id.ibSend).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnConfirm).performClick();
        Intent chooser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(splash.getString(R.string.send_content) + " : " + STORE + "com.alberio.bpraak_songs",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The exit button must just close the dialog.
        splash.findViewById(R.id.ibSend).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
    }
}
