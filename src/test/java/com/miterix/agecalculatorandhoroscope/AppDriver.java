package com.miterix.agecalculatorandhoroscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Drives the app as a user would: taps, date pickers, dialogs; shared by the tests. */
final class AppDriver {

    /** Runs the main looper's due tasks; fails where they never run out (a layout that never settles). */
    static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 1000 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue("the main looper never goes idle", looper.isIdle());
    }

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Selects a tab and returns the fragment it shows. */
    static <T extends Fragment> T tab(MainActivity activity, int index, Class<T> type) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    static void press(int whichButton) {
        ((AlertDialog) dialog()).getButton(whichButton).performClick();
        idle();
    }

    static String message() {
        return text(dialogView(), android.R.id.message);
    }

    /** Answers the date picker that the last tap opened; month 1 to 12. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickDate(Calendar date) {
        pickDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    static Calendar daysFromToday(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** Picks each of seven days in a row, two to eight days ahead, in a dialog and checks that it refuses them. */
    static void refuseTheComingWeek(View dialog, int picker, int save, int field) {
        for (int days = 2; days <= 8; days++) {
            click(dialog, picker);
            pickDate(daysFromToday(days));
            click(dialog, save);
            assertEquals("Please choose a date till current date", error(dialog, field));
        }
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of several views, separated by spaces. */
    static String texts(View root, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            joined.append(joined.length() == 0 ? "" : " ").append(text(root, id));
        }
        return joined.toString();
    }

    /** The totals in years, months, weeks, days, hours, minutes and seconds. */
    static String totals(View root) {
        return texts(root, R.id.tv_Total_Years, R.id.tv_Total_Months, R.id.tv_Total_Weeks, R.id.tv_Total_Days,
                R.id.tv_Total_Hours, R.id.tv_Total_Minutes, R.id.tv_Total_Seconds);
    }

    static String error(View root, int id) {
        CharSequence error = ((TextInputLayout) root.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The names in a list of people, each followed by ';'. */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(((Person) list.getItemAtPosition(i)).getName()).append(';');
        }
        return names.toString();
    }

    /** Long-presses the rows, as the list's multi-choice mode takes them, and returns its action mode. */
    static ActionMode select(ListView list, int... positions) {
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        idle();
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    static void choose(ListView list, ActionMode mode, int item) {
        ActionMode.Callback callback = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(item));
        idle();
    }

    /** Saves a person as the app does, with the placeholder photo. */
    static void insert(String name, String mobile, Calendar dateOfBirth) {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.mipmap.ic_person_image)
                .compress(Bitmap.CompressFormat.PNG, 0, photo);
        new DbHelper(RuntimeEnvironment.getApplication())
                .insertPerson(new Person(name, mobile, dateOfBirth.getTimeInMillis(), photo.toByteArray()));
    }

    static ArrayList<Person> saved() {
        return new DbHelper(RuntimeEnvironment.getApplication()).getPerson();
    }

    /** Fills and saves a save dialog; a null date keeps the dialog's own. */
    static void fillSaveDialog(View view, String name, String mobile, Calendar dateOfBirth) {
        type(view, R.id.et_name, name);
        type(view, R.id.et_mobile, mobile);
        if (dateOfBirth != null) {
            click(view, R.id.ib_DoB_in_dialog);
            pickDate(dateOfBirth);
        }
        click(view, R.id.btn_save_data);
    }

    static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day);
        return date;
    }
}
