/*
 * Shares a text/plain message with the app's store link, letting the user choose the sending app
 * through a system chooser titled "Share via".
 */
package com.miterix.agecalculatorandhoroscope;

import android.app.Activity;
import android.content.Intent;

class ShareTheApp {
    private final static String APP_PACKAGE_NAME = "com.miterix.agecalculatorandhoroscope";

    static void share(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The link is built from the fixed package name, not read from the running app.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Calculate your age and see your zodiac sign: "
                + "http://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME);
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
