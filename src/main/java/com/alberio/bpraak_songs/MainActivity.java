/*
 * Lists audio tracks bundled as raw resources and plays the chosen one through a single
 * MediaPlayer, with a player card offering pause, stop, repeat and two speed toggles. A tap on a
 * row reaches onItemAction, which releases any player through stopPlayback; startPlayback then
 * builds a new player from the track's raw resource, and scheduleProgressUpdate polls it every 500
 * ms to move the seek bar and the elapsed-time text. The static fields audios, currentAudio,
 * playlistEnabled and playbackSpeedMode hold the shared state. In playlist mode the completion
 * listener plays the next index kept in preferences. When ads are enabled it also loads banner and
 * interstitial ads and fetches a JSON list of other apps for a second list.
 */
package com.alberio.bpraak_songs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alberio.bpraak_songs.adapter.AppAdapter;
import com.alberio.bpraak_songs.adapter.AudioAdapter;
import com.alberio.bpraak_songs.application.StarterApplication;
import com.alberio.bpraak_songs.config.AppConfig;
import com.alberio.bpraak_songs.touch.ReorderTouchCallback;
import com.alberio.bpraak_songs.model.AppInfo;
import com.alberio.bpraak_songs.model.SongState;
import com.alberio.bpraak_songs.preferences.AppPreferences;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so that button clicks, row actions in the audio list, taps
 * in the app list and seek bar callbacks all arrive at this one instance.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        AudioAdapter.OnAudioActionListener,
        AppAdapter.OnAppClickListener,
        SeekBar.OnSeekBarChangeListener {

    private TextView titleText;
    private ImageButton playlistButton;
    private ImageButton appsButton;
    private RelativeLayout appsContainer;
    private FloatingActionButton fab;
    private RecyclerView appsRecycler;
    private TextView durationText;
    private TextView progressText;
    private SeekBar seekBar;
    private CardView playerCard;
    private Button repeatButton;
    private Button stopButton;
    private Button speedFastButton;
    private Button speedSlowButton;
    private Button pauseButton;
    private AppPreferences preferences;
    private AudioAdapter audioAdapter;
    private AppAdapter appAdapter;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private RecyclerView audiosRecycler;
    private LinearLayoutManager audioLayoutManager;
    private ItemTouchHelper.Callback touchCallback;
    private ItemTouchHelper touchHelper;
    /**
     * The track whose player is active or was last selected. It is null before the first tap and
     * after a track completes. Because it is static, it persists across activity instances in the
     * same process.
     */
    private static SongState currentAudio;
    /**
     * Starts as a fresh player that is never prepared. startPlayback acts only when this is null,
     * and stopPlayback releases and nulls it only while currentAudio is set, which is why
     * onItemAction sets currentAudio before calling stopPlayback.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * posts to that thread's looper, where the progress runnables touch views.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the most recently posted progress runnable, and stopPlayback removes only this
     * one from the handler.
     */
    private Runnable progressUpdater;
    /**
     * Static, so a list fetched once is reused by later instances: setupAdsAndApps fetches again
     * only while it is empty.
     */
    private static ArrayList<AppInfo> apps = new ArrayList<>();

    /**
     * Set up in onCreate to pad to at least two digits with no grouping, so 5 formats as "05" and
     * 12 as "12" in the time labels.
     */
    private NumberFormat numberFormat;

    /**
     * Rebuilt by loadAudios in each onCreate. An index here matches a row position and the
     * last-audio index stored in preferences.
     */
    public static ArrayList<SongState> audios = new ArrayList<>();

    /**
     * When true, finishing a track starts the next index, the repeat button is hidden and
     * drag-reordering of rows is detached.
     */
    public static boolean playlistEnabled;

    // 1007: slow, 1008: normal, 1009: fast
    private static int playbackSpeedMode = 1008;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Picks the branch by comparing the clicked view's identity with the fields assigned in
     * onCreate, which registers this activity as the click listener for every one of them.
     */
    @Override
    public void onClick(View v) {
        if (v == playlistButton) {
            if (playlistEnabled) {
                // Leaving playlist mode attaches the drag-reorder helper again and shows the
                // repeat button. resetPlayer then stops playback and clears the repeat and playing
                // flags of every row.
                touchHelper.attachToRecyclerView(audiosRecycler);
                playlistEnabled = false;
                repeatButton.setVisibility(View.VISIBLE);
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                showToast(getResources().getString(R.string.playlist_off));
                resetPlayer();
            } else {
                // Detaching the helper stops rows from being dragged while the completion listener
                // steps through indexes in list order.
                touchHelper.attachToRecyclerView(null);
                playlistEnabled = true;
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                repeatButton.setVisibility(View.GONE);
                // Looping is turned off because a looping player does not fire its completion
                // callback, and playlist mode advances only from that callback.
                if (mediaPlayer != null && currentAudio != null) {
                    currentAudio.setRepeat(false);
                    mediaPlayer.setLooping(false);
                }
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                showToast(getResources().getString(R.string.playlist_on));
                resetPlayer();
            }
        } else if (v == appsButton) {
            // The shown or hidden state is saved in preferences, so setupAdsAndApps and loadApps
            // restore the same state on the next launch.
            if (preferences.isShowOtherApps()) {
                appsContainer.setVisibility(View.GONE);
                preferences.setShowOtherApps(false);
                appsButton.setImageResource(R.drawable.ic_apps_big);
            } else {
                appsContainer.setVisibility(View.VISIBLE);
                preferences.setShowOtherApps(true);
                appsButton.setImageResource(R.drawable.ic_apps_big_selected);
            }
        } else if (v == seekBar) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        } else if (v == repeatButton) {
            // Requires currentAudio to be non-null. Repeat is kept in two places, the track's flag
            // and the player's looping, and both are switched together; notifyDataSetChanged
            // redraws the rows that show the flag.
            if (currentAudio.isRepeat()) {
                currentAudio.setRepeat(false);
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                mediaPlayer.setLooping(false);
                showToast(getResources().getString(R.string.repeat_off));
            } else {
                currentAudio.setRepeat(true);
                showToast(getResources().getString(R.string.repeat_on));
                currentAudio.setRepeat(true);
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                mediaPlayer.setLooping(true);
            }
            audioAdapter.notifyDataSetChanged();
        } else if (v == stopButton) {
            resetPlayer();
        } else if (v == speedSlowButton) {
            // The seek bar is enabled and the icon set to pause whatever the prior state, because
            // on API 23 and later setting a non-zero speed on a paused player makes it play again.
            seekBar.setEnabled(true);
            setPlayIcon(true);
            // Works as a toggle. A second tap on slow returns to normal at 1.0 and clears both
            // highlights; otherwise the speed drops to 0.75 and only the slow button is
            // highlighted.
            if (playbackSpeedMode == 1007) {
                playbackSpeedMode = 1008;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.0f));
                }
            } else {
                playbackSpeedMode = 1007;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.75f));
                }
            }
            // Restarts the progress loop. It posts only if the player reports that it is playing.
            scheduleProgressUpdate();
        } else if (v == speedFastButton) {
            // Mirrors the slow button: 1.25 when fast is chosen, back to 1.0 when fast is tapped
            // again. The speed buttons are hidden below API 23 in onCreate.
            seekBar.setEnabled(true);
            setPlayIcon(true);
            if (playbackSpeedMode == 1009) {
                playbackSpeedMode = 1008;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.0f));
                }
            } else {
                playbackSpeedMode = 1009;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.25f));
                }
            }
            scheduleProgressUpdate();
        } else if (v == pauseButton) {
            // Pausing also disables the seek bar. Resuming seeks to the progress last stored by
            // the 500 ms updater, so playback can restart up to about half a second before the
            // point where it was paused.
            if (mediaPlayer != null && currentAudio != null) {
                if (mediaPlayer.isPlaying()) {
                    seekBar.setEnabled(false);
                    mediaPlayer.pause();
                    setPlayIcon(false);
                } else {
                    seekBar.setEnabled(true);
                    mediaPlayer.seekTo(currentAudio.getProgress());
                    mediaPlayer.start();
                    setPlayIcon(true);
                    scheduleProgressUpdate();
                }
            }
        } else if (v == fab) {
            // Builds the vote dialog. It cannot be cancelled, so only its two buttons close it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_vote);

            TextView text = dialog.findViewById(R.id.tvContent);
            final Button exitButton = dialog.findViewById(R.id.btnExit);
            final Button voteButton = dialog.findViewById(R.id.btnConfirm);

            SpannableStringBuilder builder;
            builder = new SpannableStringBuilder();
            // The message has the app name put into it, then gets one colour span per character,
            // with the accent colour on the app name's characters.
            String voteMessage = String.format(getString(R.string.vote_message), getString(R.string.app_name));
            int appNameStart=voteMessage.indexOf(getString(R.string.app_name));
            // Inclusive end index. For a two-character name found at index 10 this gives 11, so
            // characters 10 and 11 get the accent colour.
            int appNameEnd=appNameStart+ getString(R.string.app_name).length()-1;
            char[] chars = voteMessage.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                builder.append(chars[i]);
                if (i >= appNameStart && i <= appNameEnd) {
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                    (this,R.color.dialog_accent_color)),
                            builder.length() - 1, builder.length(), 0);
                } else {
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                    (this,R.color.dialog_color)),
                            builder.length() - 1, builder.length(), 0);
                }
            }
            // LinkMovementMethod makes any link spans in the text respond to taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(builder, TextView.BufferType.SPANNABLE);

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = getPackageName();
                    // The market scheme opens a store app's page for this package. If no activity
                    // handles it, the catch opens the same listing at the web address instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // These flags open the listing as its own task, and it is not kept on the
                        // back stack once the user leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    dialog.dismiss();
                }
            });

            // Showing a dialog for an activity that is finishing can fail because its window token
            // is no longer valid, so the dialog is shown only while the activity is live.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Scales the colour's existing alpha and keeps red, green and blue unchanged. For an opaque
     * colour and a ratio of 0.6, round(255 × 0.6) = 153, so the alpha becomes 0x99.
     */
    public static int withAlpha(int color, float ratio) {
        int transparency = Math.round(Color.alpha(color) * ratio);
        return Color.argb(transparency, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Gives minutes within the hour using integer division. For 3,725,000 ms that is 62 total
     * minutes minus 60, so 2.
     */
    private int minutesPart(long time) {
        return (int) ((time / 1000 / 60) - (time / 1000 / 60 / 60 * 60));
    }

    /**
     * Gives seconds within the minute. For 3,725,000 ms that is 3725 seconds minus 62 × 60, so 5.
     */
    private int secondsPart(long time) {
        return (int) ((time / 1000) - (time / 1000 / 60 * 60));
    }

    /**
     * Gives whole hours, truncated. For 3,725,000 ms that is 1, so the three parts format as
     * "01:02:05".
     */
    private int hoursPart(long time) {
        return (int) (time / 1000 / 60 / 60);
    }

    /**
     * Builds one SongState per entry of the file-name array, with 1-based position and track
     * index. A title, lyrics or author is used only when its array has the same length as the file
     * names and the entry is non-empty. A missing title becomes the fallback label plus the
     * number, so index 2 gets "<label> 3", and missing lyrics or author stay unset. An empty file
     * array gives an empty list.
     */
    private ArrayList<SongState> loadAudios(Context context) {
        ArrayList<SongState> list = new ArrayList<>();
        final String[] nameArray = getResources().getStringArray(R.array.audios_files);
        final String[] titleArray = getResources().getStringArray(R.array.audios_titles);
        final String[] lyricsArray = getResources().getStringArray(R.array.audios_lyrics);
        final String[] authorsArray = getResources().getStringArray(R.array.audios_authors);

        for (int i = 0; i < nameArray.length; i++) {
            SongState audio = new SongState();
            audio.setPosition(i + 1);
            audio.setFileName(nameArray[i]);
            audio.setTrackIndex(i + 1);
            if (nameArray.length == titleArray.length && titleArray[i] != null &&
                    !titleArray[i].equals("")) {
                audio.setTitle(titleArray[i]);
            } else {
                audio.setTitle(String.format("%s %s", context.getString(R.string.title_audio_if_null), i + 1));
            }
            if (nameArray.length == lyricsArray.length && lyricsArray[i] != null &&
                    !lyricsArray[i].equals("")) {
                audio.setLyrics(lyricsArray[i]);
            }
            if (nameArray.length == authorsArray.length && authorsArray[i] != null &&
                    !authorsArray[i].equals("")) {
                audio.setAuthor(authorsArray[i]);
            }
            list.add(audio);
        }
        return list;
    }

    /**
     * Inflates the custom toast layout with the given text and shows it centred for the long
     * duration.
     */
    private void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,
                (ViewGroup) findViewById(R.id.customToast));
        TextView textView = layout.findViewById(R.id.tvToast);
        textView.setText(text);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come first, because the toolbar, status bar, player and button colours below all
        // come from the app colour string in preferences, parsed by Color.parseColor.
        preferences = new AppPreferences(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(preferences.getAppColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(preferences.getAppColor()));
        }
        // The English locale fixes the digits to ASCII for the time labels, whatever the device
        // language.
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumIntegerDigits(2);
        numberFormat.setGroupingUsed(false);

        appsContainer = findViewById(R.id.containerApps);
        appsRecycler = findViewById(R.id.rvApps);
        playerCard = findViewById(R.id.containerPlayerParent);
        LinearLayout playerLayout = findViewById(R.id.containerPlayer);
        seekBar = findViewById(R.id.sbTime);
        titleText = findViewById(R.id.tvTitle);
        progressText = findViewById(R.id.tvProgress);
        durationText = findViewById(R.id.tvDuration);

        audiosRecycler = findViewById(R.id.rvAudios);

        playlistButton = findViewById(R.id.ibPlaylist);
        appsButton = findViewById(R.id.ibApps);
        fab = findViewById(R.id.fab);
        repeatButton = findViewById(R.id.btnRepeat);
        stopButton = findViewById(R.id.btnStop);
        speedFastButton = findViewById(R.id.btnSpeedFast);
        speedSlowButton = findViewById(R.id.btnSpeedSlow);
        pauseButton = findViewById(R.id.btnPause);

        // The player background gets 60 percent of the app colour's alpha and the floating button
        // gets 90 percent, through withAlpha.
        playerLayout.setBackgroundColor(withAlpha(Color.parseColor(preferences.getAppColor()), 0.6f));
        fab.setBackgroundTintList(ColorStateList.valueOf(withAlpha(Color.parseColor
                (preferences.getAppColor()), 0.90f)));

        playlistButton.setOnClickListener(this);
        appsButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        speedFastButton.setOnClickListener(this);
        speedSlowButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // The speed buttons are hidden below API 23 because setPlaybackParams only exists from
        // that level, and every call to it is also guarded by the same check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedFastButton.setVisibility(View.GONE);
            speedSlowButton.setVisibility(View.GONE);
        }

        // Stays hidden until startPlayback prepares a track. Completion and stopPlayback hide it
        // again.
        playerCard.setVisibility(View.GONE);
        titleText.setText(getString(R.string.label_main));

        setSupportActionBar(toolbar);

        // Replaces the static list with fresh objects, so playing, repeat and lyrics flags from an
        // earlier instance are dropped.
        audios = loadAudios(MainActivity.this);
        audiosRecycler.setHasFixedSize(true);
        audioAdapter = new AudioAdapter(this);
        audiosRecycler.setAdapter(audioAdapter);
        audioAdapter.setOnAudioActionListener(this);
        audioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        audiosRecycler.setLayoutManager(audioLayoutManager);
        // Drag reordering starts attached. Playlist toggling detaches and attaches it again.
        touchCallback = new ReorderTouchCallback(audioAdapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(audiosRecycler);

        seekBar.setOnSeekBarChangeListener(this);

        // Both ad types and the other-apps list are set up only when ads are enabled in the
        // config. The interstitial is also skipped when its unit id is empty.
        if (AppConfig.adsEnabled) {
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
                AdRequest adRequest;
                // In the EEA or an unknown region, with non-personalized consent, the request
                // carries the "npa" = "1" extra, which asks for non-personalized ads. Other cases
                // get a plain request.
                if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown() &&
                        ConsentInformation.getInstance(MainActivity.this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                } else {
                    adRequest = new AdRequest.Builder()
                            .build();
                }
                // An interstitial that has been shown cannot be shown again, so each close loads a
                // new one under the same consent rule, ready for countPlay's next turn.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown() &&
                                ConsentInformation.getInstance(MainActivity.this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            interstitialAd.loadAd(new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build());
                        } else {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
                interstitialAd.loadAd(adRequest);
            }
            setupAdsAndApps();
        }
    }

    /**
     * True shows the pause label and icon, meaning audio is playing. False shows play.
     */
    private void setPlayIcon(boolean isPlaying) {
        if (isPlaying) {
            pauseButton.setText(R.string.pause);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds
                    (0, R.drawable.ic_pause_small, 0, 0);
        } else {
            pauseButton.setText(R.string.play);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds
                    (0, R.drawable.ic_play_arrow_small, 0, 0);
        }
    }

    /**
     * Does nothing unless the previous player was released. It requires currentAudio, whose file
     * name field holds the raw resource name. A missing name makes the resource lookup throw, and
     * the general catch shows that message in a toast.
     */
    private void startPlayback() {
        if (mediaPlayer == null) {
            seekBar.setEnabled(true);
            mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().
                        getIdentifier("raw/" + currentAudio.getFileName(), null, getPackageName()));
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare runs synchronously and must finish before getDuration, start and
                // setPlaybackParams are called on this player.
                mediaPlayer.prepare();
                afd.close();
                playerCard.setVisibility(View.VISIBLE);
                // The seek bar's maximum is the duration in milliseconds, so its progress is a
                // position in milliseconds that seekTo takes directly.
                seekBar.setMax(mediaPlayer.getDuration());
                mediaPlayer.start();
                // Each new track starts at normal speed with neither speed button highlighted,
                // matching the playbackSpeedMode reset in stopPlayback.
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.0f));
                }
                // Tracks under one hour show mm:ss, for example 245,000 ms as "04:05". Longer
                // tracks show hh:mm:ss.
                if (mediaPlayer.getDuration() < 60 * 60 * 1000) {
                    durationText.setText(String.format("%s:%s", numberFormat.format(minutesPart(mediaPlayer.getDuration()))
                            , numberFormat.format(secondsPart(mediaPlayer.getDuration()))));
                } else {
                    durationText.setText(String.format("%s:%s:%s", numberFormat.format(hoursPart(mediaPlayer.getDuration())),
                            numberFormat.format(minutesPart(mediaPlayer.getDuration()))
                            , numberFormat.format(secondsPart(mediaPlayer.getDuration()))));
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // The listeners are attached even when preparation threw. In that case the player is
            // not playing, so the scheduleProgressUpdate call below posts nothing.
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    seekBar.setSecondaryProgress(percent);
                }
            });
            // At the natural end of a track the card and title reset and currentAudio is cleared.
            // In playlist mode the next track then starts.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    seekBar.setProgress(0);
                    playerCard.setVisibility(View.GONE);
                    currentAudio.setPlaying(false);
                    audioAdapter.notifyDataSetChanged();
                    titleText.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                    currentAudio = null;

                    if (playlistEnabled) {
                        // The next index must exist. With 5 tracks and last index 4, 5 is not
                        // below 5, so playback stops after the final track.
                        if (preferences.getLastAudio() + 1 < audios.size()) {
                            currentAudio = audios.get(preferences.getLastAudio() + 1);
                            if (currentAudio != null) {
                                preferences.setLastAudio(preferences.getLastAudio() + 1);
                                // Runs only after currentAudio is set to the next track, because
                                // stopPlayback does nothing when it is null. It releases the
                                // finished player and nulls it so that startPlayback's null guard
                                // lets the new player be built.
                                stopPlayback();

                                repeatButton.setVisibility(View.VISIBLE);
                                currentAudio.setPlaying(true);
                                titleText.setText(currentAudio.getTitle());
                                startPlayback();
                                if (currentAudio.isRepeat()) {
                                    repeatButton.setBackgroundColor(ContextCompat.getColor
                                            (MainActivity.this, R.color.player_btn_selected_bg));
                                } else {
                                    repeatButton.setBackgroundColor(ContextCompat.getColor
                                            (MainActivity.this, R.color.player_btn_bg));
                                }

                                if (playlistEnabled) {
                                    repeatButton.setVisibility(View.GONE);
                                    playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                                } else {
                                    playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                                }

                                // Clears the playing flag on every other row, so only the track
                                // just started shows as playing.
                                for (int i = 0; i < audios.size(); i++) {
                                    if (i != preferences.getLastAudio()) {
                                        audios.get(i).setPlaying(false);
                                    }
                                }
                                audioAdapter.notifyDataSetChanged();
                                // Scrolls the list so the row of the track that just started is
                                // brought into view.
                                audioLayoutManager.scrollToPosition(preferences.getLastAudio());
                            }
                        }
                    }
                }
            });
            // Starts the 500 ms polling loop for the new player.
            scheduleProgressUpdate();
        }
    }

    /**
     * Each call sets the seek bar from the current position and posts a new runnable 500 ms later.
     * That runnable calls this method again first, so the loop continues while the player plays
     * and stops by itself once it is paused, stopped or null.
     */
    private void scheduleProgressUpdate() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressUpdater = new Runnable() {
                        @Override
                        public void run() {
                            scheduleProgressUpdate();
                            // Progress is stored and the label updated only while more than 999 ms
                            // remain. For a 180,000 ms track at 179,200 ms, 800 ms remain and
                            // nothing changes. The stored progress is where the pause button
                            // resumes.
                            if (currentAudio != null && mediaPlayer != null &&
                                    mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration() &&
                                    mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() > 999) {
                                currentAudio.setProgress(mediaPlayer.getCurrentPosition());
                                if (mediaPlayer.getDuration() < 60 * 60 * 1000) {
                                    progressText.setText(String.format("%s:%s",
                                            numberFormat.format(minutesPart(mediaPlayer.getCurrentPosition())),
                                            numberFormat.format(secondsPart(mediaPlayer.getCurrentPosition()))));
                                } else {
                                    progressText.setText(String.format("%s:%s:%s",
                                            numberFormat.format(hoursPart(mediaPlayer.getCurrentPosition())),
                                            numberFormat.format(minutesPart(mediaPlayer.getCurrentPosition())),
                                            numberFormat.format(secondsPart(mediaPlayer.getCurrentPosition()))));
                                }
                            }
                        }
                    };
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(progressUpdater, 500);
        }
    }

    private void setupAdsAndApps() {
        // The banner is created only for a non-empty unit id. It uses the same consent rule for
        // non-personalized requests as the interstitial.
        if (!AppConfig.bannerAdUnitId.equals("")) {
            final RelativeLayout adContainer = findViewById(R.id.containerAds);
            adView = new AdView(this);
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            adContainer.addView(adView);
            AdRequest adRequest;
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() && ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                // A failed load hides the banner container. A loaded or opened ad shows it.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adContainer.setVisibility(View.GONE);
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

        // The other-apps list is wired up only when a list URL is configured. A non-empty static
        // list from an earlier instance is shown again without a new fetch.
        if (!AppConfig.appsListUrl.equals("")) {
            appsRecycler.setHasFixedSize(true);
            appAdapter = new AppAdapter(apps, this);
            appsRecycler.setAdapter(appAdapter);
            appAdapter.setOnItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            appsRecycler.setLayoutManager(layoutManager);
            if (apps.size() <= 0) {
                loadApps();
            } else {
                if (apps.size() <= 0) {
                    return;
                }

                appsButton.setVisibility(View.VISIBLE);
                if (preferences.isShowOtherApps()) {
                    appsButton.setImageResource(R.drawable.ic_apps_big_selected);
                    appsContainer.setVisibility(View.VISIBLE);
                    appAdapter.notifyDataSetChanged();
                } else {
                    appsButton.setImageResource(R.drawable.ic_apps_big);
                    appsContainer.setVisibility(View.GONE);
                }
            }
        } else {
            // With no list URL, both the apps button and its container are hidden.
            appsButton.setVisibility(View.GONE);
            appsContainer.setVisibility(View.GONE);
        }
        // The label follows the apps button's visibility. On the fetch path the button is not yet
        // changed here, and loadApps sets the label again when the response arrives.
        findViewById(R.id.tvAppsLabel).setVisibility(appsButton.getVisibility());
    }

    /**
     * Increments a counter kept in preferences, so it carries across launches. On the 7th, 14th
     * and later multiples it shows the interstitial if one has loaded. Taps that stop a track
     * count too.
     */
    private void countPlay() {
        preferences.setTotalItemClickInMain(preferences.getTotalItemClickInMain() + 1);
        if (preferences.getTotalItemClickInMain() % 7 == 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * A tap on a row's play control calls countPlay and records the row as currentAudio and as the
     * last index in preferences. It then calls stopPlayback, which needs currentAudio to be set
     * before it releases the previous player. If the tapped row was already playing, this stops
     * it; otherwise it starts it.
     */
    @Override
    public void onItemAction(int position, View v) {
        if (audios.get(position) != null) {
            if (v.getId() == R.id.ibPlay) {
                countPlay();
                currentAudio = audios.get(position);
                preferences.setLastAudio(position);
                stopPlayback();

                if (currentAudio.isPlaying()) {
                    currentAudio.setPlaying(false);
                    titleText.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                } else {
                    repeatButton.setVisibility(View.VISIBLE);
                    currentAudio.setPlaying(true);
                    titleText.setText(currentAudio.getTitle());
                    startPlayback();
                    if (currentAudio.isRepeat()) {
                        repeatButton.setBackgroundColor(ContextCompat.getColor
                                (this, R.color.player_btn_selected_bg));
                    } else {
                        repeatButton.setBackgroundColor(ContextCompat.getColor
                                (this, R.color.player_btn_bg));
                    }

                    if (playlistEnabled) {
                        repeatButton.setVisibility(View.GONE);
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                    } else {
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                    }
                }

                // Clears repeat on every row and the playing flag on every row except the tapped
                // one, so only one row can show as playing.
                for (int i = 0; i < audios.size(); i++) {
                    audios.get(i).setRepeat(false);
                    if (i != position) {
                        audios.get(i).setPlaying(false);
                    }
                }
            } else if (v.getId() == R.id.ibLyrics) {
                // The lyrics button flips the item's lyrics-shown flag. The redraw below makes the
                // row reflect it.
                if (audios.get(position).isLyricsShown()) {
                    audios.get(position).setLyricsShown(false);
                } else {
                    audios.get(position).setLyricsShown(true);
                }
            } else {
                // Taps on any other view return without redrawing the list.
                return;
            }
            audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null name counts as not installed. Otherwise getPackageInfo throwing NameNotFoundException
     * means the package is absent.
     */
    private boolean isAppInstalled(String packageName) {
        if (packageName != null) {
            boolean isPackageInstalled;
            PackageManager packageManager = getPackageManager();
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                isPackageInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                isPackageInstalled = false;
            }
            return isPackageInstalled;
        } else {
            return false;
        }
    }

    /**
     * The app's package name comes from the "package" JSON key. Installed
     * apps get a run prompt; otherwise the description is shown before the install text.
     */
    @Override
    public void onItemClick(int position, View v) {
        final AppInfo app = apps.get(position);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);

        TextView text = dialog.findViewById(R.id.tvConfirm);
        final Button exitButton = dialog.findViewById(R.id.btnExit);
        final Button confirmButton = dialog.findViewById(R.id.btnConfirm);

        if (isAppInstalled(app.getPackageName())) {
            text.setText(getString(R.string.run_app_message));
        } else {
            SpannableStringBuilder builder;
            builder = new SpannableStringBuilder();
            if (app.getDescription() != null && !app.getDescription().equals("")) {
                String description =  app.getDescription();
                // The description is non-empty here, so its last character exists. A period is
                // added when missing, turning "Fun game" into "Fun game.".
                if (!description.substring(description.length() - 1).equalsIgnoreCase
                        (".")) {
                    description =  description + ".";
                }
                builder.append(description);
                // The accent span covers only the description. The install message after the
                // newline gets the dialog colour, measured back from the end of the builder.
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                        (this, R.color.dialog_accent_color)),
                        builder.length() - description.length(), builder.length(), 0);

                builder.append(String.format("\n%s", getString(R.string.install_app_message)));
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                        (this, R.color.dialog_color)),
                        builder.length() - getString(R.string.install_app_message).length(),
                        builder.length(), 0);
            } else {
                builder.append(getString(R.string.install_app_message));
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                        (this, R.color.dialog_color)),
                        builder.length() - getString(R.string.install_app_message).length(),
                        builder.length(), 0);
            }
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(builder, TextView.BufferType.SPANNABLE);
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Checks again at click time, so the choice between launching the app and opening
                // the store listing reflects the state when the button is pressed.
                if (isAppInstalled(app.getPackageName())) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    startActivity(launchIntent);
                } else {
                    Uri url = Uri.parse("market://details?id=" + app.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
                    }
                }
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        // stopPlayback keeps the player when no track is selected.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The banner is destroyed with the activity so it releases its resources.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner is paused and resumed along with the activity's own pause and resume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Empty because the interface requires it. Seeking happens only when the user lets go of the
     * thumb.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only while playing; while paused, the pause branch has already disabled the seek bar.
     * The progress is in milliseconds because startPlayback sets the maximum to the duration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Does nothing while currentAudio is null. Otherwise it clears that track's repeat flag, sets
     * the icon to pause for the next start, resets the speed mode, releases the player and sets it
     * to null so startPlayback can build a new one, and removes the pending progress runnable.
     */
    private void stopPlayback() {
        if (currentAudio != null) {
            currentAudio.setRepeat(false);
            setPlayIcon(true);
            playbackSpeedMode = 1008;
            if (mediaPlayer != null) {
                seekBar.setProgress(0);
                playerCard.setVisibility(View.GONE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Stops playback, clears the repeat and playing flags on every row and restores the main
     * title. currentAudio is left pointing at the last track.
     */
    private void resetPlayer() {
        stopPlayback();
        if (currentAudio != null) {
            currentAudio.setPlaying(false);
        }

        titleText.setText(getString(R.string.label_main));
        for (int i = 0; i < audios.size(); i++) {
            audios.get(i).setRepeat(false);
            audios.get(i).setPlaying(false);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the network country code, fetches the JSON array of apps and appends the accepted
     * entries to the static list. Volley delivers both callbacks on the main thread, so they
     * update views directly.
     */
    private void loadApps() {
        TelephonyManager tm = (TelephonyManager)
                MainActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
        final String countryCodeValue = tm.getNetworkCountryIso();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(AppConfig.appsListUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                // getString throws JSONException when a key is missing. The catch
                                // then hides the container, and entries appended before the bad
                                // one stay in the list.
                                JSONObject item = (JSONObject) response.get(i);
                                AppInfo app = new AppInfo();
                                app.setTitle(item.getString("title"));
                                app.setDescription(item.getString("description"));
                                app.setIcon(item.getString("image"));
                                app.setPackageName(item.getString("package"));
                                app.setDeniedCountries(item.getString("deny_country"));
                                // Keeps an entry only when title, description, package and image
                                // are all non-empty and the package differs from this app's own
                                // package.
                                if (!app.getTitle().equals("") && !app.getDescription().equals("") &&
                                        !app.getPackageName().equals("") && !app.getIcon().equals("") &&
                                        !MainActivity.this.getApplicationContext().
                                                getPackageName().equalsIgnoreCase(app.getPackageName())) {
                                    // The deny check is a substring match, so a deny string of
                                    // "us,fr" excludes country "fr". If either the country or the
                                    // deny string is empty, the entry is kept.
                                    if (countryCodeValue != null && !countryCodeValue.equalsIgnoreCase("") &&
                                            app.getDeniedCountries() != null && !app.getDeniedCountries().equalsIgnoreCase("")) {
                                        if (!app.getDeniedCountries().contains(countryCodeValue)) {
                                            apps.add(app);
                                        }
                                    } else {
                                        apps.add(app);
                                    }
                                }
                            }
                            // A non-empty list shows the apps button, and the saved preference
                            // decides whether the container opens. An empty list hides both.
                            if (apps.size() > 0) {
                                appsButton.setVisibility(View.VISIBLE);
                                if (preferences.isShowOtherApps()) {
                                    appsButton.setImageResource(R.drawable.ic_apps_big_selected);
                                    appsContainer.setVisibility(View.VISIBLE);
                                    appAdapter.notifyDataSetChanged();
                                } else {
                                    appsButton.setImageResource(R.drawable.ic_apps_big);
                                    appsContainer.setVisibility(View.GONE);
                                }
                            } else {
                                appsContainer.setVisibility(View.GONE);
                                appsButton.setVisibility(View.GONE);
                            }
                            findViewById(R.id.tvAppsLabel).setVisibility(appsButton.getVisibility());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            appsContainer.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error hides only the container. The apps button keeps its
                        // current visibility.
                        appsContainer.setVisibility(View.GONE);
                    }
                }
        );
        StarterApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * In playlist mode, back only leaves playlist mode, the same way the playlist button does.
     * Otherwise it stops playback, starts SplashActivity and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (playlistEnabled) {
            touchHelper.attachToRecyclerView(audiosRecycler);
            playlistEnabled = false;
            repeatButton.setVisibility(View.VISIBLE);
            playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
            showToast(getResources().getString(R.string.playlist_off));
            resetPlayer();
        } else {
            stopPlayback();
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
            finish();
        }
    }
}
