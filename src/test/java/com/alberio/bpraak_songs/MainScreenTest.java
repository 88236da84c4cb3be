/*
 * Drives the song list and the player on MainActivity through taps, key events and raw touch
 * events. Small helpers read back what the UI exposes: a row's title or visibilities, a button's
 * drawable resource, a ColorDrawable background and the text of the custom toast. Media timing
 * comes from the harness: each player reports durationMs, so idling the main looper moves playback
 * forward and can run a song to its end. Row positions are adapter positions, and row() lays out
 * the list again before each lookup.
 */
package com.alberio.bpraak_songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppHarness {
    /**
     * Taps a row's play button; on the row already playing, the same tap stops playback instead.
     */
    static void play(MainActivity main, int position) {
        row(main, position).findViewById(R.id.ibPlay).performClick();
    }

    static int color(MainActivity main, int id) {
        return ContextCompat.getColor(main, id);
    }

    /**
     * Throws ClassCastException if the background is not a plain colour drawable.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Returns the resource id that the ImageButton's current drawable was created from, read
     * through its shadow.
     */
    static int image(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * The toast uses a custom view, so its text is read from tvToast.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /**
     * Sends one MotionEvent at the current uptime with no meta state, dispatched straight to the
     * view.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void rowsComeFromTheArraysWithFallbacks() {
        MainActivity main = main();
        assertEquals("Morning Light", text(row(main, 0), R.id.tvTitle));
        // Row 1 shows the fallback title: Song followed by its 1-based number.
        assertEquals("Song 2", text(row(main, 1), R.id.tvTitle));
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.tvAuthor).getVisibility());
        // For row 2, the author, lyrics button and lyrics label are all GONE, while row 0 shows
        // them.
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.tvAuthor).getVisibility());
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.ibLyrics).getVisibility());
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.ibLyrics).getVisibility());
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.tvLyricsLabel).getVisibility());
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.tvLyricsLabel).getVisibility());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.ivLock).getVisibility());
        assertEquals(color(main, R.color.color_default), background(main.findViewById(R.id.toolbar)));
        assertEquals(main.getString(R.string.label_main), text(main.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.GONE, main.findViewById(R.id.containerPlayerParent).getVisibility());
    }

    @Test
    public void playShowsThePlayerFollowsPlaybackAndEveryFourthPlayShowsAnAd() {
        MainActivity main = main();
        play(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.containerPlayerParent).getVisibility());
        // 185_000 ms is 185 s, or 3 min 5 s, so it shows as 03:05.
        assertEquals("03:05", text(main.getWindow().getDecorView(), R.id.tvDuration));
        assertEquals("Morning Light", text(main.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(R.drawable.ic_stop_big, image(row(main, 0).findViewById(R.id.ibPlay)));
        assertEquals(color(main, R.color.item_audio_selected_bg),
                ((CardView) row(main, 0)).getCardBackgroundColor().getDefaultColor());
        assertEquals(R.drawable.ic_play_arrow_big, image(row(main, 1).findViewById(R.id.ibPlay)));
        idle(2600);
        // After 2600 ms the label shows whole seconds only, so 00:02, while the seek bar holds
        // milliseconds.
        assertEquals("00:02", text(main.getWindow().getDecorView(), R.id.tvProgress));
        assertTrue(((SeekBar) main.findViewById(R.id.sbTime)).getProgress() >= 2000);

        // Changed before the next play so the new player reports 3_725_000 ms, which is 1 h 2 min
        // 5 s, hence the hour field in 01:02:05.
        durationMs = 3_725_000;
        // This is the dialog showing since start-up; plays two and three must leave it as the
        // latest, and play four must show a new one.
        Dialog splashAd = ShadowDialog.getLatestDialog();
        play(main, 1);
        play(main, 2);
        assertEquals("01:02:05", text(main.getWindow().getDecorView(), R.id.tvDuration));
        assertSame(splashAd, ShadowDialog.getLatestDialog());
        play(main, 3);
        assertNotSame(splashAd, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingThePlayingRowOrStopEndsPlayback() {
        MainActivity main = main();
        play(main, 0);
        // A second tap on the playing row stops it, hides the player and puts the title back to
        // the main label.
        play(main, 0);
        assertEquals(View.GONE, main.findViewById(R.id.containerPlayerParent).getVisibility());
        assertEquals(R.drawable.ic_play_arrow_big, image(row(main, 0).findViewById(R.id.ibPlay)));
        assertEquals(main.getString(R.string.label_main), text(main.getWindow().getDecorView(), R.id.tvTitle));

        play(main, 1);
        main.findViewById(R.id.btnStop).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.containerPlayerParent).getVisibility());
        assertEquals(R.drawable.ic_play_arrow_big, image(row(main, 1).findViewById(R.id.ibPlay)));
        assertEquals(main.getString(R.string.label_main), text(main.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void pauseResumeAndSeek() {
        MainActivity main = main();
        play(main, 0);
        idle(3000);
        View pause = main.findViewById(R.id.btnPause);
        pause.performClick();
        assertFalse(player.isPlaying());
        assertFalse(main.findViewById(R.id.sbTime).isEnabled());
        assertEquals(main.getString(R.string.play), ((TextView) pause).getText().toString());
        int pausedAt = player.getCurrentPosition();
        // Idling 5000 ms while paused must leave the position within 500 ms of where it stopped.
        idle(5000);
        pause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(main.getString(R.string.pause), ((TextView) pause).getText().toString());
        assertEquals(pausedAt, player.getCurrentPosition(), 500);

        SeekBar seekBar = layout(main).findViewById(R.id.sbTime);
        // The X of the track's midpoint: the left padding plus half the width between the
        // paddings.
        float middle = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, middle, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, middle, seekBar.getHeight() / 2f);
        idle(100);
        // Tapping the middle must seek to about half the song: 92_500 ms for the default 185_000,
        // within durationMs / 50 = 3_700 ms.
        assertEquals(durationMs / 2, player.getCurrentPosition(), durationMs / 50);
    }

    @Test
    public void repeatTogglesLooping() {
        MainActivity main = main();
        play(main, 0);
        View repeat = main.findViewById(R.id.btnRepeat);
        repeat.performClick();
        assertTrue(player.isLooping());
        assertEquals(color(main, R.color.player_btn_selected_bg), background(repeat));
        assertEquals(main.getString(R.string.repeat_on), toast());
        repeat.performClick();
        assertFalse(player.isLooping());
        assertEquals(color(main, R.color.player_btn_bg), background(repeat));
        assertEquals(main.getString(R.string.repeat_off), toast());
    }

    @Test
    public void speedButtonsSwitchAndReturnToNormal() {
        MainActivity main = main();
        play(main, 0);
        View slow = main.findViewById(R.id.btnSpeedSlow);
        View fast = main.findViewById(R.id.btnSpeedFast);
        // Speeds are read back from SpeedMediaPlayer: slow gives 0.75 and fast gives 1.25, and
        // tapping fast again returns to 1.0 and clears its background.
        slow.performClick();
        assertEquals(0.75f, player.getPlaybackParams().getSpeed(), 0.001);
        assertEquals(color(main, R.color.player_btn_selected_bg), background(slow));
        fast.performClick();
        assertEquals(1.25f, player.getPlaybackParams().getSpeed(), 0.001);
        assertEquals(color(main, R.color.player_btn_selected_bg), background(fast));
        assertEquals(color(main, R.color.player_btn_bg), background(slow));
        fast.performClick();
        assertEquals(1.0f, player.getPlaybackParams().getSpeed(), 0.001);
        assertEquals(color(main, R.color.player_btn_bg), background(fast));
    }

    @Test
    public void playlistModeNumbersRowsAndPlaysOnToTheLastSong() {
        MainActivity main = main();
        // Playlist mode numbers titles from 1, shows the lock and hides the lyrics controls, as
        // checked on row 0.
        main.findViewById(R.id.ibPlaylist).performClick();
        assertEquals(main.getString(R.string.playlist_on), toast());
        assertEquals("1. Morning Light", text(row(main, 0), R.id.tvTitle));
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.ibLyrics).getVisibility());
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.tvLyricsLabel).getVisibility());
        play(main, 2);
        // Repeat is hidden while a playlist plays.
        assertEquals(View.GONE, main.findViewById(R.id.btnRepeat).getVisibility());
        // One full song plus 500 ms moves playback from row 2 to row 3 with the player still
        // playing; a second such wait passes the last song, so playback stops and the player
        // hides.
        idle(durationMs + 500);
        assertEquals("Last Lantern", text(main.getWindow().getDecorView(), R.id.tvTitle));
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_stop_big, image(row(main, 3).findViewById(R.id.ibPlay)));
        idle(durationMs + 500);
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, main.findViewById(R.id.containerPlayerParent).getVisibility());
        assertEquals(main.getString(R.string.label_main), text(main.getWindow().getDecorView(), R.id.tvTitle));

        // Turning playlist mode off restores plain titles and hides the lock.
        main.findViewById(R.id.ibPlaylist).performClick();
        assertEquals(main.getString(R.string.playlist_off), toast());
        assertEquals("Morning Light", text(row(main, 0), R.id.tvTitle));
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.ivLock).getVisibility());
    }

    @Test
    public void lyricsOpenCapitalisedInAlternatingColoursAndClose() {
        MainActivity main = main();
        row(main, 0).findViewById(R.id.ibLyrics).performClick();
        View row = row(main, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.containerLyrics).getVisibility());
        assertEquals(R.drawable.ic_receipt_medium_selected, image(row.findViewById(R.id.ibLyrics)));
        Spanned lyrics = (Spanned) ((TextView) row.findViewById(R.id.tvLyrics)).getText();
        // Limit -1 keeps empty strings, so the blank line between verses stays at index 2.
        String[] lines = lyrics.toString().split("\n", -1);
        assertEquals("The sun climbs over the hill", lines[0]);
        assertEquals("And the birds begin to call", lines[1]);
        assertEquals("", lines[2]);
        assertEquals("We walk the field together", lines[3]);
        int first = lyrics.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
        int second = lyrics.getSpans(lines[0].length() + 1, lines[0].length() + 2, ForegroundColorSpan.class)[0].getForegroundColor();
        assertEquals(color(main, R.color.item_audio_lyrics_even_color), first);
        assertEquals(color(main, R.color.item_audio_lyrics_odd_color), second);

        row.findViewById(R.id.ibLyrics).performClick();
        // A second tap on the lyrics button collapses the panel.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.containerLyrics).getVisibility());
    }

    /** A long press on the first row, then a drag down past the third row. */
    static void drag(MainActivity main) {
        View list = main.findViewById(R.id.rvAudios);
        View first = row(main, 0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        // Holding for 1000 ms before moving lets the long press fire, which starts the drag.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        idle(1000);
        // Ten moves of a quarter row height each reach 2.5 heights down, past the third row; a
        // layout after each move lets the list reflow under the dragged row.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 2.5f / 10);
            layout(main);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + first.getHeight() * 2.5f);
        // Idling afterwards lets anything posted by the drop run before the list is read.
        idle(1000);
    }

    @Test
    public void draggingARowMovesTheSongAndRenumbersButNotInPlaylistMode() {
        MainActivity main = main();
        drag(main);
        // Dragging row 0 below row 2 puts Morning Light at index 2 and moves Song 2 up to index 0.
        assertEquals("Song 2", MainActivity.audios.get(0).getTitle());
        assertEquals("Morning Light", MainActivity.audios.get(2).getTitle());
        // Track indices are rewritten to 1 through 4 in the new order.
        for (int i = 0; i < 4; i++) assertEquals(i + 1, MainActivity.audios.get(i).getTrackIndex());

        main.findViewById(R.id.ibPlaylist).performClick();
        drag(main);
        // In playlist mode the same drag changes nothing, so Song 2 stays first from the earlier
        // drag.
        assertEquals("Song 2", MainActivity.audios.get(0).getTitle());
    }

    static void back(MainActivity main) {
        // Sends the key down and key up of one back press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backLeavesPlaylistModeThenReturnsToTheSplash() {
        MainActivity main = main();
        main.findViewById(R.id.ibPlaylist).performClick();
        // The first back only leaves playlist mode; with a song playing, the next back stops
        // playback, starts the splash and finishes MainActivity.
        back(main);
        assertFalse(MainActivity.playlistEnabled);
        assertEquals("Morning Light", text(row(main, 0), R.id.tvTitle));
        play(main, 0);
        back(main);
        assertFalse(player.isPlaying());
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
