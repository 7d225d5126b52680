/*
 * Runs a screen where the user picks a current date and a birth date, then sees the age in years,
 * months and days, the time left to the next birthday and its weekday, a zodiac sign, approximate
 * lifetime totals, and a greeting on the birthday itself; a dialog can also save a name, mobile
 * number, birth date and photo as a record. The date-picker listeners update the two calendars,
 * the 1-based year/month/day fields and the yyyymmdd numbers that Calculate compares. Calculate
 * then runs the result methods in a fixed order over those shared fields. The banner ad is loaded
 * when the view is built and destroyed with it.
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
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mopub.mobileads.MoPubView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class ByDateActivity extends Fragment {

    /**
     * Request code for the image picker; onActivityResult only handles results that carry this
     * code.
     */
    static final int PICK_IMAGE_ID = 234;

    /**
     * calendar_now holds the chosen current date and birth_calendar the chosen birth date.
     * dialog_calendar is a separate copy that only the save dialog edits, so picking a date there
     * never changes the main screen's birth date.
     */
    private Calendar calendar_now = Calendar.getInstance(), birth_calendar = Calendar.getInstance(), dialog_calendar;
    /**
     * Taken once, when the fragment object is created, and never updated; the save dialog's "date
     * till current date" check compares against this moment, not against the date chosen on
     * screen.
     */
    private long current_day_long = calendar_now.getTimeInMillis();
    private TextView tv_Current_Date, tv_Current_weekday, tv_DoB, tv_DoB_weekday, tv_years, tv_months, tv_days,
            tv_next_months, tv_next_days, tv_horoscope, tv_horoscope_link, tv_birthday, tv_total_days,
            tv_total_weeks, tv_total_months, tv_total_years, tv_total_hours, tv_total_minutes, tv_total_seconds,
            tv_next_birthday, tv_DoB_in_save_dialog, tv_DoB_weekday_in_save_dialog;
    private TableLayout tl_Age, tl_Next_Birthday, tl_Horoscope, tl_Extra;
    private TextInputLayout til_Current_Date, til_DoB, til_Date, til_Name;
    private TextInputEditText et_name, et_mobile;
    private ImageView iv_zodiac_image;
    private CircleImageView civ_profile_image;
    /**
     * Month fields are 1-based (January is 1), unlike Calendar.MONTH. num1 and num2 pack a date as
     * yyyymmdd, so 10 March 2024 becomes 20240310, and num holds num1 minus num2. month_now and
     * day_now hold the real today's month and day and are filled only by getWeekdayOfNextBirthday.
     */
    private int current_year, current_month, current_day, final_year, final_month, final_day, day_of_current_week,
            birth_year, birth_month, birth_day, day_of_birth_week, num, num1, num2, day_now, month_now;
    /**
     * Photo bytes for the next saved record. They come from onActivityResult, or from the default
     * person image in saveData when no photo was picked.
     */
    private byte[] image_as_byte;
    /**
     * True while no image pick has been started for the current save dialog. saveData then
     * substitutes the default image; saving or discarding sets it back to true.
     */
    private boolean imageNotSelected;

    private MoPubView moPubView;

    private DatePickerDialog.OnDateSetListener setCurrentDate, setDoB, setDoBInDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_by_date, container, false);

        // The ad view is kept in a field so that onDestroyView can destroy it.
        moPubView = view.findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        moPubView.loadAd();

        imageNotSelected = true;

        ImageButton ib_Current_Date = view.findViewById(R.id.ib_Current_Date);
        ImageButton ib_DoB = view.findViewById(R.id.ib_DoB);
        Button btn_Calculate = view.findViewById(R.id.btn_Calculate);
        Button btn_Reset = view.findViewById(R.id.btn_Reset);
        Button btn_Save = view.findViewById(R.id.btn_Save);

        tv_Current_Date = view.findViewById(R.id.tv_Current_Date);
        tv_Current_weekday = view.findViewById(R.id.textView_Current_weekday);
        tv_DoB = view.findViewById(R.id.tv_DoB);
        tv_DoB_weekday = view.findViewById(R.id.textView_DoB_weekday);
        tv_years = view.findViewById(R.id.tv_Years);
        tv_months = view.findViewById(R.id.tv_Months);
        tv_days = view.findViewById(R.id.tv_Days);
        tv_next_months = view.findViewById(R.id.tv_Next_Months);
        tv_next_days = view.findViewById(R.id.tv_Next_days);
        tv_horoscope = view.findViewById(R.id.tv_Horoscope);
        tv_horoscope_link = view.findViewById(R.id.tv_Horoscope_Link);
        iv_zodiac_image = view.findViewById(R.id.iv_Zodiac_Image);
        tv_birthday = view.findViewById(R.id.tv_Birthday);
        tv_total_days = view.findViewById(R.id.tv_Total_Days);
        tv_total_weeks = view.findViewById(R.id.tv_Total_Weeks);
        tv_total_months = view.findViewById(R.id.tv_Total_Months);
        tv_total_years = view.findViewById(R.id.tv_Total_Years);
        tv_total_hours = view.findViewById(R.id.tv_Total_Hours);
        tv_total_minutes = view.findViewById(R.id.tv_Total_Minutes);
        tv_total_seconds = view.findViewById(R.id.tv_Total_Seconds);
        tv_next_birthday = view.findViewById(R.id.tv_Next_Birthday);
        til_Current_Date = view.findViewById(R.id.til_Current_Date);
        til_DoB = view.findViewById(R.id.til_DoB);
        tl_Age = view.findViewById(R.id.tl_Age);
        tl_Next_Birthday = view.findViewById(R.id.tl_Next_Birthday);
        tl_Horoscope = view.findViewById(R.id.tl_Horoscope);
        tl_Extra = view.findViewById(R.id.tl_Extra);

        // The "here" text resource is appended after the plain text. LinkMovementMethod makes any
        // link span in it clickable. The line stays hidden until showHoroscope finds a sign.
        tv_horoscope_link.append("For more details click ");
        tv_horoscope_link.append(getText(R.string.here));
        tv_horoscope_link.setMovementMethod(LinkMovementMethod.getInstance());
        tv_horoscope_link.setVisibility(View.GONE);
        tv_horoscope_link.setTextColor(Color.WHITE);

        current_year = calendar_now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep current_month 1-based like the other
        // month fields.
        current_month = calendar_now.get(Calendar.MONTH) + 1;
        current_day = calendar_now.get(Calendar.DAY_OF_MONTH);
        day_of_current_week = calendar_now.get(Calendar.DAY_OF_WEEK);

        setCurrentDateOnView();
        // Seeds num1 with today's date so Calculate can compare even if the user never opens the
        // current-date picker.
        num1 = current_year * 10000 + current_month * 100 + current_day;

        ib_Current_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the date currently held in calendar_now. The current_*
                // fields and num1 are refreshed from it first, so they match the shown date even
                // if the dialog is cancelled.
                int year = calendar_now.get(Calendar.YEAR);
                int month = calendar_now.get(Calendar.MONTH);
                int day = calendar_now.get(Calendar.DAY_OF_MONTH);

                current_year = year;
                current_month = month + 1;
                current_day = day;
                day_of_current_week = calendar_now.get(Calendar.DAY_OF_WEEK);

                num1 = current_year * 10000 + current_month * 100 + current_day;

                // setCurrentDate is read when the button is clicked, not here. Its assignment
                // below therefore still takes effect, because it runs before any click can happen.
                DatePickerDialog dp = new DatePickerDialog(Objects.requireNonNull(getContext()),
                        setCurrentDate, year, month, day);
                dp.show();
            }
        });

        setCurrentDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The calendar is updated first, because the weekday and the shown text are both
                // read back from it.
                calendar_now.set(Calendar.YEAR, year);
                calendar_now.set(Calendar.MONTH, month);
                calendar_now.set(Calendar.DAY_OF_MONTH, day);
                day_of_current_week = calendar_now.get(Calendar.DAY_OF_WEEK);
                current_year = year;
                current_month = month + 1;
                current_day = day;
                setCurrentDateOnView();

                num1 = current_year * 10000 + current_month * 100 + current_day;
            }
        };

        ib_DoB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // creating datepicker dialog for birth-date
                int year = birth_calendar.get(Calendar.YEAR);
                int month = birth_calendar.get(Calendar.MONTH);
                int day = birth_calendar.get(Calendar.DAY_OF_MONTH);

                // Mirrors the current-date button: the birth fields and num2 are resynced from
                // birth_calendar before the picker opens.
                birth_year = year;
                birth_month = month + 1;
                birth_day = day;
                day_of_birth_week = birth_calendar.get(Calendar.DAY_OF_WEEK);

                // Until a birth date has been picked, num2 keeps its default of 0. The empty
                // tv_DoB check in Calculate stops that value from being used.
                num2 = birth_year * 10000 + birth_month * 100 + birth_day;

                DatePickerDialog dpd = new DatePickerDialog(Objects.requireNonNull(getContext()),
                        setDoB, year, month, day);
                dpd.show();
            }
        });

        setDoB = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The 1-based birth fields and num2 are all derived from the same picked values,
                // so the horoscope, age maths and validation agree.
                birth_calendar.set(Calendar.YEAR, year);
                birth_calendar.set(Calendar.MONTH, month);
                birth_calendar.set(Calendar.DAY_OF_MONTH, day);
                day_of_birth_week = birth_calendar.get(Calendar.DAY_OF_WEEK);

                birth_year = year;
                birth_month = month + 1;
                birth_day = day;
                setDoBOnView();

                num2 = birth_year * 10000 + birth_month * 100 + birth_day;
            }
        };

        btn_Calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Because the dates are packed as yyyymmdd, a negative difference means the birth
                // date is after the current date. For example, 20240310 minus 20240315 gives -5
                // and is rejected.
                num = num1 - num2;

                // Results are hidden before validation, so a failed check never leaves tables from
                // an earlier run on screen.
                hideResults();

                // Checks run in order and each stops at the first failure. The errors on the other
                // field are cleared as each later check is reached.
                if (tv_Current_Date.getText().toString().equals("")) {
                    til_Current_Date.setError("Please choose a date");
                    return;
                } else if (tv_DoB.getText().toString().isEmpty()) {
                    til_Current_Date.setError(null);
                    til_DoB.setError("Please choose date of birth");
                    return;
                } else if (num < 0) {
                    til_Current_Date.setError(null);
                    til_DoB.setError("DoB can not be after current date");
                    Toast.makeText(getContext(), "Please choose the dates carefully", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    til_Current_Date.setError(null);
                    til_DoB.setError(null);
                }

                // The order matters. nextBirthday reads final_day and final_month set by
                // calculateAge. It also fills month_now and day_now through
                // getWeekdayOfNextBirthday, and showBirthdayGreetings compares against those.
                // showOtherInformation reuses the final_* values.
                calculateAge();
                nextBirthday();
                showBirthdayGreetings();

                showHoroscope();

                showOtherInformation();

                showResults();

            }
        });

        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetApp();
            }
        });

        // saving the data (Name, DoB, Mobile(optional) and image(optional) in a database
        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openSaveDialog();
            }
        });


        return view;
    }

    private void setCurrentDateOnView() {
        // Shows the date as day - month - year, for example 10 - 03 - 2024, with US digits
        // whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        tv_Current_Date.setText(simpleDateFormat.format(calendar_now.getTime()));
        DateFormatSymbols dfs = new DateFormatSymbols();
        // The short weekday array is indexed by Calendar.DAY_OF_WEEK values 1 to 7, so the stored
        // weekday can be used as the index directly.
        String[] days = dfs.getShortWeekdays();
        String day_name = days[day_of_current_week];
        tv_Current_weekday.setText(day_name);
        til_Current_Date.setError(null);
    }

    private void setDoBOnView() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        tv_DoB.setText(simpleDateFormat.format(birth_calendar.getTime()));
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] days = dfs.getShortWeekdays();
        String day_name = days[day_of_birth_week];
        tv_DoB_weekday.setText(day_name);
        til_DoB.setError(null);
    }

    /**
     * Computes the difference by borrowing, treating every month as 30 days. Example: current 10
     * Mar 2024, birth 25 May 2000. The day 10 is less than 25, so the day becomes 40 - 25 = 15 and
     * the birth month is bumped to 6. Month 3 is less than 6, so the month becomes 15 - 6 = 9 and
     * the birth year is bumped, giving 2024 - 2001 = 23. The result is 23 years, 9 months, 15
     * days.
     */
    private void calculateAge() {

        if (current_day < birth_day) {
            current_day += 30;
            final_day = current_day - birth_day;
            // The borrowed day is charged to the birth month rather than the current month. Every
            // temporary change to birth_month, birth_year, current_day and current_month is undone
            // in the same branch, so later methods still see the picked dates.
            birth_month += 1;
            current_day -= 30;

            if (current_month < birth_month) {
                current_month += 12;
                final_month = current_month - birth_month;
                birth_year += 1;
                birth_month -= 1;
                final_year = (current_year - birth_year);
                current_month -= 12;
                birth_year -= 1;
            } else {
                final_month = current_month - birth_month;
                birth_month -= 1;
                final_year = (current_year - birth_year);
            }
        } else {
            final_day = current_day - birth_day;
            if (current_month < birth_month) {
                current_month += 12;
                final_month = current_month - birth_month;
                birth_year += 1;
                final_year = (current_year - birth_year);
                current_month -= 12;
                birth_year -= 1;
            } else {
                final_month = current_month - birth_month;
                final_year = (current_year - birth_year);
            }
        }

        // Only the non-borrowing branch can reach 30. For example, day 31 minus day 1 gives 30,
        // which becomes one more month and 0 days. A month count that then reaches 12 rolls over
        // into a year.
        if (final_day >= 30) {
            final_month += 1;
            final_day = 0;
            if (final_month == 12) {
                final_year += 1;
                final_month = 0;
            }
        }

        tv_years.setText(String.valueOf(final_year));
        tv_months.setText(String.valueOf(final_month));
        tv_days.setText(String.valueOf(final_day));
    }

    /**
     * Takes the complement of the age within a 12-month, 30-day year. An age of 23y 9m 15d gives
     * 11 - 9 = 2 months and 30 - 15 = 15 days.
     */
    private void nextBirthday() {
        int next_days = 30 - final_day;
        int next_months = (11 - final_month);
        // A whole-month age, with final_day 0, would show 30 days. That is turned into one more
        // month and 0 days. On the birthday itself (0 months, 0 days) this gives 12 months, 0
        // days.
        if (next_days == 30) {
            next_months += 1;
            next_days = 0;
        }
        tv_next_months.setText(String.valueOf(next_months));
        tv_next_days.setText(String.valueOf(next_days));

        // displaying next birthday date
        getWeekdayOfNextBirthday();
    }

    private void showBirthdayGreetings() {
        // month_now and day_now describe the real today, not the chosen current date. So the
        // greeting shows only when the birth month and day match the device's date, and it relies
        // on nextBirthday having run first.
        if (birth_month == month_now && birth_day == day_now) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
            builder.setTitle("Birthday greetings")
                    .setMessage("Wow!! Seems like it's your birthday!!\n \"HAPPY BIRTHDAY!!\"\n Have a great day!!")
                    .setIcon(R.mipmap.birthday_greetings)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.show();
        }
    }

    private void showHoroscope() {

        // In each condition && binds tighter than ||, so each reads as "this month from day X, or
        // next month up to day Y". Checked month by month, the twelve ranges cover every valid
        // day, so a real birth date always sets a sign. This relies on birth_month being 1-based
        // and restored by calculateAge.
        if (birth_month == 1 && birth_day >= 20 || birth_month == 2 && birth_day <= 18) {

            tv_horoscope.setText("Aquarius (কুম্ভ)\nJanuary 20 - February 18");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.aquarius);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 2 && birth_day >= 19 || birth_month == 3 && birth_day <= 20) {

            tv_horoscope.setText("Pisces (মীন)\nFebruary 19 - March 20");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.pisces);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 3 && birth_day >= 21 || birth_month == 4 && birth_day <= 19) {

            tv_horoscope.setText("Aries (মেষ)\nMarch 21 - April 19");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.aries);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 4 && birth_day >= 20 || birth_month == 5 && birth_day <= 20) {

            tv_horoscope.setText("Taurus (বৃষ)\nApril 20 - May 20");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.taurus);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 5 && birth_day >= 21 || birth_month == 6 && birth_day <= 20) {

            tv_horoscope.setText("Gemini (মিথুন)\nMay 21 - June 20");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.gemini);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 6 && birth_day >= 21 || birth_month == 7 && birth_day <= 22) {

            tv_horoscope.setText("Cancer (কর্কট)\nJune 21 - July 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.cancer);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 7 && birth_day >= 23 || birth_month == 8 && birth_day <= 22) {

            tv_horoscope.setText("Leo (সিংহ)\nJuly 23 - August 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.leo);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 8 && birth_day >= 23 || birth_month == 9 && birth_day <= 22) {

            tv_horoscope.setText("Virgo (কন্যা)\nAugust 23 - September 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.virgo);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 9 && birth_day >= 23 || birth_month == 10 && birth_day <= 22) {

            tv_horoscope.setText("Libra (তুলা)\nSeptember 23 - October 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.libra);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 10 && birth_day >= 23 || birth_month == 11 && birth_day <= 21) {

            tv_horoscope.setText("Scorpio (বৃশ্চিক)\nOctober 23 - November 21");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.scorpio);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        } else if (birth_month == 11 && birth_day >= 22 || birth_month == 12 && birth_day <= 21) {

            tv_horoscope.setText("sagittarius (ধনু)\nNovember 22 - December 21");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.sagittarius);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        } else if (birth_month == 12 && birth_day >= 22 || birth_month == 1 && birth_day <= 19) {

            tv_horoscope.setText("Capricorn (মকর)\nDecember 22 - January 19");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.capricorn);
            tv_horoscope_link.setVisibility(View.VISIBLE);


        }

    }

    private void showOtherInformation() {
        // Shows the birth date with its full weekday, for example 25 May 2000, Thursday.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.US);
        tv_birthday.setText(simpleDateFormat.format(birth_calendar.getTime()));

        tv_total_years.setText(String.valueOf(final_year));

        // The totals are estimates built from the years/months/days result, using 365-day years
        // and 30-day months, not an exact count of days between the two dates.
        int total_months = final_year * 12 + final_month;
        tv_total_months.setText(String.valueOf(total_months));

        // Example: 23y 9m 15d gives 23*365 + 9*30 + 15 = 8680 days. That is 1240 whole weeks
        // (integer division), 208320 hours, 12499200 minutes and 749952000 seconds.
        int total_weeks = (final_year * 365 + final_month * 30 + final_day) / 7;
        tv_total_weeks.setText(String.valueOf(total_weeks));

        int total_days = final_year * 365 + final_month * 30 + final_day;
        tv_total_days.setText(String.valueOf(total_days));

        int total_hours = total_days * 24;
        tv_total_hours.setText(String.valueOf(total_hours));

        int total_minutes = total_hours * 60;
        tv_total_minutes.setText(String.valueOf(total_minutes));

        // 35791394 * 60 is 2147483640, just under Integer.MAX_VALUE. Below this limit the int
        // multiplication on the next line cannot overflow. Above it, BigInteger does the
        // multiplication.
        if (total_minutes < 35791394) {
            long total_seconds = total_minutes * 60;
            tv_total_seconds.setText(String.valueOf(total_seconds));
        } else {
            BigInteger total_seconds = BigInteger.valueOf(total_minutes).multiply(BigInteger.valueOf(60));
            tv_total_seconds.setText(String.valueOf(total_seconds));
        }
    }

    /**
     * Only the birth date text is cleared. Calculate then fails its empty-DoB check until a new
     * date is picked. The current date stays as it is, and birth_calendar keeps its old value, so
     * the birth picker reopens at the previous date.
     */
    private void resetApp() {
        tv_DoB.setText(null);
        til_DoB.setError(null);

        hideResults();
    }

    private void openSaveDialog() {

        // The dialog views are looked up again on every open and stored in fields.
        // civ_profile_image, used later by onActivityResult, therefore always points at the most
        // recently opened dialog.
        View saveDialogView = Objects.requireNonNull(getActivity())
                .getLayoutInflater().inflate(R.layout.save_dialog_layout, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        alertDialogBuilder.setView(saveDialogView);
        // The dialog is not cancelable, so it closes only through the save or discard buttons
        // below.
        alertDialogBuilder.setCancelable(false);

        civ_profile_image = saveDialogView.findViewById(R.id.civ_profile_image);
        ImageButton ib_DoB_in_dialog = saveDialogView.findViewById(R.id.ib_DoB_in_dialog);
        tv_DoB_in_save_dialog = saveDialogView.findViewById(R.id.tv_date);
        tv_DoB_weekday_in_save_dialog = saveDialogView.findViewById(R.id.textView_DoB_weekday);
        til_Date = saveDialogView.findViewById(R.id.til_date);
        til_Name = saveDialogView.findViewById(R.id.til_name);
        et_name = saveDialogView.findViewById(R.id.et_name);
        et_mobile = saveDialogView.findViewById(R.id.et_mobile);
        Button btn_save_data = saveDialogView.findViewById(R.id.btn_save_data);
        Button btn_discard = saveDialogView.findViewById(R.id.btn_discard);

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // With no birth date chosen on the main screen, birth_calendar is reset to now, along with
        // the birth fields and num2. The dialog then starts at today's date.
        if (tv_DoB.getText().toString().isEmpty()) {
            birth_calendar = Calendar.getInstance();

            birth_year = birth_calendar.get(Calendar.YEAR);
            birth_month = birth_calendar.get(Calendar.MONTH) + 1;
            birth_day = birth_calendar.get(Calendar.DAY_OF_MONTH);

            num2 = birth_year * 10000 + birth_month * 100 + birth_day;
        }
        // the dialog picks its own date and leaves the main screen's birth date as it is
        dialog_calendar = (Calendar) birth_calendar.clone();

        ib_DoB_in_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // creating datepicker dialog for birth-date
                int year = dialog_calendar.get(Calendar.YEAR);
                int month = dialog_calendar.get(Calendar.MONTH);
                int day = dialog_calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(Objects.requireNonNull(getContext()),
                        setDoBInDialog, year, month, day);
                dpd.show();
            }
        });

        // Like the main-screen pickers, this listener is read when the button is clicked, so
        // assigning it after setting the click handler still works. It writes the shared
        // day_of_birth_week; the main-screen listener recomputes that field before its own use.
        setDoBInDialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                dialog_calendar.set(Calendar.YEAR, year);
                dialog_calendar.set(Calendar.MONTH, month);
                dialog_calendar.set(Calendar.DAY_OF_MONTH, day);
                day_of_birth_week = dialog_calendar.get(Calendar.DAY_OF_WEEK);

                setDoBInSaveDialog();
            }
        };

        // Fills the dialog's date and weekday immediately, before the user picks anything.
        setDoBInSaveDialog();

        civ_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickImageIntent = ImagePicker.getPickImageIntent(getContext());
                startActivityForResult(pickImageIntent, PICK_IMAGE_ID);

                // The flag is cleared when the picker is launched, before any result arrives. A
                // pick that comes back without RESULT_OK is covered by onActivityResult, which
                // stores the default image bytes itself.
                imageNotSelected = false;
            }
        });

        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Allows up to one day (86400000 ms) past the moment the fragment was created. Any
                // later dialog date is refused. The name is checked only after the date passes.
                if ((dialog_calendar.getTimeInMillis() - current_day_long) > 24 * 60 * 60 * 1000) {
                    til_Date.setError("Please choose a date till current date");
                } else if (Objects.requireNonNull(et_name.getText()).toString().isEmpty()) {
                    til_Date.setError(null);
                    til_Name.setError("Please select a name");
                } else {
                    til_Date.setError(null);
                    til_Name.setError(null);

                    saveData();
                    alertDialog.dismiss();

                    // Reset after saving so the next dialog again defaults to the placeholder
                    // image unless a new pick is started.
                    imageNotSelected = true;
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
        // A transparent window background lets the dialog layout's own background and shape show
        // instead of the default dialog frame.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    private void saveData() {
        String name = Objects.requireNonNull(et_name.getText()).toString();
        String mobile;
        // An empty mobile field is stored as the text "No contact" rather than as an empty value.
        if (Objects.requireNonNull(et_mobile.getText()).toString().isEmpty()) {
            mobile = "No contact";
        } else {
            mobile = et_mobile.getText().toString();
        }

        // The record stores the dialog's birth date as epoch milliseconds, not the main screen's
        // birth date.
        long ms_date = dialog_calendar.getTimeInMillis();

        // When no pick has been started, the default person image is encoded here, so the record
        // is never given photo bytes from an earlier save.
        if (imageNotSelected) {
            image_as_byte = imageToByte(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_person_image));
        }

        Person person = new Person(name, mobile, ms_date, image_as_byte);

        DbHelper dbHelper = new DbHelper(getContext());

        try {
            long result = dbHelper.insertPerson(person);

            // A non-negative result from insertPerson is reported as success and a negative one as
            // failure. An exception is only printed, and no message is shown.
            if (result >= 0) {
                Toast.makeText(getContext(), "Data inserted successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "Data insertion failed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] imageToByte(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, and Android ignores the quality argument for it, so the 0 does not
        // lower image quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        return bos.toByteArray();
    }

    private void setDoBInSaveDialog() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        tv_DoB_in_save_dialog.setText(simpleDateFormat.format(dialog_calendar.getTime()));
        // The weekday is recomputed from dialog_calendar here, so the dialog's label always
        // matches its own date whether it was called on open or from the listener.
        day_of_birth_week = dialog_calendar.get(Calendar.DAY_OF_WEEK);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] days = dfs.getShortWeekdays();
        String day_name = days[day_of_birth_week];
        tv_DoB_weekday_in_save_dialog.setText(day_name);
    }

    private void showResults() {
        tl_Age.setVisibility(View.VISIBLE);
        tl_Next_Birthday.setVisibility(View.VISIBLE);
        tl_Horoscope.setVisibility(View.VISIBLE);
        tl_Extra.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four result tables together. Calculate calls this before validating and
     * showResults after all result views are filled.
     */
    private void hideResults() {
        tl_Age.setVisibility(View.GONE);
        tl_Next_Birthday.setVisibility(View.GONE);
        tl_Horoscope.setVisibility(View.GONE);
        tl_Extra.setVisibility(View.GONE);
    }

    /**
     * Works from the device's real today rather than the chosen current date, and fills month_now
     * and day_now as a side effect for the birthday greeting. Example: today 10 Mar 2024, birth 25
     * May: no year is added, two months are added to reach 10 May, and setting the day gives 25
     * May 2024. A birth date of 5 Jan instead adds a year and -2 months, giving 5 Jan 2025.
     */
    private void getWeekdayOfNextBirthday() {
        Calendar nextBirthdayCalendar = Calendar.getInstance();

        month_now = nextBirthdayCalendar.get(Calendar.MONTH);
        month_now = month_now + 1;
        day_now = nextBirthdayCalendar.get(Calendar.DAY_OF_MONTH);

        int addition_in_month = birth_month - month_now;
        // If the birthday this year is today or already passed, move one year ahead;
        // then shift today by the month difference and set the birth day, so that a month end
        // clamped by the shift (the 31st into a shorter month) can't move it.

        if (birth_month <= month_now) {
            // A birthday falling on today counts as already reached, so the next one shown is a
            // year away. This matches the 12 months, 0 days that nextBirthday shows in that case.
            if (birth_month < month_now || birth_day <= day_now) {
                nextBirthdayCalendar.add(Calendar.YEAR, 1);
            } else {
                nextBirthdayCalendar.add(Calendar.YEAR, 0);
            }
        } else {
            nextBirthdayCalendar.add(Calendar.YEAR, 0);
        }
        nextBirthdayCalendar.add(Calendar.MONTH, addition_in_month);
        nextBirthdayCalendar.set(Calendar.DAY_OF_MONTH, birth_day);

        SimpleDateFormat nextBirthdayDateFormat = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.US);
        tv_next_birthday.setText(nextBirthdayDateFormat.format(nextBirthdayCalendar.getTime()));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes fall through to the superclass.
        if (requestCode == PICK_IMAGE_ID) {
            if (resultCode == Activity.RESULT_OK) {
                // civ_profile_image belongs to the save dialog that launched the picker. Both the
                // preview and the bytes to be saved are updated from the returned bitmap.
                Bitmap mBitmap = ImagePicker.getImageFromResult(getContext(), resultCode, data);
                civ_profile_image.setImageBitmap(mBitmap);
                image_as_byte = imageToByte(mBitmap);
            } else {
                // A cancelled or failed pick stores the default image bytes, because
                // imageNotSelected was already cleared when the picker opened. The early return
                // skips the superclass call.
                image_as_byte = imageToByte(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_person_image));
                Toast.makeText(getContext(), "No image is selected", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The ad view is destroyed and the field set to null, so a later call finds null and skips
        // the destroy.
        super.onDestroyView();
        if(moPubView!=null) {
            moPubView.destroy();
            moPubView = null;
        }
    }
}
