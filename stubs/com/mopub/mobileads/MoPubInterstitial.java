/*
 * Stand-in for the MoPub interstitial, an ad service that is not rebuilt here.
 * It loads nothing and is never ready, so show() is never reached by the app.
 */
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void load() {
        // no ad service: nothing is loaded
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        // never ready, so there is nothing to show
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        // nothing is ever loaded, shown or dismissed, so the listener is never called
    }

    public void destroy() {
    }
}
