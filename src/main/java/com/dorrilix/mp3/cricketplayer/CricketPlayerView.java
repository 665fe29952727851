/*
 * Plays one CricketAudio at a time through a MediaPlayer that is created per song and released on
 * replacement, error or kill. playAudio sets the source and prepares asynchronously; onPrepared
 * then starts playback, enables the control and begins a self-reposting tick on the main looper
 * that reports the position each second. Pause, completion and stop all remove that tick. stop
 * also nulls the player and current audio, which the tick, status and onClick read. Both listeners
 * must be registered before any playback, since every path calls them unchecked.
 */
package com.dorrilix.mp3.cricketplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrilix.mp3.LSPMusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The player: holds the playlist, streams one audio at a time with MediaPlayer, shows its title
 * and a play/pause control, and reports each change of state to its status listener.
 */
public class CricketPlayerView extends LinearLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "player";
    private static final long TICK_MILLIS = 1000;

    public interface OnInvalidPathListener {
        void onPathError(CricketAudio jcAudio);
    }

    public interface JcPlayerViewStatusListener {
        void onPausedStatus(CricketStatus jcStatus);

        void onContinueAudioStatus(CricketStatus jcStatus);

        void onPlayingStatus(CricketStatus jcStatus);

        void onTimeChangedStatus(CricketStatus jcStatus);

        void onCompletedAudioStatus(CricketStatus jcStatus);

        void onPreparedAudioStatus(CricketStatus jcStatus);
    }

    private final TextView title;
    private final ImageButton playPause;
    /**
     * Main-looper handler, so ticks run on the UI thread alongside the view updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<CricketAudio> playlist = new ArrayList<>();
    private OnInvalidPathListener invalidPathListener;
    private JcPlayerViewStatusListener statusListener;
    private MediaPlayer mediaPlayer;
    private CricketAudio currentAudio;

    /**
     * Reports the position about once a second while the audio plays.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            statusListener.onTimeChangedStatus(status(mediaPlayer.getCurrentPosition()));
            // Reposts itself; only removeCallbacks in stop, onCompletion or a pause ends the
            // chain.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public CricketPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cricket_player, this);
        title = findViewById(R.id.title);
        playPause = findViewById(R.id.play_pause);
        playPause.setOnClickListener(this);
    }

    public void initPlaylist(List<CricketAudio> playlist) {
        this.playlist = playlist;
    }

    /**
     * The playlist itself, not a copy.
     */
    public List<CricketAudio> getMyPlaylist() {
        return playlist;
    }

    public void removeAudio(CricketAudio audio) {
        playlist.remove(audio);
    }

    public void registerInvalidPathListener(OnInvalidPathListener listener) {
        invalidPathListener = listener;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Stops the current audio and streams this one; a path that MediaPlayer can't open goes to
     * the invalid path listener.
     */
    public void playAudio(CricketAudio audio) {
        // Releasing the previous player first means its late callbacks and ticks can no longer
        // report. The control stays disabled until the new audio is prepared.
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(audio.getPath());
        } catch (Exception e) {
            // The failed player is never stored, so the view is left stopped with no current
            // audio.
            player.release();
            invalidPathListener.onPathError(audio);
            return;
        }
        mediaPlayer = player;
        currentAudio = audio;
        title.setText(audio.getTitle());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Returns at once; onPrepared, or onError if preparing fails, follows later on the looper.
        player.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Prepared is always reported before playing, and both report position 0.
        statusListener.onPreparedAudioStatus(status(0));
        playPause.setEnabled(true);
        start(mp);
        statusListener.onPlayingStatus(status(0));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(tick);
        // The control stays enabled; tapping it after completion calls start again, which
        // MediaPlayer restarts from the beginning.
        playPause.setImageResource(android.R.drawable.ic_media_play);
        // Reports the full duration as the position, so listeners see the audio as fully played.
        statusListener.onCompletedAudioStatus(status(mp.getDuration()));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Captured first because stop clears currentAudio.
        CricketAudio audio = currentAudio;
        stop();
        invalidPathListener.onPathError(audio);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /**
     * The play/pause control, enabled once an audio is prepared: pauses the playing audio, or
     * continues the paused one.
     */
    @Override
    public void onClick(View v) {
        // The control is enabled only between onPrepared and the next stop, so mediaPlayer is not
        // null here.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(tick);
            playPause.setImageResource(android.R.drawable.ic_media_play);
            statusListener.onPausedStatus(status(mediaPlayer.getCurrentPosition()));
        } else {
            start(mediaPlayer);
            statusListener.onContinueAudioStatus(status(mediaPlayer.getCurrentPosition()));
        }
    }

    private void start(MediaPlayer mp) {
        mp.start();
        playPause.setImageResource(android.R.drawable.ic_media_pause);
        // The first tick comes one interval after starting, not at once.
        handler.postDelayed(tick, TICK_MILLIS);
    }

    private CricketStatus status(long position) {
        // Duration is read from the live player, so this must only run while mediaPlayer is set.
        return new CricketStatus(currentAudio, mediaPlayer.getDuration(), position);
    }

    private void stop() {
        handler.removeCallbacks(tick);
        // With no player, this only removes ticks and disables the control.
        playPause.setEnabled(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentAudio = null;
        }
    }

    /**
     * Posts the notification that names the current audio.
     */
    public void createNotification() {
        if (currentAudio == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26. Creating a channel whose id already exists
        // keeps the existing channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        // The fixed id makes each call replace the previous notification, and lets kill cancel it.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentAudio.getTitle())
                .build());
    }

    /**
     * Stops and releases the playback and its ticks, and removes the notification.
     */
    public void kill() {
        stop();
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
