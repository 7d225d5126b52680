/*
 * Stand-in for MoPub's lifecycle hooks, an ad service that is not rebuilt here.
 * There is no ad session to start, pause or end, so each hook does nothing.
 */
package com.mopub.common;

import android.app.Activity;

public class MoPub {

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
