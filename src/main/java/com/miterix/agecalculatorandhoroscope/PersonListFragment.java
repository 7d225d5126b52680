/*
 * Shows the stored people in a list backed by DbHelper and lets the user add, edit and delete
 * entries through dialogs. Each change goes to the database first; then personArrayList is
 * reloaded from dbHelper.getPerson() and copied into persons, the list the adapter displays, so a
 * list position indexes both lists alike. The add and edit dialogs share state held in fields:
 * birth_calendar carries the chosen birth date, and setDoBInDialog is the date picker callback
 * installed by the dialog opened last. civ_profile_image, image_as_byte and imageNotSelected carry
 * the photo between a dialog and onActivityResult. A multi-choice action mode collects checked
 * rows in toDelete and remembers one row in edit_person_id for editing.
 */
package com.miterix.agecalculatorandhoroscope;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mopub.mobileads.MoPubView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class PersonListFragment extends Fragment {

    private EditText et_name, et_mobile, et_name_edit, et_mobile_edit;
    private TextView tv_DoB_in_save_dialog,
            tv_DoB_weekday_in_save_dialog,
            tv_DoB_in_dialog_edit,
            tv_DoB_weekday_in_dialog_edit;
    private TextInputLayout til_Date, til_Name, til_Date_edit, til_Name_edit;
    private ListView person_list;
    private PersonAdapter adapter;
    private ArrayList<Person> persons;
    /**
     * Replaced each time openSaveDialog or openEditDialog runs. The date buttons read this field
     * at click time, so a picked date always goes to the dialog opened last.
     */
    private DatePickerDialog.OnDateSetListener setDoBInDialog;
    // Defining Current Date
    private Calendar birth_calendar, calendar_now = Calendar.getInstance();
    /**
     * num2 packs the birth date as year * 10000 + month * 100 + day, so 1990, 4 and 5 give
     * 19900405. birth_month is 1-based while Calendar.MONTH is 0-based, hence the + 1 wherever it
     * is set. edit_person_id is the list position openEditDialog edits, and countChecked is the
     * checked-row count from the last selection change.
     */
    private int birth_year, birth_month, birth_day, num2, day_of_birth_week, edit_person_id, countChecked;
    private Person editPerson;
    private ArrayList<Person> toDelete;
    private ArrayList<Person> personArrayList;
    private DbHelper dbHelper;
    private CircleImageView civ_profile_image;
    /**
     * Photo bytes for the next save or update. They come from a picked image in onActivityResult,
     * or from the default icon in saveData and after a cancelled pick.
     */
    private byte[] image_as_byte;
    /**
     * True while no photo has been picked for the open dialog. Every close path of both dialogs
     * sets it back to true, so the next dialog starts without a photo.
     */
    private boolean imageNotSelected;
    /**
     * Fixed when the fragment instance is created, so the add dialog's date check measures against
     * that moment, not against the time of the click.
     */
    private long current_day_long = calendar_now.getTimeInMillis();
    private MoPubView moPubView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, container, false);

        // The banner is set up and loaded on every view creation; onDestroyView releases it.
        moPubView = view.findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        moPubView.loadAd();

        // A new view starts with no picked photo.
        imageNotSelected = true;

        FloatingActionButton fab_add = view.findViewById(R.id.fab_add);
        person_list = view.findViewById(R.id.lv_list);

        // To show list of people
        persons = new ArrayList<>();
        // The adapter keeps this persons list, so the screen is refreshed by refilling persons and
        // calling notifyDataSetChanged, never by swapping in a new list.
        adapter = new PersonAdapter(getContext(), R.layout.person_list_row, persons);
        person_list.setAdapter(adapter);

        // To call data from database
        dbHelper = new DbHelper(getContext());
        personArrayList = dbHelper.getPerson();
        if (personArrayList != null || person_list.getCount() > 0) {
            // Clearing first makes the database rows replace the current contents instead of being
            // appended to them.
            persons.clear();
            persons.addAll(personArrayList);
            adapter.notifyDataSetChanged();
        }

        // Rows checked in the action mode. They are both the delete targets and the source for
        // finding the row to edit.
        toDelete = new ArrayList<>();

        // Handling list view click events
        person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), PersonDetailsActivity.class);
                    // The position is looked up in personArrayList, which holds the same rows in
                    // the same order as persons. The record travels as intent extras: name,
                    // mobile, birth time in milliseconds, raw photo bytes and the position.
                    String name = personArrayList.get(position).getName();
                    String mobile = personArrayList.get(position).getMobile();
                    long DoB = personArrayList.get(position).getDateOfBirth();
                    byte[] image = personArrayList.get(position).getByteImage();
                    i.putExtra("name", name);
                    i.putExtra("mobile", mobile);
                    i.putExtra("DoB", DoB);
                    i.putExtra("image", image);
                    i.putExtra("position", position);
                    startActivity(i);
                }
            }
        });

        // selection list view context menu for delete and edit tasks
        person_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // A long press enters a contextual action mode in which several rows can be checked at
        // once.
        person_list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the live count; three checked rows give "3 selected".
                countChecked = person_list.getCheckedItemCount();
                mode.setTitle(countChecked + " selected");
                // edit_person_id follows the row just toggled. On uncheck it falls back to the
                // last row still in toDelete, found with indexOf. Example: with rows 2 and 5
                // checked in that order, unchecking 5 first sets the id to 5, then back to 2.
                edit_person_id = position;

                if (checked) {
                    toDelete.add(personArrayList.get(position));
                } else {
                    toDelete.remove(personArrayList.get(position));
                    if (!toDelete.isEmpty()) {
                        edit_person_id = personArrayList.indexOf(toDelete.get(toDelete.size() - 1));
                    }
                }
            }

            // Clearing here rather than in onDestroyActionMode keeps toDelete filled after
            // mode.finish(), until the delete confirmation's Yes handler reads it.
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // a new selection starts empty
                toDelete.clear();
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.context_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_person:

                        // shows a dialog for global editing
                        openEditDialog();

                        // Ending the mode does not disturb the edit dialog, because openEditDialog
                        // has already taken editPerson from edit_person_id.
                        mode.finish();
                        return true;
                    case R.id.delete_person:
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
                        builderDelete.setCancelable(false);
                        builderDelete.setTitle("Warning!!");

                        // countChecked chooses the singular or plural wording of the question.
                        if (countChecked == 1) {
                            builderDelete.setMessage("Are you sure you want to delete this item?");
                        } else {
                            builderDelete.setMessage("Are you sure you want to delete these items?");
                        }
                        builderDelete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Each selected person is removed from the adapter's list and from
                                // the database. personArrayList is reloaded after each deletion,
                                // so after the loop it matches the database.
                                for (Person person : toDelete) {
                                    adapter.deletePerson(person);
                                    dbHelper.deletePerson(person);
                                    personArrayList = dbHelper.getPerson();
                                }
                                // the adapter must hold the reloaded objects, or the next delete misses its rows
                                persons.clear();
                                persons.addAll(personArrayList);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });

                        builderDelete.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog AlertDialogDelete = builderDelete.create();
                        AlertDialogDelete.show();
                        // The action mode ends at once while the confirmation stays open. toDelete
                        // keeps its rows because only onCreateActionMode clears it.
                        mode.finish();
                        return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // To open add dialog on click event
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSaveDialog();
            }
        });

        return view;
    }

    /**
     * Builds the add dialog from save_dialog_layout, wires its date, photo, save and discard
     * controls, and shows it. Because setCancelable(false) is used, only Save or Discard close it.
     * The view fields found here are the ones setDoBInSaveDialog and saveData later read.
     */
    private void openSaveDialog() {
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.save_dialog_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        builder.setView(view);
        builder.setCancelable(false);

        civ_profile_image = view.findViewById(R.id.civ_profile_image);
        ImageButton ib_DoB = view.findViewById(R.id.ib_DoB_in_dialog);
        tv_DoB_in_save_dialog = view.findViewById(R.id.tv_date);
        tv_DoB_weekday_in_save_dialog = view.findViewById(R.id.textView_DoB_weekday);
        til_Date = view.findViewById(R.id.til_date);
        til_Name = view.findViewById(R.id.til_name);
        TextInputLayout til_Phone = view.findViewById(R.id.til_mobile);
        et_name = view.findViewById(R.id.et_name);
        et_mobile = view.findViewById(R.id.et_mobile);
        Button btn_save_data = view.findViewById(R.id.btn_save_data);
        Button btn_discard = view.findViewById(R.id.btn_discard);

        // The dialog is created before the button listeners so they can dismiss or cancel it.
        final AlertDialog alertDialog = builder.create();

        // To show current date in TextView at first
        if (tv_DoB_in_save_dialog.getText().toString().isEmpty()) {
            birth_calendar = Calendar.getInstance();
            birth_year = birth_calendar.get(Calendar.YEAR);
            birth_month = birth_calendar.get(Calendar.MONTH) + 1;
            birth_day = birth_calendar.get(Calendar.DAY_OF_MONTH);
            num2 = birth_year * 10000 + birth_month * 100 + birth_day;
        }
        // To choose birth date
        ib_DoB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date already held in birth_calendar. Calendar.MONTH is
                // 0-based, the form DatePickerDialog takes, while birth_month stores month + 1.
                int year = birth_calendar.get(Calendar.YEAR);
                int month = birth_calendar.get(Calendar.MONTH);
                int day = birth_calendar.get(Calendar.DAY_OF_MONTH);

                birth_year = year;
                birth_month = month + 1;
                birth_day = day;
                num2 = birth_year * 10000 + birth_month * 100 + birth_day;

                // setDoBInDialog is read at click time; by then it holds the listener assigned
                // just below.
                DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getContext()), setDoBInDialog, year, month, day);
                dialog.show();
            }
        });

        // To set birth date after choosing from dialog
        setDoBInDialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes the picked date into the same birth_calendar that saveData reads. The
                // time of day in birth_calendar stays as it was.
                birth_calendar.set(Calendar.YEAR, year);
                birth_calendar.set(Calendar.MONTH, month);
                birth_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                day_of_birth_week = birth_calendar.get(Calendar.DAY_OF_WEEK);
                birth_year = year;
                birth_month = month + 1;
                birth_day = dayOfMonth;

                setDoBInSaveDialog();

                num2 = birth_year * 10000 + birth_month * 100 + birth_day;
            }
        };
        // Fills the date and weekday labels with the default date before the user picks anything.
        setDoBInSaveDialog();

        civ_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting activity to collect image
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(getContext());
                // The result comes back to onActivityResult with the same request code. The flag
                // is set to false at launch, and a cancelled pick sets it back to true.
                startActivityForResult(chooseImageIntent, ByDateActivity.PICK_IMAGE_ID);
                imageNotSelected = false;
            }
        });

        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 86400000 ms is one day, so a birth date up to one day past current_day_long
                // passes, and anything later shows the date error. The date is checked before the
                // name, and a failing name clears any earlier date error.
                if (birth_calendar.getTimeInMillis() - current_day_long > 86400000) {
                    til_Date.setError("Please choose a date till current date");
                } else {
                    if (et_name.getText().toString().isEmpty()) {
                        til_Date.setError(null);
                        til_Name.setError("Please select a name");
                    } else {
                        til_Date.setError(null);
                        til_Name.setError(null);

                        saveData();

                        alertDialog.dismiss();
                        // Reset so the next dialog uses the default photo unless a new one is
                        // picked.
                        imageNotSelected = true;
                    }
                }
            }
        });

        btn_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                imageNotSelected = true;
            }
        });

        // A transparent window background leaves only the layout's own drawing visible around the
        // form.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Reads the add dialog's fields, uses "No contact" for an empty mobile and takes the birth
     * time from birth_calendar. With no picked photo, the default icon is encoded as PNG bytes. A
     * non-negative insert result reloads both lists and shows a success toast, and a negative one
     * shows a failure toast. An exception is only printed, with no toast.
     */
    private void saveData() {
        String name = et_name.getText().toString();
        String mobile = "No contact";
        if (!et_mobile.getText().toString().isEmpty()) {
            mobile = et_mobile.getText().toString();
        }
        final long DoB = birth_calendar.getTimeInMillis();

        Bitmap bitmap;
        if (imageNotSelected) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_person_image);
            image_as_byte = imageToByte(bitmap);
        }

        Person person = new Person(name, mobile, DoB, image_as_byte);

        // This local helper shadows the field; both are built from the fragment's context.
        DbHelper dbHelper = new DbHelper(getContext());

        try {
            long insert = dbHelper.insertPerson(person);
            if (insert >= 0) {
                personArrayList = dbHelper.getPerson();
                if (personArrayList != null || person_list.getCount() > 0) {
                    persons.clear();
                    persons.addAll(personArrayList);
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(getContext(), "Data inserted successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Data insertion failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats birth_calendar with US digits, for example "05 - 04 - 1990". Calendar.DAY_OF_WEEK
     * runs from 1 (Sunday) to 7, and getShortWeekdays returns an array whose slot 0 is unused, so
     * the value indexes it directly. Weekday names follow the default locale, since
     * DateFormatSymbols is built without one.
     */
    private void setDoBInSaveDialog() {

        SimpleDateFormat format = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        tv_DoB_in_save_dialog.setText(format.format(birth_calendar.getTime()));

        day_of_birth_week = birth_calendar.get(Calendar.DAY_OF_WEEK);
        String[] days = new DateFormatSymbols().getShortWeekdays();
        String Weekday = days[day_of_birth_week];
        tv_DoB_weekday_in_save_dialog.setText(Weekday);
    }

    /**
     * Builds the edit dialog for personArrayList.get(edit_person_id), fills in its photo, date,
     * name and mobile, and shows it. It replaces setDoBInDialog and civ_profile_image, so later
     * date picks and photo results update this dialog. The record itself is changed in updateData.
     */
    private void openEditDialog() {
        // inflates the view of the dialog layout for global editing
        View view = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.edit_dialog_layout, null);

        // creates the dialog form connecting alert dialog with the layout and shows it
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));

        // Taking edited object
        editPerson = personArrayList.get(edit_person_id);
        builder.setView(view);
        builder.setCancelable(false);

        civ_profile_image = view.findViewById(R.id.civ_profile_image);
        ImageButton ib_DoB_in_dialog_edit = view.findViewById(R.id.ib_DoB_in_dialog_edit);
        tv_DoB_in_dialog_edit = view.findViewById(R.id.tv_date_edit);
        tv_DoB_weekday_in_dialog_edit = view.findViewById(R.id.textView_DoB_weekday_edit);
        til_Date_edit = view.findViewById(R.id.til_date_edit);
        til_Name_edit = view.findViewById(R.id.til_name_edit);
        TextInputLayout til_Phone_edit = view.findViewById(R.id.til_mobile_edit);
        et_name_edit = view.findViewById(R.id.et_name_edit);
        et_mobile_edit = view.findViewById(R.id.et_mobile_edit);
        Button btn_update_data = view.findViewById(R.id.btn_update_data);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        final AlertDialog alertDialog = builder.create();

        // Same defaulting as in the add dialog. Before the dialog shows, birth_calendar is
        // replaced below with the person's stored date, so the labels display that date.
        if (tv_DoB_in_dialog_edit.getText().toString().isEmpty()) {
            birth_calendar = Calendar.getInstance();
            birth_year = birth_calendar.get(Calendar.YEAR);
            birth_month = birth_calendar.get(Calendar.MONTH) + 1;
            birth_day = birth_calendar.get(Calendar.DAY_OF_MONTH);
            num2 = birth_year * 10000 + birth_month * 100 + birth_day;
        }

        ib_DoB_in_dialog_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = birth_calendar.get(Calendar.YEAR);
                int month = birth_calendar.get(Calendar.MONTH);
                int day = birth_calendar.get(Calendar.DAY_OF_MONTH);

                birth_year = year;
                birth_month = month + 1;
                birth_day = day;
                num2 = birth_year * 10000 + birth_month * 100 + birth_day;

                // setDoBInDialog is read at click time, so the picked date reaches the listener
                // below, which refreshes the edit labels.
                DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getContext()), setDoBInDialog, year, month, day);
                dialog.show();
            }
        });

        setDoBInDialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date fields change; the stored time of day carries through to
                // updateData.
                birth_calendar.set(Calendar.YEAR, year);
                birth_calendar.set(Calendar.MONTH, month);
                birth_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                day_of_birth_week = birth_calendar.get(Calendar.DAY_OF_WEEK);
                birth_year = year;
                birth_month = month + 1;
                birth_day = dayOfMonth;

                setDoBInEditDialog();

                num2 = birth_year * 10000 + birth_month * 100 + birth_day;
            }
        };

        // A stored photo is decoded from its bytes; a null one falls back to the default icon.
        if (editPerson.getByteImage() != null) {
            byte[] image = editPerson.getByteImage();
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            civ_profile_image.setImageBitmap(bitmap);
        } else {
            civ_profile_image.setImageResource(R.mipmap.ic_person_image);
        }

        final long dob_to_show = editPerson.getDateOfBirth();

        // A new Calendar holding the stored birth time. The picker opens on it, and updateData
        // saves it unless the user changes it.
        birth_calendar = Calendar.getInstance();
        birth_calendar.setTimeInMillis(dob_to_show);
        setDoBInEditDialog();
        et_name_edit.setText(editPerson.getName());
        et_mobile_edit.setText(editPerson.getMobile());

        civ_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting activity to collect image
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(getContext());
                startActivityForResult(chooseImageIntent, ByDateActivity.PICK_IMAGE_ID);
                imageNotSelected = false;
            }
        });

        btn_update_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Unlike the add dialog, the limit here is the current time at the click, with no
                // one-day margin.
                if (birth_calendar.getTimeInMillis() > currentTime) {
                    til_Date_edit.setError("Please choose a date till current date");
                } else {
                    if (et_name_edit.getText().toString().isEmpty()) {
                        til_Date_edit.setError(null);
                        til_Name_edit.setError("Please select a name");
                    } else {
                        til_Date_edit.setError(null);
                        til_Name_edit.setError(null);

                        updateData();

                        alertDialog.dismiss();
                        // Reset after a successful update so later dialogs start without a picked
                        // photo.
                        imageNotSelected = true;
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                imageNotSelected = true;
            }
        });
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    private void setDoBInEditDialog() {
        SimpleDateFormat format = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        tv_DoB_in_dialog_edit.setText(format.format(birth_calendar.getTime()));

        day_of_birth_week = birth_calendar.get(Calendar.DAY_OF_WEEK);
        String[] days = new DateFormatSymbols().getShortWeekdays();
        String Weekday = days[day_of_birth_week];
        tv_DoB_weekday_in_dialog_edit.setText(Weekday);
    }

    /**
     * Builds a Person from the edit fields, with "No contact" for an empty mobile and the birth
     * time from birth_calendar. It then applies the change through dbHelper.updatePerson, using
     * the same reload and toast pattern as saveData.
     */
    private void updateData() {
        String name = et_name_edit.getText().toString();
        String mobile = "No contact";
        if (!et_mobile_edit.getText().toString().isEmpty()) {
            mobile = et_mobile_edit.getText().toString();
        }
        final long DoB = birth_calendar.getTimeInMillis();

        // With no new photo, the stored bytes are kept. Otherwise image_as_byte holds the image
        // set by onActivityResult.
        if (imageNotSelected) {
            image_as_byte = editPerson.getByteImage();
        }

        Person person = new Person(name, mobile, DoB, image_as_byte);

        DbHelper dbHelper = new DbHelper(getContext());

        try {
            // Both the new values and the original record are passed; a non-negative result
            // triggers the reload.
            long update = dbHelper.updatePerson(person, editPerson);
            if (update >= 0) {
                personArrayList = dbHelper.getPerson();
                if (personArrayList != null || person_list.getCount() > 0) {
                    persons.clear();
                    persons.addAll(personArrayList);
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(getContext(), "Data updated successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Data update failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // convert from bitmap to byte array
    private static byte[] imageToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    // to collect result from image choosing activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the image request code is handled here. On success, the bitmap is shown in the
        // civ_profile_image of the dialog opened last and encoded to PNG bytes for the next save
        // or update.
        if (requestCode == ByDateActivity.PICK_IMAGE_ID) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = ImagePicker.getImageFromResult(getContext(), resultCode, data);
                civ_profile_image.setImageBitmap(bitmap);
                image_as_byte = imageToByte(bitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_person_image);
                image_as_byte = imageToByte(bitmap);
                imageNotSelected = true;
                Toast.makeText(getContext(), "No image is selected", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list from the database when PersonDetailsActivity.update is true. This
        // static flag is only read here, not reset.
        if (PersonDetailsActivity.update) {
            persons.clear();
            personArrayList = dbHelper.getPerson();
            if (personArrayList != null || person_list.getCount() > 0) {
                persons.clear();
                persons.addAll(personArrayList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the ad view together with the fragment's view; nulling the field makes any
        // later call skip it.
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
    }
}
