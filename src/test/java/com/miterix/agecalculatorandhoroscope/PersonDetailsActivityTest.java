/*
 * Robolectric tests for PersonDetailsActivity, reached the way a user reaches it. Each test starts
 * with two saved people in the Saved tab, taps a row, and builds the details activity from the
 * intent that the tap started. The tests cover the shown dates, age and totals, the dial, message
 * and share buttons, and the edit and delete dialogs. They also cover the overflow menu's help,
 * about, share, more-apps and rate items. Changes are checked in storage through saved(), and in
 * the list rows after backToTheList resumes the main activity.
 */
package com.miterix.agecalculatorandhoroscope;

import static com.miterix.agecalculatorandhoroscope.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PersonDetailsActivityTest {

    /**
     * Kept as a controller, not just the activity, so backToTheList can drive its pause and
     * resume.
     */
    private ActivityController<MainActivity> main;
    private ListView list;

    @Before
    public void saveTwoAndOpenTheList() {
        // update is static, so it is reset here rather than left however an earlier test set it.
        PersonDetailsActivity.update = false;
        insert("Ada", "0123456789", date(1990, 12, 10));
        insert("Bob", "No contact", date(2001, 4, 2));
        openTheList();
    }

    /**
     * Relaunching rebuilds the list, so rows inserted after setUp, as in the birthday test, become
     * visible.
     */
    private void openTheList() {
        main = launch();
        list = tab(main.get(), 2, PersonListFragment.class).requireView().findViewById(R.id.lv_list);
    }

    /** Taps a row and starts the details screen with the intent that the tap sent. */
    private PersonDetailsActivity open(int position) {
        // Under Robolectric the tap only records the intent; nothing runs until the activity is
        // built from it below.
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PersonDetailsActivity.class.getName(), intent.getComponent().getClassName());
        PersonDetailsActivity details = Robolectric.buildActivity(PersonDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    private static View content(PersonDetailsActivity details) {
        return details.findViewById(R.id.included_person_details_layout);
    }

    private static Intent menu(PersonDetailsActivity details, int item) {
        shadowOf(details).clickMenuItem(item);
        idle();
        // Returns the next intent that the menu item started, or null if it started none.
        return shadowOf(details).getNextStartedActivity();
    }

    /** Back on the list: the main screen resumes, as after leaving the details screen. */
    private void backToTheList() {
        // Pausing and resuming the main controller replays what the list goes through when the
        // details screen closes; the asserts after each call show the list picks up changes on
        // resume.
        main.pause().resume();
        idle();
    }


    @Test
    public void showsTheTappedPersonAndClosesOnBack() {
        PersonDetailsActivity details = open(0);
        View view = content(details);

        assertEquals("Ada", ((Toolbar) details.findViewById(R.id.toolbar_person_details)).getTitle());
        // The date line is day, short month, year, then weekday; 10 Dec 1990 was a Monday.
        assertEquals("Ada 0123456789 10 Dec 1990, Monday", texts(view, R.id.tv_name, R.id.tv_mobile, R.id.tv_DoB));
        assertTrue(text(view, R.id.tv_Horoscope).startsWith("sagittarius ("));
        assertTrue(text(view, R.id.tv_Next_Birthday).startsWith("10 Dec "));
        int years = Integer.parseInt(text(view, R.id.tv_Years));
        int months = Integer.parseInt(text(view, R.id.tv_Months));
        // Total months must equal years × 12 + months; for example, 34 years and 3 months give
        // 411.
        assertEquals(String.valueOf(years * 12 + months), text(view, R.id.tv_Total_Months));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tl_Extra).getVisibility());

        // android.R.id.home is the toolbar's up arrow; it and Back both finish the screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue("the up arrow closes", details.isFinishing());
        details = open(1);
        details.onBackPressed();
        assertTrue(details.isFinishing());
    }

    @Test
    public void calculatesFromTodayAndGreetsOnTheBirthday() {
        Calendar birthday = Calendar.getInstance();
        // A birth date exactly 28 years before today makes today the birthday.
        birthday.add(Calendar.YEAR, -28);
        insert("Cy", "No contact", birthday);
        openTheList();

        View view = content(open(2));
        assertTrue(message().contains("HAPPY BIRTHDAY!!"));
        // The next birthday is a full 12 months away, because the current one is today.
        assertEquals("28 0 0 | 12 0", texts(view, R.id.tv_Years, R.id.tv_Months, R.id.tv_Days) + " | "
                + texts(view, R.id.tv_Next_Months, R.id.tv_Next_days));
        // The totals are years, months, weeks, days, hours, minutes and seconds. 28 × 12 = 336
        // months, 28 × 365 = 10220 days, and 10220 / 7 = 1460 weeks. Then × 24 = 245280 hours, ×
        // 60 = 14716800 minutes, and × 60 = 883008000 seconds; leap days do not enter the totals.
        assertEquals("28 336 1460 10220 245280 14716800 883008000", totals(view));
    }

    @Test
    public void dialsMessagesAndSharesAGreeting() {
        PersonDetailsActivity details = open(0);
        ShadowActivity shadow = shadowOf(details);

        click(content(details), R.id.ib_dial);
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer without placing the call.
        assertEquals("tel:0123456789", dial.getDataString());

        click(content(details), R.id.ib_message);
        Intent sms = shadow.getNextStartedActivity();
        assertEquals("sms:0123456789", sms.getDataString());
        // sms_body is the extra that messaging apps read to prefill the text.
        assertEquals("Happy birthday!! Have a great day!!", sms.getStringExtra("sms_body"));

        click(content(details), R.id.ib_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Happy birthday!! Have a great day", share.getStringExtra(Intent.EXTRA_TEXT));

        // Bob's stored mobile is "No contact", so both buttons show a toast and start nothing.
        details = open(1);
        for (int button : new int[]{R.id.ib_dial, R.id.ib_message}) {
            click(content(details), button);
            assertEquals("No contact number is provided", toast());
            assertNull(shadowOf(details).getNextStartedActivity());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsThePersonAndTheListFollows() {
        PersonDetailsActivity details = open(0);
        shadowOf(details).clickMenuItem(R.id.action_edit);
        idle();
        Dialog dialog = dialog();
        View edit = dialogView();
        // The edit dialog shows the date as dd - MM - yyyy, unlike the long form on the details
        // screen.
        assertEquals("Ada 0123456789 10 - 12 - 1990", texts(edit, R.id.et_name_edit, R.id.et_mobile_edit, R.id.tv_date_edit));

        type(edit, R.id.et_name_edit, "");
        click(edit, R.id.btn_update_data);
        assertEquals("Please select a name", error(edit, R.id.til_name_edit));
        type(edit, R.id.et_name_edit, "Ada");
        refuseTheComingWeek(edit, R.id.ib_DoB_in_dialog_edit, R.id.btn_update_data, R.id.til_date_edit);

        click(edit, R.id.ib_DoB_in_dialog_edit);
        // Months are 1-based, so this is 15 Jan 1991, a Tuesday, as the details screen shows
        // below.
        pickDate(1991, 1, 15);
        // An empty mobile is stored as "No contact", the same value used when a person has no
        // number.
        type(edit, R.id.et_mobile_edit, "");
        click(edit, R.id.btn_update_data);
        assertFalse(dialog.isShowing());
        assertEquals("Data updated successfully", toast());
        View view = content(details);
        assertEquals("15 Jan 1991, Tuesday No contact", texts(view, R.id.tv_DoB, R.id.tv_mobile));
        // The sign follows the new date: 15 January falls under Capricorn.
        assertTrue(text(view, R.id.tv_Horoscope).startsWith("Capricorn ("));
        assertEquals("No contact", saved().get(0).getMobile());

        backToTheList();
        // list was built before the edit, so reading it after backToTheList shows the change
        // reached the list's data as well as the details screen.
        assertEquals("No contact", ((Person) list.getItemAtPosition(0)).getMobile());
        assertEquals("Birthday: 15 - 01 - 1991", texts(list.getAdapter().getView(0, null, list), R.id.tv_birthday));

        shadowOf(details).clickMenuItem(R.id.action_edit);
        idle();
        dialog = dialog();
        click(dialogView(), R.id.btn_cancel);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletesThePersonOnceConfirmed() {
        // A negative answer keeps the screen open and both people saved. A positive one deletes
        // Ada, finishes the screen and leaves only Bob.
        PersonDetailsActivity details = open(0);
        shadowOf(details).clickMenuItem(R.id.action_delete);
        idle();
        assertEquals("Are you sure you want to delete this item?", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(details.isFinishing());
        assertEquals(2, saved().size());

        shadowOf(details).clickMenuItem(R.id.action_delete);
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(details.isFinishing());
        assertEquals("Bob", saved().get(0).getName());
        assertEquals(1, saved().size());
        backToTheList();
        assertEquals("Bob;", names(list));
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        Intent help = menu(open(0), R.id.help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        String page = help.getStringExtra("FILE_PATH");
        assertEquals("file:///android_asset/html/help_details.html", page);

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.wv_help)).getLastLoadedUrl());
        // The WebView shadow only records the URL, so the asset is read directly to confirm that
        // the page exists.
        try (InputStream asset = activity.getAssets().open("html/help_details.html")) {
            assertTrue(new String(asset.readAllBytes(), "UTF-8").contains("<h2>By Date</h2>"));
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        Intent about = menu(open(0), R.id.about);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", text(activity.getWindow().getDecorView(), R.id.tv_version));
    }

    @Test
    public void sharesTheAppsStoreLink() {
        Intent chooser = menu(open(0), R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://play.google.com/store/apps/details?id=com.miterix.agecalculatorandhoroscope"));
    }

    @Test
    public void moreAppsOpensTheStoreOrItsWebPage() {
        PersonDetailsActivity details = open(0);
        // With activity checks off, the market: intent is accepted and is the one started.
        assertEquals("market://search?q=pub:Miterix", menu(details, R.id.more_apps).getDataString());

        Uri web = Uri.parse("http://play.google.com/store/search?q=pub:Miterix");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // checkActivities(true) makes startActivity throw for intents that nothing resolves. The
        // market: intent then fails, and the web URL that the fake browser entry resolves is
        // started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, menu(details, R.id.more_apps).getData());
    }

    @Test
    public void rateShowsTheRateDialog() {
        PersonDetailsActivity details = open(0);
        shadowOf(details).clickMenuItem(R.id.rate);
        idle();
        // This is the same rate prompt as on MainActivity; its positive button starts a market:
        // intent for the app's own listing.
        assertTrue(message().startsWith("If you enjoy using Age Calculator"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.miterix.agecalculatorandhoroscope",
                shadowOf(details).getNextStartedActivity().getDataString());
    }
}
