/*
 * Entry screen that shows a banner ad and a button leading to MainActivity, gated by an
 * interstitial ad. An interstitial is requested at startup. A click shows it if it has loaded, and
 * closing it both requests the next one and opens MainActivity. A click with nothing loaded opens
 * MainActivity at once.
 */
package com.dorrilix.mp3.LSPMusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class UtamaActivity extends Activity {
    Button mNewButton;
    InterstitialAd mInterstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utama);

        // Look up the AdView as a resource and load a request.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mNewButton = findViewById(R.id.kemp3);

        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from string resources and is set before the first loadAd in
        // requestNewInterstitial.
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad before leaving, so a later click on this screen can
                // find one ready.
                requestNewInterstitial();
                beginPlayingGame();
                Intent intent = new Intent(UtamaActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        requestNewInterstitial();

        mNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoaded is false while a request is still pending or after it failed. In that
                // case the else branch opens MainActivity directly, so the button never depends on
                // an ad arriving.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                else{
                    beginPlayingGame();
                    // No ad to show, so open the player directly
                    startActivity(new Intent(UtamaActivity.this, MainActivity.class));
                }
            }
        });

    }

    /**
     * Called once in onCreate and again after each close, so a fresh ad is loading whenever the
     * user can next click.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void beginPlayingGame() {

    }
}
