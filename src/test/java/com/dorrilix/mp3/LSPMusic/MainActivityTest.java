/*
 * Drives MainActivity under Robolectric, where ShadowMediaPlayer simulates playback and the main
 * looper is advanced by hand. JUnit builds a new instance for each test, so every test gets a
 * fresh activity, player and status log. A song plays only once playable has registered its path;
 * any other path fails to open. Row progress is checked as a percentage of the 200 s test
 * duration. Each check allows one point of slack, because every row lookup idles the looper a
 * further second.
 */
package com.dorrilix.mp3.LSPMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrilix.mp3.cricketplayer.CricketAudio;
import com.dorrilix.mp3.cricketplayer.CricketPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup runs the activity through create, start and resume before any test code runs.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final CricketPlayerView player = activity.findViewById(R.id.jcplayer);
    private final RecyclerView list = activity.findViewById(R.id.recyclerView);
    private final List<String> statuses = new ArrayList<>();

    @Before
    public void recordStatuses() {
        // Notes the name of each status the player reports, then hands it on to the activity.
        player.registerStatusListener((CricketPlayerView.JcPlayerViewStatusListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CricketPlayerView.JcPlayerViewStatusListener.class},
                (proxy, method, args) -> {
                    // The name is logged before the call, so the order in statuses matches the
                    // order in which the player reported.
                    statuses.add(method.getName());
                    // Forwarding needs the activity to implement this listener interface, or
                    // invoke throws. Forwarding is what keeps row progress updating.
                    return method.invoke(activity, args);
                }));
    }

    private CricketAudio song(int position) {
        return player.getMyPlaylist().get(position);
    }

    /** Lets MediaPlayer play the song at this position: 200 s long, prepared at once. */
    private ShadowMediaPlayer.MediaInfo playable(int position) {
        // A 200000 ms duration and a 0 ms preparation delay, so prepareAsync completes on the next
        // looper run.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(200000, 0);
        // Registration is per data source, so only songs passed here can be opened; the others
        // fail in setDataSource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song(position).getPath()), info);
        return info;
    }

    /** Runs the main looper on for this long; each redraw of the list holds the next tick back a frame. */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View row(int position) {
        // Idling first lets pending layout and redraws run, so the holder exists. It also advances
        // any playing song by a second.
        idle(1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private CharSequence title(View view) {
        return ((TextView) view.findViewById(R.id.title)).getText();
    }

    private int progress(int position) {
        return ((ProgressBar) row(position).findViewById(R.id.progress)).getProgress();
    }

    private String lastStatus() {
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void opensWithToolbarSongsInPlaylistOrderAndPlayer() {
        assertEquals("LSP Music", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertTrue(activity.findViewById(R.id.adView).isShown());
        assertTrue(player.isShown());
        assertEquals(56, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(song(i).getTitle(), title(row(i)));
        }
    }

    @Test
    public void tappedRowPlaysItsSongAndItsRowShowsHowFarItPlayed() {
        playable(2);
        row(2).performClick();
        idle(50000);
        assertEquals(song(2).getTitle(), title(player));
        assertEquals(Arrays.asList("onPreparedAudioStatus", "onPlayingStatus", "onTimeChangedStatus"), statuses.subList(0, 3));
        // Roughly 50 s of 200 s have played, which is 25, give or take one.
        assertEquals(25, progress(2), 1);
        // Running past 200 s completes the song. The completion status carries the full duration,
        // which fills the bar to 100.
        idle(150000);
        assertEquals("onCompletedAudioStatus", lastStatus());
        assertEquals(100, progress(2));
    }

    @Test
    public void controlPausesWithoutTicksAndContinues() {
        playable(0);
        row(0).performClick();
        idle(10000);
        View control = player.findViewById(R.id.play_pause);
        control.performClick();
        assertEquals("onPausedStatus", lastStatus());
        // Snapshot taken after pausing: the next 10 s idle must add no status and leave the bar
        // unchanged.
        int reported = statuses.size();
        int played = progress(0);
        idle(10000);
        assertEquals(reported, statuses.size());
        assertEquals(played, progress(0));
        // About 10 s of 200 s had played when paused, which is 5.
        assertEquals(5, played, 1);
        control.performClick();
        assertEquals("onContinueAudioStatus", lastStatus());
        idle(10000);
        assertEquals("onTimeChangedStatus", lastStatus());
        // Another 10 s of playing, plus the seconds spent in row(), brings it to about 20 s, which
        // is 10.
        assertEquals(10, progress(0), 1);
    }

    @Test
    public void anotherSongReplacesThePlayingOne() {
        playable(2);
        playable(3);
        row(2).performClick();
        idle(10000);
        row(3).performClick();
        // Past the end of the replaced song: only the new one reports, and it has not completed.
        idle(190000);
        // The first song stopped near 10 s, so its row stays at about 5. The second song has
        // played about 190 s, which is 95.
        assertEquals(5, progress(2), 1);
        assertEquals(95, progress(3), 1);
        assertFalse(statuses.contains("onCompletedAudioStatus"));
    }

    @Test
    public void pathThatCanNotBeOpenedIsToastedAndPlaysNothing() {
        // Song 1 was never made playable, so setDataSource fails and the activity toasts the path.
        row(1).performClick();
        assertEquals(song(1).getPath() + " with problems", ShadowToast.getTextOfLatestToast());
        idle(5000);
        // Nothing was prepared, so no status was ever reported.
        assertTrue(statuses.isEmpty());

        // A song that opens but then reports an error goes the same way, and its ticks stop.
        playable(4).scheduleErrorAtOffset(3000, 1, 0);
        row(4).performClick();
        idle(3000);
        assertEquals(song(4).getPath() + " with problems", ShadowToast.getTextOfLatestToast());
        int reported = statuses.size();
        idle(5000);
        assertEquals(reported, statuses.size());
    }

    @Test
    public void deletingRowsMovesLaterRowsUpWithTheirOwnSongs() {
        CricketAudio third = song(2);
        // Deleting row 0 twice removes the first two songs, leaving 54 of 56.
        for (int i = 0; i < 2; i++) {
            row(0).findViewById(R.id.delete).performClick();
            assertEquals("Delete song at position 0", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(54, player.getMyPlaylist().size());
        assertEquals(54, list.getAdapter().getItemCount());
        assertEquals(third.getTitle(), title(row(0)));
        // The third song was never made playable, so its path in the toast shows that the row
        // still maps to that song.
        row(0).performClick();
        assertEquals(third.getPath() + " with problems", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingPostsNotificationAndDestroyingKillsPlayback() {
        playable(0);
        row(0).performClick();
        idle(1000);
        // Pausing the activity is what posts the notification, titled after the playing song.
        controller.pause();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(song(0).getTitle(), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        // Destroying must both cancel the notification and stop the ticks, as the unchanged status
        // count after 5 s shows.
        controller.stop().destroy();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        int reported = statuses.size();
        idle(5000);
        assertEquals(reported, statuses.size());
    }

    @Test
    public void menuSharesStoreLinkAndOpensDeveloperPage() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The settings item shares a text link through a chooser; MoreApps opens a view intent.
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dorrilix.mp3.LSPMusic"));
        toolbar.getMenu().performIdentifierAction(R.id.MoreApps, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("/developer?id="));
    }
}
