/*
 * Robolectric tests for the Saved tab's list. Rows show name, birthday, age and time to the next
 * birthday. People are added through the floating button and edited or deleted through the
 * long-press action mode. Each test launches MainActivity first, puts people in place, then calls
 * openSaved to take the tab's view and list. Checks go both to rows built by the adapter and to
 * storage through saved().
 */
package com.miterix.agecalculatorandhoroscope;

import static com.miterix.agecalculatorandhoroscope.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PersonListFragmentTest {

    private MainActivity main;
    private View fragment;
    private ListView list;

    @Before
    public void start() {
        // update is static, so it is reset before each test rather than left however an earlier
        // test set it.
        PersonDetailsActivity.update = false;
        main = launch().get();
    }

    /**
     * Called after the test's data is in place, so the list it reads already holds those people.
     */
    private void openSaved() {
        fragment = tab(main, 2, PersonListFragment.class).requireView();
        list = fragment.findViewById(R.id.lv_list);
    }

    private String row(int position, int... ids) {
        // Builds the row fresh, with no recycled view, and joins the texts of the given ids, as
        // the space-separated expectations show.
        return texts(list.getAdapter().getView(position, null, list), ids);
    }


    @Test
    public void listsEverySavedPerson() {
        View byDate = tab(main, 0, ByDateActivity.class).requireView();
        click(byDate, R.id.btn_Save);
        fillSaveDialog(dialogView(), "Ada", "0123456789", date(1990, 12, 10));
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -28);
        click(byDate, R.id.btn_Save);
        fillSaveDialog(dialogView(), "Cy", "", birthday);
        openSaved();

        assertEquals(2, list.getCount());
        assertEquals("Ada Birthday: 10 - 12 - 1990", row(0, R.id.tv_name, R.id.tv_birthday));
        // Ada's age and countdown depend on today's date, so only their shape is checked; Cy, born
        // exactly 28 years ago, gives fixed values.
        assertTrue(row(0, R.id.tv_age_in_year).matches("\\d+ years old"));
        assertTrue(row(0, R.id.tv_next_birthday).matches("Next birthday: \\d+ months \\d+ days"));
        assertEquals("Cy 28 years old Next birthday: 12 months 0 days",
                row(1, R.id.tv_name, R.id.tv_age_in_year, R.id.tv_next_birthday));
    }

    @Test
    public void ageIsInYearsElseMonthsElseDays() {
        // One Calendar steps back from today: first 3 months, then 9 more for 12 in all. The rows
        // read 0 days, 3 months and exactly 1 year, showing the largest non-zero unit, in the
        // singular for 1.
        Calendar date = Calendar.getInstance();
        insert("Today", "No contact", date);
        date.add(Calendar.MONTH, -3);
        insert("Months", "No contact", date);
        date.add(Calendar.MONTH, -9);
        insert("Year", "No contact", date);
        openSaved();

        assertEquals("0 days old", row(0, R.id.tv_age_in_year));
        assertEquals("3 months old", row(1, R.id.tv_age_in_year));
        assertEquals("1 year old", row(2, R.id.tv_age_in_year));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsFromTheFabAndRefusesBadInput() {
        insert("Ada", "0123456789", date(1990, 12, 10));
        openSaved();

        click(fragment, R.id.fab_add);
        View save = dialogView();
        // An empty name is refused before any date is given.
        fillSaveDialog(save, "", "", null);
        assertEquals("Please select a name", error(save, R.id.til_name));
        type(save, R.id.et_name, "Bob");
        refuseTheComingWeek(save, R.id.ib_DoB_in_dialog, R.id.btn_save_data, R.id.til_date);
        // Still one row, because none of the refused attempts saved anything.
        assertEquals(1, list.getCount());

        fillSaveDialog(save, "Bob", "", date(2001, 4, 2));
        assertEquals("Data inserted successfully", toast());
        assertEquals("Ada;Bob;", names(list));
        // Bob was saved with an empty mobile, which is stored as "No contact".
        assertEquals("No contact", saved().get(1).getMobile());

        click(fragment, R.id.fab_add);
        Dialog discarded = dialog();
        // Discard closes the dialog without saving, so storage still holds two people.
        click(dialogView(), R.id.btn_discard);
        assertFalse(discarded.isShowing());
        assertEquals(2, saved().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsTheLongPressedPerson() {
        insert("Ada", "0123456789", date(1990, 12, 10));
        insert("Bob", "No contact", date(2001, 4, 2));
        openSaved();

        ActionMode mode = select(list, 1);
        // The action mode's title counts the selected rows: 1 here, 2 in the delete test.
        assertEquals("1 selected", mode.getTitle());
        choose(list, mode, R.id.edit_person);
        Dialog dialog = dialog();
        View edit = dialogView();
        // The weekday is in short form: 2 April 2001 was a Monday.
        assertEquals("Bob No contact 02 - 04 - 2001 Mon", texts(edit, R.id.et_name_edit, R.id.et_mobile_edit,
                R.id.tv_date_edit, R.id.textView_DoB_weekday_edit));

        type(edit, R.id.et_name_edit, "");
        click(edit, R.id.btn_update_data);
        assertEquals("Please select a name", error(edit, R.id.til_name_edit));
        refuseTheComingWeek(edit, R.id.ib_DoB_in_dialog_edit, R.id.btn_update_data, R.id.til_date_edit);

        click(edit, R.id.ib_DoB_in_dialog_edit);
        // Months are 1-based, so the row shows 03 - 05 - 2001.
        pickDate(2001, 5, 3);
        type(edit, R.id.et_name_edit, "Bobby");
        click(edit, R.id.btn_update_data);
        assertFalse(dialog.isShowing());
        assertEquals("Data updated successfully", toast());
        assertEquals("Ada;Bobby;", names(list));
        assertEquals("Bobby Birthday: 03 - 05 - 2001", row(1, R.id.tv_name, R.id.tv_birthday));
        assertEquals("Bobby", saved().get(1).getName());

        choose(list, select(list, 0), R.id.edit_person);
        click(dialogView(), R.id.btn_cancel);
        assertEquals("Ada;Bobby;", names(list));
    }

    @Test
    public void deletesTheSelectedPeopleOnceConfirmed() {
        insert("Ada", "0123456789", date(1990, 12, 10));
        insert("Bob", "No contact", date(2001, 4, 2));
        insert("Cy", "No contact", date(1980, 1, 1));
        openSaved();

        choose(list, select(list, 0), R.id.delete_person);
        // The prompt's wording follows the count: "this item" for one row, "these items" for two.
        assertEquals("Are you sure you want to delete this item?", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ada;Bob;Cy;", names(list));
        // A negative answer deletes nothing from the list or from storage.
        assertEquals(3, saved().size());

        choose(list, select(list, 0), R.id.delete_person);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Bob;Cy;", names(list));
        assertEquals("Bob", saved().get(0).getName());

        ActionMode mode = select(list, 0, 1);
        assertEquals("2 selected", mode.getTitle());
        choose(list, mode, R.id.delete_person);
        assertEquals("Are you sure you want to delete these items?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertTrue(saved().isEmpty());
    }
}
