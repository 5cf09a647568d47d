/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and whose ad service
 * is not rebuilt: every load answers "no fill" to its listener, so the app's own no-ad paths run.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}
