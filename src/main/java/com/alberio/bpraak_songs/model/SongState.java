package com.alberio.bpraak_songs.model;

/**
 * This is mutable player state with no checks. Strings start null, booleans start false, and
 * progress and trackIndex start at 0.
 */
public class SongState {
    private String title;
    private String artist;
    private String album;
    private String url;
    private boolean repeat;
    private boolean shuffle;
    private boolean playing;
    private int progress;
    private int trackIndex;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setPosition(int position) {

    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Any int is stored, negatives included; no range is enforced here.
     */
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {

        return progress;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShuffle() {

        return shuffle;
    }

    public boolean isPlaying() {

        return playing;
    }

    public boolean isRepeat() {

        return repeat;
    }
}
