/*
 * Checks that the launcher screen's button opens MainActivity exactly once, whether or not an
 * interstitial is loaded. It relies on the interstitial closing as soon as it is shown.
 */
package com.dorrilix.mp3.LSPMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtamaActivityTest {
    private final UtamaActivity activity = Robolectric.buildActivity(UtamaActivity.class).setup().get();

    private void tapOpensPlayerOnce() {
        activity.findViewById(R.id.kemp3).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second intent would mean the player was opened twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapShowsLoadedInterstitialAndOpensPlayerWhenItCloses() {
        assertTrue(activity.findViewById(R.id.adView).isShown());
        // Loaded because the activity requested an ad during setup.
        assertTrue(activity.mInterstitialAd.isLoaded());
        tapOpensPlayerOnce();
        // Closing the ad requested the next one.
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void tapWithNoInterstitialLoadedOpensPlayerAtOnce() {
        // A fresh interstitial that has never loaded forces the path that opens the player
        // directly.
        activity.mInterstitialAd = new InterstitialAd(activity);
        tapOpensPlayerOnce();
        // That path requests no new ad.
        assertFalse(activity.mInterstitialAd.isLoaded());
    }
}
