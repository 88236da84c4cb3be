/*
 * Holds one song's playback state as plain fields: lyrics, file name, author and title, the
 * repeat, lyrics-shown and playing flags, and the progress and track index. Setters store values
 * as given with no range checks, and nothing here ties the fields together, so callers must keep
 * them consistent.
 */
package com.alberio.bpraak_songs.model;

public class SongState {
    private String lyrics;
    private String fileName;
    private String author;
    private String title;
    private boolean repeat;
    private boolean lyricsShown;
    private boolean playing;
    /**
     * Both ints start at 0 and the booleans at false, so a fresh instance reads as track 0, not
     * playing, with no progress, while its Strings start null.
     */
    private int progress;
    private int trackIndex;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLyricsShown(boolean lyricsShown) {
        this.lyricsShown = lyricsShown;
    }

    public void setPosition(int position) {

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {

        return progress;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLyricsShown() {

        return lyricsShown;
    }

    public boolean isPlaying() {

        return playing;
    }

    public boolean isRepeat() {

        return repeat;
    }
}
