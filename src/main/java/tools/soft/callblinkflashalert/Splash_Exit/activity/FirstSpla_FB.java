/*
 * Shows a splash layout while a Facebook interstitial loads, then moves on to SplashActivity. Both
 * outcomes of the load, success or error, wait 2000 ms, start SplashActivity with fromSplash=true
 * and finish this activity. Only the success path also shows the ad. The delayed jumps go through
 * one handler, which onDestroy clears before destroying the ad.
 */
package tools.soft.callblinkflashalert.Splash_Exit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import tools.soft.callblinkflashalert.R;

public class FirstSpla_FB extends AppCompatActivity{
    private InterstitialAd interstitialAd;
    /**
     * Created with the activity, so it posts to the main thread. It carries the two delayed jumps
     * that onDestroy removes.
     */
    Handler handler = new Handler();
    private Runnable runnable;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spash_screen);
        initFBInterstitial(this);
        loadFBInterstitial();
    }

    /**
     * Drops a next screen still pending from the ad's callbacks, so backing out during the delay
     * leaves the app, and releases the ad.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * This Function Is Used For Initialise FB Interstitial
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error still moves on after the same 2000 ms delay, just without showing
                // an ad.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FirstSpla_FB.this,SplashActivity.class);
                        intent.putExtra("fromSplash",true);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // SplashActivity is started before showFBInterstitial is called, and then
                        // this activity finishes.
                        Intent intent = new Intent(FirstSpla_FB.this,SplashActivity.class);
                        intent.putExtra("fromSplash",true);
                        startActivity(intent);
                        showFBInterstitial();
                        finish();
                    }
                }, 2000);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * This Function Is Used For Load FB Intersitial
     */
    private void loadFBInterstitial() {
        // Called once from onCreate, after the listener is set, so that listener decides when the
        // next screen opens.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

}
