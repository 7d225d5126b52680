/*
 * Stand-in for MoPub's ad error codes, an ad service that is not rebuilt here.
 * The stand-in interstitial never fails, so no code is ever reported.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
