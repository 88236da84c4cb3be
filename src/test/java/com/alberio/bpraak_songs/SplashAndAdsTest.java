/*
 * Checks the splash screen, consent handling and ads. Tests launch the splash or main screen
 * through the harness. They read results from Robolectric's typeface shadow, shared preferences,
 * the consent SDK status, the latest dialog and the banner containers. The EEA test switches the
 * locale with a qualifier so the consent form appears, then relaunches to see the stored choice
 * reused.
 */
package com.alberio.bpraak_songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.preferences.AppPreferences;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

public class SplashAndAdsTest extends AppHarness {
    /**
     * Fails unless the container is visible, then returns the text of its first child view.
     */
    static String banner(View screen, int containerId) {
        ViewGroup container = screen.findViewById(containerId);
        assertEquals(View.VISIBLE, container.getVisibility());
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    @Test
    public void applicationSetsTheSerifFontAndAsksForConsent() {
        SplashActivity splash = splash();
        assertEquals("fonts/Mali-Regular.ttf",
                ((ShadowTypeface) Shadow.extract(Typeface.SERIF)).getFontDescription().getFamilyName());
        assertSame(Typeface.SERIF, ((TextView) splash.findViewById(R.id.tvCopyright)).getTypeface());
        // The consent publisher id ends up in the consent shared preferences under publisher_ids.
        assertEquals(AppConfig.consentPublisherId, RuntimeEnvironment.getApplication()
                .getSharedPreferences("consent", 0).getString("publisher_ids", null));
    }

    @Test
    public void splashBackgroundIsTheAppColourGradient() {
        SplashActivity splash = splash();
        int color = ContextCompat.getColor(splash, R.color.color_default);
        int[] colors = ((GradientDrawable) splash.findViewById(R.id.containerSplash).getBackground()).getColors();
        // The gradient stops are the app colour, then that colour passed through withAlpha with
        // 0.9 and with 0.7.
        assertArrayEquals(new int[]{color, SplashActivity.withAlpha(color, 0.9f), SplashActivity.withAlpha(color, 0.7f)}, colors);
        assertEquals(0xE63F51B5, colors[1]);
    }

    @Test
    public void countdownThenStartOpensMainShowsTheAdAndCountsTheClick() {
        SplashActivity splash = splash();
        TextView copyright = splash.findViewById(R.id.tvCopyright);
        View start = splash.findViewById(R.id.ibStart);
        // The countdown starts at 3s and drops by one every 1000 ms.
        assertEquals("Songs 1.0.0 ( 3s )", copyright.getText().toString());
        idle(1000);
        assertEquals("Songs 1.0.0 ( 2s )", copyright.getText().toString());
        start.performClick();
        // A tap during the countdown starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(2000);
        // Two more seconds end the countdown, and the start button switches to its ready drawable.
        assertEquals("Songs 1.0.0 ( ready )", copyright.getText().toString());
        assertEquals(R.drawable.btn_start, MainScreenTest.image(start));

        start.performClick();
        // Once ready, a tap opens MainActivity, finishes the splash, shows the ad dialog and
        // counts one splash click in the preferences.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, new AppPreferences(splash).getTotalItemClickInSplash());
    }

    @Test
    public void legalOutsideTheEeaShowsTheToast() {
        SplashActivity splash = splash();
        // Outside the EEA no consent form opens at start-up, and the legal button only shows the
        // gdpr_error toast.
        assertNull(ShadowDialog.getLatestDialog());
        splash.findViewById(R.id.ibLegal).performClick();
        assertEquals(splash.getString(R.string.gdpr_error), MainScreenTest.toast());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheFormShowsUntilAChoiceIsStoredThenAdsAreNonPersonalized() {
        // Under the de-DE qualifier the consent form shows on start, and declining stores
        // NON_PERSONALIZED.
        splash();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        ConsentInformation consent = ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());

        // Comparing the shown-dialog counts proves that the relaunched splash opens no form once a
        // choice is stored.
        int shown = ShadowDialog.getShownDialogs().size();
        SplashActivity splash = splash();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Both banners then report non-personalized ads.
        assertEquals("Ad (non-personalized)", banner(splash.getWindow().getDecorView(), R.id.containerAdsBottom));
        MainActivity main = main();
        assertEquals("Ad (non-personalized)", banner(main.getWindow().getDecorView(), R.id.containerAds));

        // The legal button reopens the form, and accepting switches the stored status to
        // PERSONALIZED.
        splash.findViewById(R.id.ibLegal).performClick();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
    }

    @Test
    public void bannersShowAndTheMainInterstitialIsLoadedAgainAfterItCloses() {
        assertEquals("Ad", banner(splash().getWindow().getDecorView(), R.id.containerAdsBottom));
        MainActivity main = main();
        assertEquals("Ad", banner(main.getWindow().getDecorView(), R.id.containerAds));
        // play % 4 walks rows 1, 2, 3, 0 and never taps the row already playing, which would stop
        // it instead; the fourth play shows the interstitial.
        for (int play = 1; play <= 4; play++) MainScreenTest.play(main, play % 4);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();
        // After the dismissal, idling lets the app load the next interstitial; seven more plays
        // must then show a different dialog.
        idle(100);
        for (int play = 5; play <= 11; play++) MainScreenTest.play(main, play % 4);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
