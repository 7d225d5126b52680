/*
 * A fragment that compares two ages entered as years, months and days, then shows the gap between
 * them and the same gap in other units. Each image button opens a number-picker dialog. Picker
 * changes go into the p1_picked/p2_picked fields, and that dialog's OK button copies them into the
 * p1_/p2_ fields, shows them as text and packs them into num1/num2. Calculate checks that both
 * texts are filled and compares num1 with num2. When Person-2 is older it swaps the two people, so
 * calculateAgeDifference always subtracts the smaller age from the larger. It then fills the
 * tables through showOtherInformation and shows them with showResults. All arithmetic treats a
 * month as 30 days and a year as 12 months.
 */
package com.miterix.agecalculatorandhoroscope;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.mopub.mobileads.MoPubView;

import java.math.BigInteger;
import java.util.Objects;

public class ByAgeActivity extends Fragment {
    private AlertDialog alertDialog = null;
    private String result;
    /**
     * Values from the open picker dialog. They persist between openings, so a reopened dialog
     * starts at the last pick.
     */
    private int p1_picked_year, p1_picked_month, p1_picked_day;
    private int p2_picked_year, p2_picked_month, p2_picked_day;
    /**
     * Committed ages, changed only by the OK buttons, by swapVariables and temporarily inside
     * calculateAgeDifference.
     */
    private int p1_year, p1_month, p1_day;
    private int p2_year, p2_month, p2_day;
    /**
     * Output of calculateAgeDifference, which showOtherInformation reads for the totals.
     */
    private int final_year, final_month, final_day;
    private String year_difference, month_difference, day_difference;
    private TextView tv_years, tv_months, tv_days, tv_result, tv_p1_age, tv_p2_age;
    private TextView tv_total_years, tv_total_months, tv_total_days, tv_total_weeks;
    private TextView tv_total_hours, tv_total_minutes, tv_total_seconds;
    /**
     * num1 and num2 are packed ages (years*10000 + months*100 + days), and num is their
     * difference.
     */
    private int num, num1, num2;
    private MoPubView moPubView;
    /**
     * These point at the buttons of the most recently opened picker dialog and are reassigned each
     * time a dialog is built.
     */
    private Button btn_ok, btn_cancel;
    private TableLayout tl_Age, tl_Extra;
    private TextInputLayout til_Person1, til_Person2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_by_age, container, false);

        moPubView = view.findViewById(R.id.adview);
        moPubView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        moPubView.loadAd();

        ImageButton ib_Current_Date = view.findViewById(R.id.ib_Current_Date);
        ImageButton ib_DoB = view.findViewById(R.id.ib_DoB);
        Button btn_Calculate = view.findViewById(R.id.btn_Calculate);
        Button btn_Reset = view.findViewById(R.id.btn_Reset);
        tv_p1_age = view.findViewById(R.id.tv_p1_age);
        tv_p2_age = view.findViewById(R.id.tv_p2_age);
        tv_years = view.findViewById(R.id.tv_Years);
        tv_months = view.findViewById(R.id.tv_Months);
        tv_days = view.findViewById(R.id.tv_Days);
        tv_result = view.findViewById(R.id.tv_result);

        tv_total_days = view.findViewById(R.id.tv_Total_Days);
        tv_total_weeks = view.findViewById(R.id.tv_Total_Weeks);
        tv_total_months = view.findViewById(R.id.tv_Total_Months);
        tv_total_years = view.findViewById(R.id.tv_Total_Years);
        tv_total_hours = view.findViewById(R.id.tv_Total_Hours);
        tv_total_minutes = view.findViewById(R.id.tv_Total_Minutes);
        tv_total_seconds = view.findViewById(R.id.tv_Total_Seconds);

        tl_Age = view.findViewById(R.id.tl_Age);
        tl_Extra = view.findViewById(R.id.tl_Extra);
        til_Person1 = view.findViewById(R.id.til_Person1);
        til_Person2 = view.findViewById(R.id.til_Person2);

        ib_Current_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call must come first, because it assigns btn_ok and btn_cancel to the new
                // dialog's buttons before the listeners below attach to them.
                showAgePickerDialog();
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        p1_year = p1_picked_year;
                        p1_month = p1_picked_month;
                        p1_day = p1_picked_day;

                        // Packs the age into one number so two ages can be compared
                        num1 = (p1_year*10000) + (p1_month * 100) + p1_day;
                        String final_result = p1_year + "-" + p1_month + "-" + p1_day ;
                        tv_p1_age.setText(final_result);
                        alertDialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        ib_DoB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgePickerDialogP2();

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        p2_year = p2_picked_year;
                        p2_month = p2_picked_month;
                        p2_day = p2_picked_day;

                        // Month is at most 11 and day at most 30, so each fits in two digits. For
                        // example, 5 y 3 m 12 d packs to 50312, and a larger number always means
                        // an older age.
                        num2 = (p2_year*10000) + (p2_month * 100) + p2_day;

                        String final_result = p2_year + "-" + p2_month + "-" + p2_day;
                        tv_p2_age.setText(final_result);
                        alertDialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        btn_Calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // num is taken before validation. num1 or num2 stays 0 until its OK button has
                // been pressed at least once.
                num = num1 - num2;
                // The tables are hidden first, so a validation error never leaves an old result on
                // screen.
                hideResults();
                if (tv_p1_age.getText().toString().equals("")) {
                    til_Person1.setError("Please choose person-1 age");
                } else {
                    if (tv_p2_age.getText().toString().isEmpty()) {
                        til_Person2.setError("Please choose person-2 age");
                        til_Person1.setError(null);

                    } else {
                        // num >= 0 means Person-1 is older or the same age, so subtracting p2 from
                        // p1 never goes negative.
                        if (num >= 0) {
                            til_Person1.setError(null);
                            til_Person2.setError(null);
                            calculateAgeDifference();
                            if (num > 0) {
                                result = "Person-1 is " + year_difference + month_difference + day_difference + "older than Person-2.";
                                tv_result.setText(result);
                            } else if (num == 0) {
                                result = "Person-1 and Person-2 are of same age";
                                tv_result.setText(result);
                            }
                            showOtherInformation();
                            showResults();
                        } else {
                            // swapVariables moves Person-2's larger age into the p1 fields for the
                            // subtraction, and the second swap restores them.
                            // calculateAgeDifference restores every field it changes, so the
                            // recomputed num is negative again and the break ends the loop after a
                            // single pass.
                            for (;;) {
                                swapVariables();
                                til_Person1.setError(null);
                                til_Person2.setError(null);
                                calculateAgeDifference();
                                result = "Person-2 is " + year_difference + month_difference + day_difference + "older than Person-1.";
                                tv_result.setText(result);
                                showOtherInformation();
                                showResults();
                                swapVariables();
                                num1 = (p1_year*10000) + (p1_month * 100) + p1_day;
                                num2 = (p2_year*10000) + (p2_month * 100) + p2_day;
                                num = num1 - num2;
                                if (num <= 0) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        btn_Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetApp();
            }
        });
        return view;
    }

    private void showAgePickerDialog() {
        // Objects.requireNonNull throws a NullPointerException if the fragment is not attached to
        // an activity.
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.age_picker_dialog, null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        mBuilder.setView(dialogView);
        // The dialog cannot be cancelled by tapping outside it or pressing back, so it closes only
        // through the OK and Cancel listeners that the caller attaches.
        mBuilder.setCancelable(false);

        NumberPicker np_year = dialogView.findViewById(R.id.np_year);
        NumberPicker np_month = dialogView.findViewById(R.id.np_month);
        NumberPicker np_day = dialogView.findViewById(R.id.np_day);

        btn_ok = dialogView.findViewById(R.id.btn_OK);
        btn_cancel = dialogView.findViewById(R.id.btn_CANCEL);

        // The picker ranges are 0–100 years, 0–11 months and 0–30 days. These bounds keep the
        // num1/num2 packing and the 30-day borrowing in calculateAgeDifference consistent.
        np_year.setMinValue(0);
        np_year.setMaxValue(100);
        // The change listener fires only when the user moves a wheel, so pressing OK without
        // touching it keeps the previous pick, which is the value shown.
        np_year.setValue(p1_picked_year);
        np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                p1_picked_year = newValue;
            }
        });

        np_month.setMinValue(0);
        np_month.setMaxValue(11);
        np_month.setValue(p1_picked_month);
        np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                p1_picked_month = newVal;
            }
        });

        np_day.setMinValue(0);
        np_day.setMaxValue(30);
        np_day.setValue(p1_picked_day);
        np_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                p1_picked_day = newValue;
            }
        });

        alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * Same dialog as showAgePickerDialog, but it reads and writes the p2_picked fields.
     */
    private void showAgePickerDialogP2() {
        View dialogView = Objects.requireNonNull(getActivity()).getLayoutInflater().inflate(R.layout.age_picker_dialog, null);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
        mBuilder.setView(dialogView);
        mBuilder.setCancelable(false);

        NumberPicker np_year = dialogView.findViewById(R.id.np_year);
        NumberPicker np_month = dialogView.findViewById(R.id.np_month);
        NumberPicker np_day = dialogView.findViewById(R.id.np_day);

        btn_ok = dialogView.findViewById(R.id.btn_OK);
        btn_cancel = dialogView.findViewById(R.id.btn_CANCEL);

        np_year.setMinValue(0);
        np_year.setMaxValue(100);
        np_year.setValue(p2_picked_year);
        np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                p2_picked_year = newValue;
            }
        });

        np_month.setMinValue(0);
        np_month.setMaxValue(11);
        np_month.setValue(p2_picked_month);
        np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                p2_picked_month = newVal;
            }
        });

        np_day.setMinValue(0);
        np_day.setMaxValue(30);
        np_day.setValue(p2_picked_day);
        np_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                p2_picked_day = newValue;
            }
        });

        alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * Computes p1 minus p2 by column subtraction with borrowing, using 30-day months and 12-month
     * years, and requires p1 to be the larger age. For example, 10 y 2 m 5 d minus 3 y 4 m 20 d:
     * the days borrow to give 35 - 20 = 15 and p2_month becomes 5. Then 2 < 5, so the months
     * borrow to give 14 - 5 = 9 and p2_year becomes 4. The years give 10 - 4 = 6, so the result is
     * 6 y 9 m 15 d.
     */
    private void calculateAgeDifference() {
        if(p1_day < p2_day) {
            // Borrow 30 days from the month column. The borrow is carried by raising p2_month by
            // one, which is undone again in both branches below.
            p1_day = p1_day + 30;
            final_day = p1_day - p2_day;
            p2_month = p2_month + 1;
            p1_day = p1_day - 30;

            if(p1_month < p2_month){
                p1_month = p1_month + 12;
                final_month = p1_month - p2_month;
                p2_year = p2_year + 1;
                p2_month = p2_month - 1;
                p1_month = p1_month - 12;

                final_year = p1_year - p2_year;

                p2_year = p2_year - 1;
            }
            else{
                final_month = p1_month - p2_month;
                p2_month = p2_month - 1;

                final_year = p1_year - p2_year;
            }
        }
        else{
            // No day borrow is needed here, and only p2_year is adjusted temporarily if the months
            // borrow.
            final_day = p1_day - p2_day;
            if(p1_month < p2_month){
                p1_month = p1_month + 12;
                final_month = p1_month - p2_month;
                p2_year = p2_year + 1;

                p1_month = p1_month - 12;

                final_year = p1_year - p2_year;
                p2_year = p2_year - 1;
            }
            else{
                final_month = p1_month - p2_month;
                final_year = p1_year - p2_year;
            }
        }

        // final_day reaches 30 only when p1_day is 30 and p2_day is 0, so the days roll into a
        // month. For example, 2 y 11 m 30 d minus 0 y 0 m 0 d gives 12 months, which then rolls
        // into 3 y 0 m 0 d.
        if(final_day >= 30){
            final_month = final_month + 1;
            final_day = 0;
            if(final_month == 12){
                final_year = final_year + 1;
                final_month = 0;
            }
        }
        // Both 0 and 1 take the singular word, so a zero gap reads "0 day". The trailing spaces
        // let the three parts be joined directly in the result sentence.
        if(final_day <= 1){
            day_difference = final_day + " day ";
        }
        else{
            day_difference = final_day + " days ";
        }
        if(final_month <= 1){
            month_difference = final_month + " month ";
        }
        else{
            month_difference = final_month + " months ";
        }
        if(final_year <= 1){
            year_difference = final_year + " year ";
        }
        else{
            year_difference = final_year + " years ";
        }
        tv_years.setText(String.valueOf(final_year));
        tv_months.setText(String.valueOf(final_month));
        tv_days.setText(String.valueOf(final_day));
    }

    /**
     * Exchanges the two committed ages field by field. Calling it twice restores the original
     * order.
     */
    private void swapVariables() {
        int temp_day, temp_month, temp_year;
        temp_day = p1_day;
        p1_day = p2_day;
        p2_day=temp_day;
        temp_month = p1_month;
        p1_month = p2_month;
        p2_month=temp_month;
        temp_year = p1_year;
        p1_year = p2_year;
        p2_year = temp_year;
    }

    /**
     * Only the visible text and errors are cleared. The picked values and num1/num2 stay, so
     * pickers reopen at the last values and Calculate reports the empty fields.
     */
    private void resetApp() {
        tv_p1_age.setText(null);
        tv_p2_age.setText(null);
        til_Person1.setError(null);
        til_Person2.setError(null);
        hideResults();
    }

    /**
     * Totals are approximations built from the difference: a year counts as 365 days and a month
     * as 30 days, while total_years is simply final_year.
     */
    private void showOtherInformation() {
        int sec;
        tv_total_years.setText(String.valueOf(final_year));
        int total_months = (final_year*12) + final_month;
        tv_total_months.setText(String.valueOf(total_months));
        // Integer division drops leftover days, so 10 days gives 1 week.
        int total_weeks = ((final_year*365)+(final_month*30)+(final_day))/7;
        tv_total_weeks.setText(String.valueOf(total_weeks));
        int total_days = (final_year*365) + (final_month*30) + (final_day);
        tv_total_days.setText(String.valueOf(total_days));
        int total_hours = total_days*24;
        tv_total_hours.setText(String.valueOf(total_hours));
        int total_minutes = total_hours*60;
        tv_total_minutes.setText(String.valueOf(total_minutes));
        // 35,791,394 × 60 = 2,147,483,640, just under Integer.MAX_VALUE (2,147,483,647), so
        // smaller minute counts convert to seconds safely in int. Larger ones use BigInteger. A
        // 100-year gap is 36,500 days, or 52,560,000 minutes, which takes the BigInteger branch.
        if(total_minutes < 35791394){
            sec = total_minutes*60;
            tv_total_seconds.setText(String.valueOf(sec));
        }
        else{
            BigInteger total_seconds = BigInteger.valueOf(total_minutes).multiply(BigInteger.valueOf(60));
            tv_total_seconds.setText(String.valueOf(total_seconds));
        }
    }

    private void showResults() {
        tl_Age.setVisibility(View.VISIBLE);
        tl_Extra.setVisibility(View.VISIBLE);
    }

    private void hideResults() {
        tl_Age.setVisibility(View.GONE);
        tl_Extra.setVisibility(View.GONE);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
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
        super.onDestroyView();
        // The banner is destroyed together with the fragment's view. The field is then set to
        // null, so a repeat call skips it.
        if (moPubView != null) {
            moPubView.destroy();
            moPubView = null;
        }
    }
}
