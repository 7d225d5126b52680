/*
 * Decides on each app start whether to ask the user for a store rating, keeping a launch count, a
 * first-launch timestamp and an opt-out flag in the private "app_rater" preferences. app_launched
 * updates these values and, once both thresholds are met, calls showRateDialog with the same
 * editor so the dialog's buttons write to the same store. "Rate" and "No, thanks" set the opt-out
 * flag, which makes every later app_launched call return at once. "Later" clears every stored
 * value, so counting starts over.
 */
package com.miterix.agecalculatorandhoroscope;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 1;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches
    private final static String APP_TITLE =  "Age Calculator";
    private final static String APP_PACKAGE_NAME = "com.miterix.agecalculatorandhoroscope";

    static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        // Once the user has opted out, launches are no longer counted and no dialog is built.
        if (prefs.getBoolean("don't_show_again", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // A missing key reads as 0, so the first counted launch stores 1. The third launch reaches
        // LAUNCHES_UNTIL_PROMPT.
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // 0 is the default for a missing key, so the time is stored only on the first counted
        // launch and is kept afterwards.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // One day is 24*60*60*1000 = 86,400,000 ms. The L suffixes keep the product in long
            // arithmetic to match currentTimeMillis.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24L * 60L * 60L * 1000L)) {
                showRateDialog(mContext, editor);
            }
        }
        // The dialog is only shown here, not waited on, so the new count and first-launch time are
        // saved even if no button is ever pressed.
        editor.apply();
    }

    static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("Rate and Review")
                .setIcon(R.drawable.ic_rate)
                .setMessage("If you enjoy using " + APP_TITLE + " please take a moment to rate it. \n\nYour reviews will encourage us to make the app better. \n\nThanks for your support!")
                .setCancelable(true)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market: scheme needs an installed store app. If no activity
                            // handles it, the catch opens the same listing as a web page instead.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME)));
                        }
                        if (editor != null) {
                            editor.putBoolean("don't_show_again", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean("don't_show_again", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            // clear removes every key in the file, including launch_count and
                            // date_first_launch, so the prompt returns only after three more
                            // launches and another day.
                            editor.clear().commit();
                        }
                        dialog.dismiss();
                    }
                });

        mBuilder.create().show();
    }
}
