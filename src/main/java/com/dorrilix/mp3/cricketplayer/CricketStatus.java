/*
 * Immutable snapshot that the player builds for each status report, pairing the audio with times
 * read from MediaPlayer.
 */
package com.dorrilix.mp3.cricketplayer;

/**
 * What the player reports of an audio: its duration and how far it has played, in milliseconds.
 */
public class CricketStatus {
    private final CricketAudio cricketAudio;
    private final long duration;
    private final long currentPosition;

    public CricketStatus(CricketAudio cricketAudio, long duration, long currentPosition) {
        this.cricketAudio = cricketAudio;
        // Duration comes straight from MediaPlayer.getDuration, which gives -1 when no duration is
        // available.
        this.duration = duration;
        this.currentPosition = currentPosition;
    }

    public CricketAudio getCricketAudio() {
        return cricketAudio;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }
}
