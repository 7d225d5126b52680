/*
 * Opens a store search for the publisher's apps, first through the market: scheme and, when no app
 * on the device handles that, through the web address.
 */
package com.miterix.agecalculatorandhoroscope;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

class MoreApps {
    private final static String PUBLISHER_NAME = "Miterix";

    static void showMoreApps(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER_NAME)));
        } catch (ActivityNotFoundException anfe) {
            // Reached only when no activity answers the market: link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + PUBLISHER_NAME)));
        }
    }
}
