/*
 * Adds playback speed to Robolectric's MediaPlayer shadow: each player keeps the PlaybackParams
 * last set and returns them, so tests can read the speed the app chose.
 */
package com.alberio.bpraak_songs;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part: Robolectric's MediaPlayer keeps no playback speed, a device does. */
@Implements(MediaPlayer.class)
public class SpeedMediaPlayer extends ShadowMediaPlayer {
    /**
     * Starts at normal speed.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
