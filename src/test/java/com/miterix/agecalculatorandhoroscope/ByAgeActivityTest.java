/*
 * Drives the By Age tab through its three-wheel age pickers and checks the difference it reports.
 * Each test opens the tab fresh, and compare sets person-1 by the first button and person-2 by the
 * second before calculating. The expected totals follow a 365-day year and 30-day month: for 4
 * years 8 months 20 days, days = 4*365 + 8*30 + 20 = 1720, weeks = 1720 / 7 = 245.
 */
package com.miterix.agecalculatorandhoroscope;

import static com.miterix.agecalculatorandhoroscope.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByAgeActivityTest {

    private View view;

    @Before
    public void openByAge() {
        // Launches the main activity, selects tab 1 and keeps that fragment's root view for every
        // step of the test.
        view = tab(launch().get(), 1, ByAgeActivity.class).requireView();
    }

    /** Turns the three wheels of the age picker that the button opens, then OK. */
    private void pickAge(int button, int years, int months, int days) {
        click(view, button);
        View picker = dialogView();
        int[] wheels = {R.id.np_year, R.id.np_month, R.id.np_day};
        int[] values = {years, months, days};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = picker.findViewById(wheels[i]);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // NumberPicker.setValue does not notify the change listener, so the listener is called
            // by hand to let the dialog see the new value.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
        }
        click(picker, R.id.btn_OK);
    }

    private String compare(int[] person1, int[] person2) {
        pickAge(R.id.ib_Current_Date, person1[0], person1[1], person1[2]);
        pickAge(R.id.ib_DoB, person2[0], person2[1], person2[2]);
        click(view, R.id.btn_Calculate);
        return text(view, R.id.tv_result);
    }

    @Test
    public void comparesTwoAgesEitherWayAndResets() {
        // Days 10 - 20 borrow 30 to give 20, months 4 - 8 borrow 12 to give 8, years 29 - 25 give
        // 4.
        assertEquals("Person-1 is 4 years 8 months 20 days older than Person-2.",
                compare(new int[]{30, 5, 10}, new int[]{25, 8, 20}));
        assertEquals("30-5-10", text(view, R.id.tv_p1_age));
        assertEquals("4 8 20", texts(view, R.id.tv_Years, R.id.tv_Months, R.id.tv_Days));
        // Months 4*12 + 8 = 56; hours 1720*24 = 41280, then minutes and seconds by 60 each.
        assertEquals("4 56 245 1720 41280 2476800 148608000", totals(view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tl_Extra).getVisibility());

        // Swapping the ages keeps the same difference and only names the other person as older.
        assertEquals("Person-2 is 4 years 8 months 20 days older than Person-1.",
                compare(new int[]{25, 8, 20}, new int[]{30, 5, 10}));
        assertEquals("4 8 20", texts(view, R.id.tv_Years, R.id.tv_Months, R.id.tv_Days));

        assertEquals("Person-1 and Person-2 are of same age", compare(new int[]{25, 8, 20}, new int[]{25, 8, 20}));

        // Reset is expected to clear both ages and hide the result table.
        click(view, R.id.btn_Reset);
        assertEquals("", text(view, R.id.tv_p1_age) + text(view, R.id.tv_p2_age));
        assertEquals(View.GONE, view.findViewById(R.id.tl_Age).getVisibility());
    }

    @Test
    public void asksForEachMissingAge() {
        click(view, R.id.btn_Calculate);
        assertEquals("Please choose person-1 age", error(view, R.id.til_Person1));

        pickAge(R.id.ib_Current_Date, 1, 0, 0);
        click(view, R.id.btn_Calculate);
        // Once person-1 has an age its error clears and only person-2 is asked for.
        assertNull(error(view, R.id.til_Person1));
        assertEquals("Please choose person-2 age", error(view, R.id.til_Person2));
        assertEquals(View.GONE, view.findViewById(R.id.tl_Age).getVisibility());
    }

    @Test
    public void borrowsCarriesAndSpellsSingularUnits() {
        assertEquals("Person-1 is 5 years 1 month 5 days older than Person-2.",
                compare(new int[]{30, 9, 25}, new int[]{25, 8, 20}));
        // 9 - 8 leaves 0 months after the day borrow and is still spelled "month".
        assertEquals("Person-1 is 5 years 0 month 20 days older than Person-2.",
                compare(new int[]{30, 9, 10}, new int[]{25, 8, 20}));
        assertEquals("Person-1 is 4 years 9 months 5 days older than Person-2.",
                compare(new int[]{30, 5, 25}, new int[]{25, 8, 20}));
        // 30 days carry into 1 month, leaving 0 days, and all zero or one counts take the singular
        // unit.
        assertEquals("Person-1 is 0 year 1 month 0 day older than Person-2.",
                compare(new int[]{0, 0, 30}, new int[]{0, 0, 0}));
    }

    @Test
    public void totalsPastTheIntRangeUseBigInteger() {
        compare(new int[]{100, 0, 0}, new int[]{0, 0, 0});
        // 100 years give 36500 days and 3153600000 seconds, beyond Integer.MAX_VALUE (2147483647),
        // so the seconds total must be exact past the int range.
        assertEquals("100 1200 5214 36500 876000 52560000 3153600000", totals(view));
    }
}
