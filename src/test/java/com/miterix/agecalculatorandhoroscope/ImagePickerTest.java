/*
 * Robolectric tests for the profile-photo picker, driven through the save dialog, the details
 * screen's edit dialog and the list's edit dialog. The helper pick taps the photo view, checks
 * that an image GET_CONTENT request went out, registers a freshly encoded PNG of a chosen width
 * with the shadow content resolver and delivers the result to the activity. Widths act as
 * fingerprints: the width read back from an ImageView, or decoded from a saved person's stored
 * bytes, shows which picture reached it. That way a new pick, a picture kept after a cancel and
 * the placeholder can be told apart.
 */
package com.miterix.agecalculatorandhoroscope;

import static com.miterix.agecalculatorandhoroscope.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** Taps the photo, checks the picker intent and answers it with an image this wide, or 0: a cancel. */
    private static void pick(Activity activity, View photo, int width) {
        // The tap must come first, because getNextStartedActivityForResult returns only a request
        // that the click handler has already issued.
        photo.performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // The request code is pinned only for the details screen; requests started from
        // MainActivity's dialogs are not checked for a code.
        if (activity instanceof PersonDetailsActivity) {
            assertEquals(234, request.requestCode);
        }
        // System.nanoTime gives every pick its own URI, so each registered stream is read only for
        // its own pick.
        Uri uri = Uri.parse("content://media/picked/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Math.max keeps the bitmap at least 1 wide, since createBitmap rejects a zero width; on a
        // cancel the 1x5 image is registered but the result code tells the app not to use it.
        Bitmap.createBitmap(Math.max(width, 1), 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The data intent carries the URI even on a cancel, so the tests only pass if the app
        // checks the result code.
        shadowOf(activity).receiveResult(request.intent,
                width == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * The cast fails with ClassCastException if the view holds any other drawable type; the bitmap
     * width alone identifies which picked image is shown.
     */
    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /**
     * Decodes the image bytes of the saved person at that position, which proves what was written
     * to storage, not just what is displayed.
     */
    private static int storedWidth(int position) {
        byte[] bytes = saved().get(position).getByteImage();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }

    @Test
    public void pickedPhotoIsShownSavedListedAndReplaced() {
        // One picture follows a person from the By Date tab's save dialog into storage, the list
        // row and the details screen. A second pick in the details edit dialog replaces it
        // everywhere, and a cancelled third pick leaves the stored 9-wide image in place.
        MainActivity main = launch().get();
        click(tab(main, 0, ByDateActivity.class).requireView(), R.id.btn_Save);
        View save = dialogView();
        pick(main, save.findViewById(R.id.civ_profile_image), 7);
        assertEquals(7, width(save.findViewById(R.id.civ_profile_image)));
        click(save, R.id.btn_save_data);
        fillSaveDialog(save, "Ada", "0123456789", date(1990, 12, 10));
        assertEquals(7, storedWidth(0));

        ListView list = tab(main, 2, PersonListFragment.class).requireView().findViewById(R.id.lv_list);
        // getView with a null convertView builds a fresh row, so the width reflects what the
        // adapter binds from the stored person.
        assertEquals(7, width(list.getAdapter().getView(0, null, list).findViewById(R.id.civ_person_image)));

        shadowOf(list).performItemClick(0);
        // The list tap only records the started intent, so the details activity is built from that
        // intent to receive the same extras.
        PersonDetailsActivity details = Robolectric.buildActivity(PersonDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View content = details.findViewById(R.id.included_person_details_layout);
        assertEquals(7, width(content.findViewById(R.id.civ_profile_image)));

        shadowOf(details).clickMenuItem(R.id.action_edit);
        idle();
        View edit = dialogView();
        pick(details, edit.findViewById(R.id.civ_profile_image), 9);
        assertEquals(9, width(edit.findViewById(R.id.civ_profile_image)));
        click(edit, R.id.btn_update_data);
        assertEquals(9, storedWidth(0));
        // content is the details view from before the edit; seeing 9 there shows the screen
        // updates its photo without being reopened.
        assertEquals(9, width(content.findViewById(R.id.civ_profile_image)));

        shadowOf(details).clickMenuItem(R.id.action_edit);
        idle();
        // A cancel followed by Update must keep the previous picture: 9, not the 1-wide bitmap
        // registered under the URI.
        pick(details, dialogView().findViewById(R.id.civ_profile_image), 0);
        click(dialogView(), R.id.btn_update_data);
        assertEquals(9, storedWidth(0));
    }

    @Test
    public void cancelledPickStoresThePlaceholder() {
        // The list's add button opens the save dialog; a cancelled pick shows a toast, and saving
        // then stores a default image that decodes to 96 wide.
        MainActivity main = launch().get();
        click(tab(main, 2, PersonListFragment.class).requireView(), R.id.fab_add);
        View save = dialogView();
        pick(main, save.findViewById(R.id.civ_profile_image), 0);
        assertEquals("No image is selected", toast());
        fillSaveDialog(save, "Bob", "", null);
        assertEquals(96, storedWidth(0));
    }

    @Test
    public void photoPickedInTheListsEditStaysWithThatPerson() {
        // Edits made through the list's action mode must land on the selected row only. Ann gets
        // 7, and a later cancelled pick keeps 7. Ben's 9 is thrown away by Cancel, so after his
        // name-only edit he still decodes to 96. Cat is saved with no pick and gets 96. The 5-wide
        // pick survives the refused empty-name save and is stored with Dan.
        insert("Ann", "No contact", date(1990, 1, 1));
        insert("Ben", "No contact", date(1991, 2, 2));
        MainActivity main = launch().get();
        View fragment = tab(main, 2, PersonListFragment.class).requireView();
        ListView list = fragment.findViewById(R.id.lv_list);

        choose(list, select(list, 0), R.id.edit_person);
        pick(main, dialogView().findViewById(R.id.civ_profile_image), 7);
        click(dialogView(), R.id.btn_update_data);
        choose(list, select(list, 0), R.id.edit_person);
        pick(main, dialogView().findViewById(R.id.civ_profile_image), 0);
        click(dialogView(), R.id.btn_update_data);
        choose(list, select(list, 1), R.id.edit_person);
        pick(main, dialogView().findViewById(R.id.civ_profile_image), 9);
        click(dialogView(), R.id.btn_cancel);
        choose(list, select(list, 1), R.id.edit_person);
        type(dialogView(), R.id.et_name_edit, "Benny");
        click(dialogView(), R.id.btn_update_data);
        click(fragment, R.id.fab_add);
        fillSaveDialog(dialogView(), "Cat", "", null);
        click(fragment, R.id.fab_add);
        pick(main, dialogView().findViewById(R.id.civ_profile_image), 5);
        fillSaveDialog(dialogView(), "", "", null);
        fillSaveDialog(dialogView(), "Dan", "", null);

        assertEquals("Ann;Benny;Cat;Dan;", names(list));
        assertEquals(7, storedWidth(0));
        assertEquals(96, storedWidth(1));
        assertEquals(96, storedWidth(2));
        assertEquals(5, storedWidth(3));
    }
}
