/*
 * Robolectric tests for MainActivity's three-tab pager and its launch-counted rate prompt. Each
 * test reads and writes the "app_rater" shared preferences. Seeding launch_count and
 * date_first_launch before launch() decides whether the prompt appears. The tests then check which
 * prefs each dialog button sets or removes.
 */
package com.miterix.agecalculatorandhoroscope;

import static com.miterix.agecalculatorandhoroscope.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric resets application state for each test, so these prefs start empty unless a test
     * seeds them.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", Context.MODE_PRIVATE);

    @Test
    public void showsThreeTabsThatSwitchAndCountsTheLaunch() {
        MainActivity activity = launch().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("By Date", tabs.getTabAt(0).getText());
        assertEquals("By Age", tabs.getTabAt(1).getText());
        assertEquals("Saved", tabs.getTabAt(2).getText());

        assertNotNull(tab(activity, 1, ByAgeActivity.class).requireView().findViewById(R.id.tv_p1_age));
        assertNotNull(tab(activity, 2, PersonListFragment.class).requireView().findViewById(R.id.lv_list));
        // Page 2 is current at this point, after tab 2 was looked up; the By Date lookup comes
        // after this check.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertNotNull(tab(activity, 0, ByDateActivity.class).requireView().findViewById(R.id.tv_DoB));

        assertEquals(1, prefs.getLong("launch_count", 0));
        assertTrue(prefs.getLong("date_first_launch", 0) > 0);
        launch();
        assertEquals(2, prefs.getLong("launch_count", 0));
    }

    @Test
    public void rateDialogWaitsForTheThirdLaunchADayAfterTheFirst() {
        long now = System.currentTimeMillis();
        // A seeded count of 1 makes this the second launch. The first launch is two days back (2 ×
        // 86,400,000 ms), which meets the age rule, so only the count holds the prompt back.
        prefs.edit().putLong("launch_count", 1).putLong("date_first_launch", now - 2 * 86400000L).commit();
        launch();
        assertNull("second launch", dialog());

        // This is now the third launch, but the first launch is only one hour old, so the age rule
        // alone holds the prompt back.
        prefs.edit().putLong("date_first_launch", now - 3600000L).commit();
        launch();
        assertNull("third launch on the first day", dialog());

        // With the count reached and the first launch two days old again, the prompt appears.
        prefs.edit().putLong("date_first_launch", now - 2 * 86400000L).commit();
        launch();
        assertTrue(dialog().isShowing());
        assertTrue(message().startsWith("If you enjoy using Age Calculator"));
    }

    @Test
    public void rateDialogButtonsSetOrClearThePrefs() {
        // A count of 5 and a first-launch time of 1 ms after the epoch meet both rules at once.
        prefs.edit().putLong("launch_count", 5).putLong("date_first_launch", 1).commit();
        launch();
        press(AlertDialog.BUTTON_NEUTRAL);
        assertFalse("Later starts over", prefs.contains("launch_count"));

        prefs.edit().putLong("launch_count", 5).putLong("date_first_launch", 1).commit();
        MainActivity activity = launch().get();
        press(AlertDialog.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.miterix.agecalculatorandhoroscope", rate.getDataString());
        assertTrue(prefs.getBoolean("don't_show_again", false));

        Dialog shown = dialog();
        launch();
        assertSame("no more prompts", shown, dialog());
        // The 6 is the seeded 5 plus the launch that showed the prompt; once don't_show_again is
        // set, a launch neither prompts nor counts.
        assertEquals(6, prefs.getLong("launch_count", 0));

        // clear() drops don't_show_again, so the negative button is checked from a fresh state.
        prefs.edit().clear().putLong("launch_count", 5).putLong("date_first_launch", 1).commit();
        launch();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("don't_show_again", false));
    }
}
