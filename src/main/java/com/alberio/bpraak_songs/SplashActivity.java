/*
 * Shows a full-screen splash with a color gradient, a countdown and three buttons, and sets up
 * consent-aware ads. onCreate initializes ads, reads the stored color from AppPreferences, wires
 * the send and legal buttons, loads an interstitial and a bottom banner when their unit ids are
 * set, and starts a timer that enables the start button only when it finishes. onClick routes the
 * three buttons: start opens MainActivity and may show the interstitial, send opens a share
 * dialog, and legal reopens the consent form. The banner is paused, resumed and destroyed with the
 * activity, and the timer is cancelled on destroy.
 */
package com.alberio.bpraak_songs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.preferences.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    static {
        // Lets vector drawables from resources be used through the compat library; being in a
        // static block, it runs once when the class loads, before any instance inflates its
        // layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private RelativeLayout splashContainer;
    private TextView copyrightText;
    private ImageButton startButton;
    private ImageButton sendButton;
    private ImageButton legalButton;
    /**
     * Stays null unless ads are enabled and an interstitial unit id is set, which is why the start
     * click checks it for null and for isLoaded before showing.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null when ads are off or no banner unit id is set; each lifecycle method checks it before
     * pausing, resuming or destroying.
     */
    private AdView bannerAd;
    private AppPreferences prefs;
    private ConsentForm consentForm;
    /**
     * Gates the start button: its click listener is attached only in onFinish, so taps before the
     * delay ends do nothing.
     */
    private CountDownTimer delayTimer;

    private void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        // The custom layout is inflated with the customToast view as its root when this activity's
        // layout has one. Its tvToast text is filled before the layout is handed to a centered,
        // long-duration Toast.
        View layout = inflater.inflate(R.layout.toast_custom,(ViewGroup) findViewById(R.id.customToast));
        TextView tv = layout.findViewById(R.id.tvToast);
        tv.setText(text);

        // Toast...
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    private void showConsentForm(){
        URL privacyUrl = null;
        try {
            // If AppConfig.legalUrl is malformed, the exception is printed and privacyUrl stays
            // null when it is passed to the builder.
            privacyUrl = new URL(AppConfig.legalUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Consent Form...
        consentForm = new ConsentForm.Builder(SplashActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown from this callback, after load() below has fetched it,
                        // so show() is not called before loading completes.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form closed.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Starts loading; the listener must already be attached by the builder, because showing
        // happens in onConsentFormLoaded.
        consentForm.load();
    }

    /**
     * Scales the existing alpha channel of a packed ARGB color and keeps its RGB bits. For
     * example, 0xFF336699 with 0.9 gives round(255 × 0.9) = round(229.5) = 230 = 0xE6, so the
     * result is 0xE6336699; with 0.7 the alpha becomes 179 = 0xB3.
     */
    public static int withAlpha(int originalColor, float alpha) {
        int alphaBytes = Math.round(Color.alpha(originalColor) * alpha);
        return (alphaBytes << 24) | (originalColor & 0x00FFFFFF);
    }

    /**
     * Builds a three-stop gradient from bottom to top: fully opaque at the bottom, then 90% and
     * 70% of the color's alpha toward the top. Color.parseColor throws IllegalArgumentException
     * for an unparseable string, so the stored app color must be a valid color string.
     */
    public void applyGradient(View view,String color) {
        int[] recColor = {
                Color.parseColor(color),
                withAlpha(Color.parseColor(color), 0.9f),
                withAlpha(Color.parseColor(color), 0.7f)};

        GradientDrawable recGD = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, recColor);
        recGD.setCornerRadius(0f);
        view.setBackground(recGD);
    }

    @Override
    public void onClick(View button) {
        // Start opens MainActivity and finishes the splash, then shows the interstitial only if it
        // exists and has finished loading. Afterwards the click counter kept in preferences is
        // incremented by one.
        if (button == startButton) {
            startActivity(new Intent(this, MainActivity.class));
            finish();

            // Auto Inter Ad:
            if (prefs.getTotalItemClickInSplash() % 1 == 0) {
                if (interstitialAd != null && interstitialAd.isLoaded())
                    interstitialAd.show();
            }

            prefs.setTotalItemClickInSplash(prefs.getTotalItemClickInSplash() + 1);

        } else if (button == sendButton) {
            // The send dialog has no title and cannot be dismissed by back or outside taps, only
            // by its exit button; requireNonNull fails fast if the dialog has no window to style.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_send);

            // Init -----------------:
            Button btnExit = dialog.findViewById(R.id.btnExit);
            Button btnConfirm = dialog.findViewById(R.id.btnConfirm);
            // Actions -------------:
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text is the send_content string followed by the Play Store link
                    // built from this app's package name. It is offered through a system chooser
                    // titled send_title.
                    String shareBody = getString(R.string.send_content) + " : https://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    Intent shareIntent = Intent.createChooser(sharingIntent, getString(R.string.send_title));
                    startActivity(shareIntent);
                    dialog.dismiss();
                }
            });
            // Show Dialog:
            if (!isFinishing()) dialog.show();

        } else if (button == legalButton) {
            // The legal button reopens the consent form only where the consent SDK reports the
            // request location as in the EEA or unknown; elsewhere it shows the gdpr_error text in
            // the custom toast.
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()){
                showConsentForm();
            }else{
                showToast(getString(R.string.gdpr_error));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, or Android throws; the
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Init Ads...:
        if (AppConfig.adsEnabled && !AppConfig.adAppId.equals(""))
            MobileAds.initialize(getApplicationContext(), AppConfig.adAppId);

        // Init Vars...:
        prefs = new AppPreferences(this);
        // Init -----------------:
        copyrightText = findViewById(R.id.tvCopyright);
        splashContainer = findViewById(R.id.containerSplash);
        startButton = findViewById(R.id.ibStart);
        sendButton = findViewById(R.id.ibSend);
        legalButton = findViewById(R.id.ibLegal);
        // Apply Gradient....:
        applyGradient(splashContainer, prefs.getAppColor());
        // Actions --------------:
        legalButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // If Ads Enabled:
        if (AppConfig.adsEnabled) {
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                // Init Inter Ad:
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);

                // === GDPR ===
                AdRequest adRequest;
                // The interstitial and the banner use the same consent rule. When the location is
                // in the EEA or unknown and the user chose non-personalized ads, the AdMob extras
                // bundle carries npa=1; in every other case, including UNKNOWN status, a plain
                // request is built.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED){
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                    adRequest = builder.build();
                }else{
                    adRequest = new AdRequest.Builder().build();
                }
                interstitialAd.loadAd(adRequest);
            }

            if (!AppConfig.bannerAdUnitId.equals("")) {
                // Banner Ad container:
                final RelativeLayout adContainer = findViewById(R.id.containerAdsBottom);
                // Init Banner Ad:
                bannerAd = new AdView(this);
                bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
                // The banner is added to the bottom container before loading, and that container's
                // visibility is then driven by the listener below.
                adContainer.addView(bannerAd);
                // === GDPR ===
                AdRequest adRequest;
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED){
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                    adRequest = builder.build();
                }else{
                    adRequest = new AdRequest.Builder().build();
                }
                bannerAd.loadAd(adRequest);
                // If Failed or success...
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

        }

        // Copyright:
        final String copyrightContent = String.format("%s %s ( %s )", getString(R.string.app_name), "1.0.0", getString(R.string.app_is_ready));
        // Init Delay...:
        delayTimer = new CountDownTimer(AppConfig.splashDelayMillis, 1000) {
            // When the countdown ends, the text switches to the ready message, and only then does
            // the start button get its listener and its start image.
            @Override
            public void onFinish() {
                copyrightText.setText(copyrightContent);
                startButton.setOnClickListener(SplashActivity.this);
                startButton.setImageResource(R.drawable.btn_start);
            }

            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left, rounded up. With 2500 ms remaining, 2500 / 1000 =
                // 2, plus 1 gives "3s"; without the +1, the final second would read 0.
                copyrightText.setText(String.format("%s %s ( %ss )", getString(R.string.app_name), "1.0.0", String.valueOf((millisUntilFinished / 1000) + 1)));
            }
        }.start();

        //********** GDPR ********************:
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.UNKNOWN) {
            // The consent form opens automatically at startup only when the location is in the EEA
            // or unknown and no consent choice has been recorded yet (status UNKNOWN).
            showConsentForm();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from updating this activity's views after
        // it is destroyed.
        delayTimer.cancel();
        // Destroy Banner Ad:
        if (bannerAd != null)
            bannerAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause Banner Ad:
        if (bannerAd != null)
            bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume Banner Ad:
        if (bannerAd != null)
            bannerAd.resume();
    }

}
