/*
 * Shows one saved person's details screen. It reads the person's name, mobile number, birth
 * timestamp and image from the launching intent, then derives their age, the time until their next
 * birthday, their zodiac sign and rough totals. The user can dial, text, share, edit or delete the
 * entry. onCreate fills the birth and current date fields, then calls calculateAge, nextBirthday,
 * showBirthdayGreetings, showHoroscope, showOtherInformation and showResults in that order,
 * because each reads fields the earlier ones set. The edit dialog reuses the shared birth_calendar
 * and birth_* fields, and updateData saves through DbHelper, reloads the person at the same list
 * position and reruns the same chain. A banner ad and an interstitial ad are loaded, and the
 * interstitial is shown on back navigation before the screen closes.
 */
package com.miterix.agecalculatorandhoroscope;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class PersonDetailsActivity extends AppCompatActivity
{
    private MoPubView moPubView;
    /**
     * The interstitial is loaded once in onCreate, and its dismiss callback re-enters
     * onBackPressed. Both ad objects are destroyed and cleared in onDestroy.
     */
    private MoPubInterstitial mInterstitial;

    Toolbar toolbar_person_details;

    View includedLayout;
    TextView tv_name, tv_mobile, textView_Extra, tv_total_seconds, tv_total_minutes, tv_total_hours,
            tv_total_days, tv_total_weeks, tv_total_months, tv_total_years, tv_horoscope_link, tv_horoscope,
            tv_next_birthday,tv_next_days,tv_next_months,tv_days,tv_months,tv_years,tv_DoB_weekday,tv_DoB,
            tv_Current_weekday,tv_Current_Date, textView_Age, textView_Next_Birthday, textView_Horoscope;
    TableLayout tl_Age, tl_Next_Birthday, tl_Horoscope, tl_Extra;
    ImageView iv_zodiac_image;
    ImageButton ib_dial, ib_message, ib_share;
    CircleImageView civ_profile_image_main;

    /**
     * Month values in these fields are 1-based (January is 1), unlike Calendar.MONTH. current_*
     * hold today, birth_* hold the birth date, and final_* hold the age computed by calculateAge.
     * num1 and num2 pack a date as yyyymmdd, so 5 March 2024 becomes 2024*10000 + 3*100 + 5 =
     * 20240305.
     */
    int current_year, current_month, current_day, final_year, final_month, final_day,
            birth_year, birth_month, birth_day, day_of_birth_week, day_now, month_now,
            num, num1, num2, remaining_days, remaining_months;

    TextInputLayout til_Current_Date, til_DoB;

    /**
     * Captured when the activity is constructed; current_* are filled from it only in onCreate, so
     * "today" stays fixed for the life of the screen.
     */
    Calendar calendar_now = Calendar.getInstance();
    /**
     * Shared by the details view and the edit dialog. The dialog's date picker mutates it, and
     * updateData reads its millis as the new birth date.
     */
    Calendar birth_calendar = Calendar.getInstance();

    /**
     * Stays true unless the user picked a new image in the dialog. While true, updateData
     * keeps the stored image bytes instead of image_as_byte.
     */
    boolean imageNotSelected;

    // variables used in edit dialog

    CircleImageView civ_profile_image;
    TextInputLayout til_Name_edit, til_Mobile_edit, til_Date_edit;
    ImageButton ib_DoB_in_dialog_edit;
    EditText et_name_edit,et_mobile_edit;
    TextView tv_DoB_in_dialog_edit,tv_DoB_weekday_in_dialog_edit;
    DatePickerDialog.OnDateSetListener setDoBInDialog;
    /**
     * Holds the newly picked image, or the placeholder after a cancelled pick (which updateData
     * then ignores), as PNG bytes written by onActivityResult.
     */
    byte[] image_as_byte;

    DbHelper dbHelper;
    ArrayList<Person> personArrayList ;
    PersonAdapter adapter;
    /**
     * Index of this person in the list DbHelper.getPerson() returns. Both delete and update look
     * the person up again by this index.
     */
    int position;
    /**
     * editPerson carries the values the screen was opened with, or the last saved ones, and is
     * passed to updatePerson alongside the edited copy. personToDelete is only the item picked for
     * deletion.
     */
    Person personToDelete, editPerson;

    /**
     * Static, so it outlives this activity instance. It is set on edit or delete to mark that the
     * stored people changed.
     */
    public static boolean update = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);



        moPubView = findViewById(R.id.adview);
        moPubView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        moPubView.loadAd();

        // Preloaded here so the ad can be ready by the time the user navigates back.
        mInterstitial=new MoPubInterstitial(this,getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitial.load();
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener()
        {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial)
            {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
            {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial)
            {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial)
            {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial)
            {
                // Once the ad closes, back navigation resumes; onBackPressed shows the ad only
                // while it reports ready.
                onBackPressed();
            }
        });



        // By default the existing image is kept unless a new one is chosen in the edit dialog.
        imageNotSelected = true;


        toolbar_person_details = findViewById(R.id.toolbar_person_details);
        toolbar_person_details.setTitle(getIntent().getStringExtra("name"));


        setSupportActionBar(toolbar_person_details);


        if (getSupportActionBar() != null)
        {
            // Shows the up arrow. Taps go to onSupportNavigateUp, which uses the same ad-then-back
            // path as the back button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Defaults to 0 when the extra is missing, which would target the first stored person on
        // delete or update.
        position = getIntent().getIntExtra("position",0);


        // finding all views from included layout

        includedLayout = findViewById(R.id.included_person_details_layout);

        // The detail views live inside the included layout, so they are looked up through
        // includedLayout.
        tv_name = includedLayout.findViewById(R.id.tv_name);
        tv_mobile = includedLayout.findViewById(R.id.tv_mobile);
        tv_Current_Date = includedLayout.findViewById(R.id.tv_Current_Date);
        tv_Current_weekday = includedLayout.findViewById(R.id.textView_Current_weekday);
        tv_DoB = includedLayout.findViewById(R.id.tv_DoB);
        tv_DoB_weekday = includedLayout.findViewById(R.id.textView_DoB_weekday);
        tv_years = includedLayout.findViewById(R.id.tv_Years);
        tv_months = includedLayout.findViewById(R.id.tv_Months);
        tv_days = includedLayout.findViewById(R.id.tv_Days);
        tv_next_months = includedLayout.findViewById(R.id.tv_Next_Months);
        tv_next_days = includedLayout.findViewById(R.id.tv_Next_days);
        tv_horoscope = includedLayout.findViewById(R.id.tv_Horoscope);
        tv_horoscope_link = includedLayout.findViewById(R.id.tv_Horoscope_Link);
        iv_zodiac_image = includedLayout.findViewById(R.id.iv_Zodiac_Image);
        ib_dial = includedLayout.findViewById(R.id.ib_dial);
        ib_message = includedLayout.findViewById(R.id.ib_message);
        ib_share = includedLayout.findViewById(R.id.ib_share);
        civ_profile_image_main = includedLayout.findViewById(R.id.civ_profile_image);
        tv_total_days = includedLayout.findViewById(R.id.tv_Total_Days);
        tv_total_weeks = includedLayout.findViewById(R.id.tv_Total_Weeks);
        tv_total_months = includedLayout.findViewById(R.id.tv_Total_Months);
        tv_total_years = includedLayout.findViewById(R.id.tv_Total_Years);
        tv_total_hours = includedLayout.findViewById(R.id.tv_Total_Hours);
        tv_total_minutes = includedLayout.findViewById(R.id.tv_Total_Minutes);
        tv_total_seconds = includedLayout.findViewById(R.id.tv_Total_Seconds);
        tv_next_birthday = includedLayout.findViewById(R.id.tv_Next_Birthday);

        til_Current_Date = includedLayout.findViewById(R.id.til_Current_Date);
        til_DoB = includedLayout.findViewById(R.id.til_DoB);

        textView_Age = includedLayout.findViewById(R.id.textView_Age);
        textView_Next_Birthday = includedLayout.findViewById(R.id.textView_Next_Birthday);
        textView_Horoscope = includedLayout.findViewById(R.id.textView_Horoscope);
        textView_Extra = includedLayout.findViewById(R.id.textView_Extra);

        tl_Age = includedLayout.findViewById(R.id.tl_Age);
        tl_Next_Birthday = includedLayout.findViewById(R.id.tl_Next_Birthday);
        tl_Horoscope = includedLayout.findViewById(R.id.tl_Horoscope);
        tl_Extra = includedLayout.findViewById(R.id.tl_Extra);



        // The "here" string resource is appended after the plain prefix, and LinkMovementMethod
        // makes any link in it tappable. The line stays hidden until showHoroscope matches a sign.
        tv_horoscope_link.append("For more details click ");
        tv_horoscope_link.append(getText(R.string.here));
        tv_horoscope_link.setMovementMethod(LinkMovementMethod.getInstance());
        tv_horoscope_link.setVisibility(View.GONE);
        tv_horoscope_link.setTextColor(Color.WHITE);



        // getting data through intent and storing it in a person object

        editPerson = new Person(getIntent().getStringExtra("name"), getIntent().getStringExtra("mobile"), getIntent().getLongExtra("DoB",0), getIntent().getByteArrayExtra("image"));



        // The image extra may be absent. A null array falls back to the bundled person placeholder
        // instead of being decoded.
        byte[] arr = getIntent().getByteArrayExtra("image");

        if (arr!=null)
        {
            Bitmap b = BitmapFactory.decodeByteArray(arr, 0, arr.length);
            civ_profile_image_main.setImageBitmap(b);
        }
        else
        {
            Bitmap b = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_person_image);
            civ_profile_image_main.setImageBitmap(b);
        }


        tv_name.setText(getIntent().getStringExtra("name"));
        String mobile = getIntent().getStringExtra("mobile");
        // This text is what the dial and message buttons inspect: a value containing "No contact"
        // disables both.
        tv_mobile.setText(mobile);



        // assigning current date correctly

        current_year = calendar_now.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January gives 0; it is shifted by one when stored in
        // current_month.
        current_month = calendar_now.get(Calendar.MONTH)+1;
        current_day= calendar_now.get(Calendar.DAY_OF_MONTH);

        // Today packed as yyyymmdd, e.g. 10 March 2024 gives 20240310.
        num1 = current_year*10000 + current_month*100 + current_day;


        // The birth date arrives as epoch milliseconds. A missing extra gives 0, the 1970 epoch,
        // shown in the device's time zone.
        long valueFromDatabase = getIntent().getLongExtra("DoB",0);  // getting date of birth in long type

        birth_calendar.setTimeInMillis(valueFromDatabase);

        // formatting date of birth to set in text view

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.US);
        // Locale.US keeps month and weekday names in English whatever the device language.
        String formatted_date_of_birth = sdf.format(birth_calendar.getTime());
        tv_DoB.setText(formatted_date_of_birth);

        // assigning date of birth to variables for further use
        birth_year = birth_calendar.get(Calendar.YEAR);
        // Stored 1-based so it compares directly with the month numbers used in showHoroscope and
        // getWeekdayOfNextBirthday.
        birth_month=birth_calendar.get(Calendar.MONTH)+1;
        birth_day=birth_calendar.get(Calendar.DAY_OF_MONTH);

        num2 = birth_year*10000 + birth_month*100 + birth_day;

        // Difference of the two packed dates, e.g. 20240310 - 20001225 = 239085.
        num = num1 - num2;


        // Order matters. nextBirthday reads final_month and final_day from calculateAge and sets
        // month_now and day_now, which showBirthdayGreetings then compares. showOtherInformation
        // also reads the final_* values.
        calculateAge();
        nextBirthday();
        showBirthdayGreetings();
        showHoroscope();
        showOtherInformation();
        showResults();

        ib_dial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "No contact" is the text updateData stores when the mobile field is left empty.
                if (tv_mobile.getText().toString().contains("No contact"))
                {
                    Toast.makeText(PersonDetailsActivity.this, "No contact number is provided", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    i.setData(Uri.parse("tel:"+tv_mobile.getText().toString()));
                    startActivity(i);
                }
            }
        });

        ib_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_mobile.getText().toString().contains("No contact"))
                {
                    Toast.makeText(PersonDetailsActivity.this, "No contact number is provided", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The sms: URI addresses the message, and sms_body pre-fills its text in apps
                    // that honour that extra.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + tv_mobile.getText().toString()));
                    i.putExtra("sms_body", "Happy birthday!! Have a great day!!");
                    startActivity(i);
                }
            }
        });

        ib_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                String shareBodyText = "Happy birthday!! Have a great day";
                i.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                // The chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(i, "Open with"));
            }
        });


    }

    /**
     * Computes age in years, months and days by borrowing 30 days from a month and 12 months from
     * a year when needed, temporarily shifting fields and then restoring them. Example: born 25
     * Dec 2000, today 10 Mar 2024. Since 10 < 25, final_day = 40 - 25 = 15 and birth_month becomes
     * 13. Since 3 < 13, final_month = 15 - 13 = 2 and final_year = 2024 - 2001 = 23, giving 23
     * years 2 months 15 days.
     */
    public void calculateAge()
    {
        if (current_day<birth_day)
        {
            current_day += 30;
            final_day = current_day - birth_day;
            // The day borrow is recorded by raising birth_month rather than lowering
            // current_month. Every branch below undoes its temporary changes, so birth_* and
            // current_* leave this method unchanged for the later methods.
            birth_month+=1;
            current_day -= 30;
            if (current_month<birth_month)
            {
                current_month+=12;
                final_month = current_month - birth_month;
                // Raising birth_year by one accounts for the borrowed year; it is restored right
                // after final_year is taken.
                birth_year+=1;
                birth_month-=1;
                current_month-=12;
                final_year = current_year - birth_year;
                birth_year -= 1;
            }
            else
            {
                final_month = current_month - birth_month;
                birth_month-=1;
                final_year = current_year - birth_year;
            }
        }
        else
        {
            // No day borrow here. final_day can reach 30 only on this path, e.g. born on the 1st
            // and today is the 31st.
            final_day = current_day - birth_day;
            if (current_month<birth_month)
            {
                current_month+=12;
                final_month = current_month - birth_month;
                birth_year+=1;
                current_month-=12;
                final_year = current_year - birth_year;
                birth_year-=1;
            }
            else
                {
                    final_month = current_month - birth_month;
                    final_year = current_year - birth_year;
                }
        }

        // A 30-day remainder is rolled into a whole month, so final_day stays within 0..29. With
        // 31 - 1 = 30 days, the result becomes one more month and 0 days, and a twelfth month one
        // more year.
        if (final_day>=30)
        {
            final_month++;
            final_day = 0;
            if (final_month==12)
            {
                final_year++;
                final_month = 0;
            }
        }


        tv_years.setText(String.valueOf(final_year));
        tv_months.setText(String.valueOf(final_month));
        tv_days.setText(String.valueOf(final_day));


    }


    /**
     * Derives the time to the next birthday as the complement of the age within a 12-month year of
     * 30-day months. An age of 2 months 15 days gives 11 - 2 = 9 months and 30 - 15 = 15 days.
     */
    public void nextBirthday()
    {
        remaining_days = 30-final_day;
        remaining_months = 11-final_month;
        // When the age has 0 days, 30 - 0 would read as a full month, so it becomes one more month
        // and 0 days. On the birthday itself (0 months, 0 days) this yields 12 months 0 days.
        if (remaining_days==30)
        {
            remaining_months++;
            remaining_days=0;
        }

        tv_next_months.setText(String.valueOf(remaining_months));
        tv_next_days.setText(String.valueOf(remaining_days));

        // Also sets month_now and day_now as a side effect, which showBirthdayGreetings relies on.
        getWeekdayOfNextBirthday();
    }

    public void showBirthdayGreetings()
    {
        // month_now and day_now stay 0 until getWeekdayOfNextBirthday has run, so this must be
        // called after nextBirthday. Both sides of the test use 1-based months.
        if(birth_month==month_now && birth_day==day_now)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Birthday greetings")
                    .setMessage("Wow!! Seems like it's your birthday!!\n \"HAPPY BIRTHDAY!!\"\n Have a great day!!")
                    .setIcon(R.mipmap.birthday_greetings)
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Starts from today, moves forward by the month difference to the birthday's month and sets
     * the birth day. It adds a year when this year's birthday is today or already past, then
     * formats the result with its weekday. Example: today 10 Mar 2024, birthday 25 Dec. It stays
     * in the same year, +9 months gives 10 Dec 2024, and day 25 gives 25 Dec 2024.
     */
    public void getWeekdayOfNextBirthday()
    {
        Calendar calendar = Calendar.getInstance();
        month_now = calendar.get(Calendar.MONTH);
        month_now++;
        day_now = calendar.get(Calendar.DAY_OF_MONTH);
        int my_month = birth_month-month_now;
        // A birthday falling on today counts as past, so the next one shown is a year away.
        if(birth_month>month_now || (birth_month==month_now && birth_day>day_now))
        {
            calendar.add(Calendar.YEAR,0);
        }
        else
        {
            calendar.add(Calendar.YEAR,1);
        }
        // The difference may be negative, and Calendar.add carries it across year boundaries. For
        // a birthday of 5 Jan seen on 10 Mar 2024: +1 year, then -2 months gives 10 Jan 2025, then
        // day 5 gives 5 Jan 2025. The day is set, not added, because adding months to the 31st
        // clamps it to a shorter month's end.
        calendar.add(Calendar.MONTH,my_month);
        calendar.set(Calendar.DAY_OF_MONTH,birth_day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.US);
        String formatted_date_of_next_birthday = sdf.format(calendar.getTime());
        tv_next_birthday.setText(formatted_date_of_next_birthday);
    }

    /**
     * Picks the zodiac sign from the 1-based birth_month and birth_day. Each branch covers the
     * tail of one month and the head of the next, and the twelve ranges together cover every
     * calendar day, so one branch runs for any valid date.
     */
    public void showHoroscope()
    {
        // aquarius : January 20 - February 18
        if ((birth_month==1&&birth_day>=20)||(birth_month==2&&birth_day<=18))
        {
            // Each branch sets the label (sign name, a second name in parentheses and the date
            // range) and the matching image, and reveals the details link hidden in onCreate.
            tv_horoscope.setText("Aquarius (কুম্ভ)\nJanuary 20 - February 18");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.aquarius);
            tv_horoscope_link.setVisibility(View.VISIBLE);
        }

        // pisces : February 19 - March 20
        else if ((birth_month==2&&birth_day>=19)||(birth_month==3&&birth_day<=20))
        {
            tv_horoscope.setText("Pisces (মীন)\nFebruary 19 - March 20");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.pisces);
            tv_horoscope_link.setVisibility(View.VISIBLE);
        }
        // aries : March 21 - April 19
        else if ((birth_month==3&&birth_day>=21)||(birth_month==4&&birth_day<=19))
        {
            tv_horoscope.setText("Aries (মেষ)\nMarch 21 - April 19");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.aries);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // taurus : April 20 - May 20
        else if ((birth_month==4&&birth_day>=20)||(birth_month==5&&birth_day<=20))
        {
            tv_horoscope.setText("Taurus (বৃষ)\nApril 20 - May 20");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.taurus);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // gemini : May 21 - June 20
        else if ((birth_month==5&&birth_day>=21)||(birth_month==6&&birth_day<=20))
        {
            tv_horoscope.setText("Gemini (মিথুন)\nMay 21 - June 20");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.gemini);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // cancer : June 21 - July 22
        else if ((birth_month==6&&birth_day>=21)||(birth_month==7&&birth_day<=22))
        {
            tv_horoscope.setText("Cancer (কর্কট)\nJune 21 - July 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.cancer);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // leo : July 23 - August 22
        else if ((birth_month==7&&birth_day>=23)||(birth_month==8&&birth_day<=22))
        {
            tv_horoscope.setText("Leo (সিংহ)\nJuly 23 - August 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.leo);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // virgo : August 23 - September 22
        else if ((birth_month==8&&birth_day>=23)||(birth_month==9&&birth_day<=22))
        {
            tv_horoscope.setText("Virgo (কন্যা)\nAugust 23 - September 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.virgo);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // libra : September 23 - October 22
        else if ((birth_month==9&&birth_day>=23)||(birth_month==10&&birth_day<=22))
        {
            tv_horoscope.setText("Libra (তুলা)\nSeptember 23 - October 22");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.libra);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // scorpio : October 23 - November 21
        else if ((birth_month==10&&birth_day>=23)||(birth_month==11&&birth_day<=21))
        {
            tv_horoscope.setText("Scorpio (বৃশ্চিক)\nOctober 23 - November 21");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.scorpio);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // sagittarius : November 22 - December 21
        else if ((birth_month==11&&birth_day>=22)||(birth_month==12&&birth_day<=21))
        {
            tv_horoscope.setText("sagittarius (ধনু)\nNovember 22 - December 21");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.sagittarius);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
        // Capricorn : December 22 - January 19
        else if ((birth_month==12&&birth_day>=22)||(birth_month==1&&birth_day<=19))
        {
            // Capricorn's range wraps from December into January, which the two-month test handles
            // like every other sign.
            tv_horoscope.setText("Capricorn (মকর)\nDecember 22 - January 19");
            tv_horoscope.setTextColor(Color.WHITE);
            iv_zodiac_image.setImageResource(R.mipmap.capricorn);
            tv_horoscope_link.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Converts the age into totals using fixed 365-day years and 30-day months. Example: 23 years
     * 2 months 15 days gives 278 months, 23*365 + 2*30 + 15 = 8470 days, 8470 / 7 = 1210 weeks
     * (integer division), 203280 hours and 12196800 minutes.
     */
    public void showOtherInformation()
    {
        int total_years = final_year;
        tv_total_years.setText(String.valueOf(total_years));

        int total_months = final_year*12 + final_month;
        tv_total_months.setText(String.valueOf(total_months));

        int total_weeks = (final_year*365) + (final_month*30) +(final_day);
        total_weeks = total_weeks/7;
        tv_total_weeks.setText(String.valueOf(total_weeks));

        // The same day sum as for weeks, kept without the division.
        int total_days = (final_year*365) + (final_month*30) + (final_day);
        tv_total_days.setText(String.valueOf(total_days));

        int total_hours = total_days*24;
        tv_total_hours.setText(String.valueOf(total_hours));

        int total_minutes = total_hours*60;
        tv_total_minutes.setText(String.valueOf(total_minutes));

        // 35791394 * 60 = 2147483640 still fits in an int (max 2147483647), while 35791395 * 60
        // does not. At or above this bound, the seconds are computed with BigInteger.
        if (total_minutes<35791394)
        {
            tv_total_seconds.setText(String.valueOf(total_minutes*60));
        }
        else
        {
            // advanced calculation for showing age in seconds

            BigInteger total_minutes_in_bigInteger = BigInteger.valueOf(total_minutes);
            BigInteger total_seconds = total_minutes_in_bigInteger.multiply(BigInteger.valueOf(60));
            tv_total_seconds.setText(String.valueOf(total_seconds));
        }
    }

    /**
     * Called last so the four result tables appear only once every value in them is filled.
     */
    public void showResults()
    {
        tl_Age.setVisibility(View.VISIBLE);
        tl_Next_Birthday.setVisibility(View.VISIBLE);
        tl_Horoscope.setVisibility(View.VISIBLE);
        tl_Extra.setVisibility(View.VISIBLE);
    }



    // method for action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.action_edit:

                openEditDialog();
                // The flag is set as soon as the dialog opens, whether the edit is later saved or
                // cancelled.
                update = true;
                break;

            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through Yes or No.
                builder.setCancelable(false);
                builder.setTitle("Warning!!")
                        .setMessage("Are you sure you want to delete this item?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dbHelper = new DbHelper(PersonDetailsActivity.this);
                                // The list is reloaded and indexed by position, so position must
                                // still match this person's place in the order getPerson()
                                // returns.
                                personArrayList = dbHelper.getPerson();
                                adapter = new PersonAdapter(PersonDetailsActivity.this,R.layout.person_list_row, personArrayList);
                                personToDelete = personArrayList.get(position);
                                // The person is removed from a freshly built adapter and from the
                                // database, and then the screen closes.
                                adapter.deletePerson(personToDelete);
                                dbHelper.deletePerson(personToDelete);
                                finish();
                                update = true;
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.dismiss();
                            }
                        });
                builder.create().show();

                break;

            case R.id.more_apps:

                MoreApps.showMoreApps(this);

                break;

            case R.id.help:

                Intent helpIntent = new Intent(this, HelpActivity.class);
                // HelpActivity receives the asset URL of the help page in the FILE_PATH extra.
                String filename = "file:///android_asset/html/help_details.html";

                helpIntent.putExtra("FILE_PATH", filename);
                startActivity(helpIntent);

                break;

            case R.id.about:

                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);

                break;

            case R.id.share:

                ShareTheApp.share(this);

                break;

            case R.id.rate:

                AppRater.showRateDialog(this,null);
                AppRater.app_launched(this);

                break;
        }

        // Handled items still reach the superclass, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the edit dialog from a fresh layout, wires its date picker, image picker and buttons,
     * fills it with editPerson's stored values and shows it. The dialog's views are kept in fields
     * because setDoBInEditDialog, showStoredDataInView, updateData and onActivityResult use them
     * after this method returns.
     */
    public void openEditDialog()
    {
        View view = getLayoutInflater().inflate(R.layout.edit_dialog_layout, null);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);


        civ_profile_image = view.findViewById(R.id.civ_profile_image);
        ib_DoB_in_dialog_edit = view.findViewById(R.id.ib_DoB_in_dialog_edit);
        tv_DoB_in_dialog_edit = view.findViewById(R.id.tv_date_edit);
        tv_DoB_weekday_in_dialog_edit = view.findViewById(R.id.textView_DoB_weekday_edit);
        til_Date_edit = view.findViewById(R.id.til_date_edit);
        til_Name_edit = view.findViewById(R.id.til_name_edit);
        til_Mobile_edit = view.findViewById(R.id.til_mobile_edit);
        et_name_edit = view.findViewById(R.id.et_name_edit);
        et_mobile_edit = view.findViewById(R.id.et_mobile_edit);
        Button btn_update = view.findViewById(R.id.btn_update_data);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);

        // Created before the listeners are attached so the update and cancel handlers can close
        // this same instance.
        final AlertDialog editDialog = builder.create();


        // When the date text is empty, birth_calendar and birth_* are reset to today;
        // showStoredDataInView later loads the stored date over them.
        if (tv_DoB_in_dialog_edit.getText().toString().isEmpty()) {
            birth_calendar = Calendar.getInstance();
            birth_year = birth_calendar.get(Calendar.YEAR);
            birth_month = birth_calendar.get(Calendar.MONTH) + 1;
            birth_day = birth_calendar.get(Calendar.DAY_OF_MONTH);

            num2 = birth_year * 10000 + birth_month * 100 + birth_day; // in case the date in the text view is empty in dialog
        }


        ib_DoB_in_dialog_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens on the date currently in birth_calendar, which is the stored
                // birth date or the last pick.
                int dy = birth_calendar.get(Calendar.DAY_OF_MONTH);
                int mn = birth_calendar.get(Calendar.MONTH);
                int yr = birth_calendar.get(Calendar.YEAR);
                birth_year = yr;
                birth_month = mn + 1;
                birth_day = dy;

                num2 = birth_year * 10000 + birth_month * 100 + birth_day;

                // setDoBInDialog is read when the button is tapped, so the assignment below is
                // already in place by then.
                DatePickerDialog datePickerDialog = new DatePickerDialog(PersonDetailsActivity.this, setDoBInDialog, yr, mn, dy);
                datePickerDialog.show();



            }
        });

        setDoBInDialog = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
            {
                // Mutates the shared birth_calendar in place. updateData later takes its millis,
                // so the time of day from the stored value is kept with the new date.
                birth_calendar.set(Calendar.YEAR,year);
                birth_calendar.set(Calendar.MONTH,monthOfYear);
                birth_calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                day_of_birth_week= birth_calendar.get(Calendar.DAY_OF_WEEK);

                birth_year = year;
                birth_month = monthOfYear+1;
                birth_day = dayOfMonth;

                setDoBInEditDialog();

                num2 = birth_year*10000 + birth_month*100 + birth_day;
            }
        };

        // showStoredDataInView replaces birth_calendar with a new instance at the stored millis;
        // setDoBInEditDialog then shows that date with its weekday.
        showStoredDataInView();
        setDoBInEditDialog();


        civ_profile_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The request code is matched in onActivityResult, which writes the picked image
                // into civ_profile_image and image_as_byte.
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(PersonDetailsActivity.this);
                startActivityForResult(chooseImageIntent, ByDateActivity.PICK_IMAGE_ID);
                // Cleared before any result arrives; a cancelled pick sets it again in
                // onActivityResult, so updateData keeps the stored image.
                imageNotSelected = false;


            }
        });


        btn_update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                long current_time_in_millis= Calendar.getInstance().getTimeInMillis();
                // The date check runs first, so a birth date after now blocks saving even when the
                // name is empty. Errors from an earlier attempt are cleared as each check passes.
                if (birth_calendar.getTimeInMillis()>current_time_in_millis)
                {
                    til_Date_edit.setError("Please choose a date till current date");
                }
                else if (et_name_edit.getText().toString().isEmpty())
                {
                    til_Date_edit.setError(null);
                    til_Name_edit.setError("Please select a name");
                }
                else
                {
                    til_Date_edit.setError(null);
                    til_Name_edit.setError(null);
                    updateData();
                    editDialog.dismiss();

                    // Reset once saved; a failed tap keeps the picked image for the next one.
                    imageNotSelected = true;
                }
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editDialog.cancel();
                imageNotSelected = true;

            }
        });

        // A transparent window background lets the layout's own shape show. requireNonNull throws
        // if the dialog has no window.
        Objects.requireNonNull(editDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // setting transparent background



        editDialog.show();
    }

    /**
     * Writes birth_calendar into the dialog as dd - MM - yyyy together with the short weekday
     * name.
     */
    public void setDoBInEditDialog()
    {
        // formatting date of birth to set in edit dialog

        SimpleDateFormat sdf = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        String formatted_date_of_birth_in_dialog = sdf.format(birth_calendar.getTime());
        tv_DoB_in_dialog_edit.setText(formatted_date_of_birth_in_dialog);
        day_of_birth_week= birth_calendar.get(Calendar.DAY_OF_WEEK);
        // getShortWeekdays() is indexed by the Calendar.DAY_OF_WEEK values 1 (Sunday) to 7, with
        // index 0 unused, so the lookup needs no offset. It uses the default locale, unlike the
        // Locale.US formats.
        String[] dayOfWeekString = new DateFormatSymbols().getShortWeekdays();
        String day_of_birth_week_in_string_in_edit =dayOfWeekString[day_of_birth_week];
        tv_DoB_weekday_in_dialog_edit.setText(day_of_birth_week_in_string_in_edit);


    }

    /**
     * Builds a Person from the dialog fields and birth_calendar and asks DbHelper to replace
     * editPerson with it. It then reloads the person at position and reruns the display chain from
     * onCreate with the saved values.
     */
    public void updateData()
    {

        String name = et_name_edit.getText().toString();
        String mobile;
        if (et_mobile_edit.getText().toString().isEmpty())
        {
            // An empty mobile field is stored as "No contact", the text the dial and message
            // buttons test for.
            mobile = "No contact";
        }
        else
        {
            mobile = et_mobile_edit.getText().toString();
        }


        long dob_in_millis = birth_calendar.getTimeInMillis();


        // Without a new pick, the stored bytes are carried over, so saving keeps the existing
        // image.
        if (imageNotSelected)
        {
            image_as_byte = editPerson.getByteImage();
        }


        // person object holding the edited data
        Person updatePerson = new Person(name, mobile, dob_in_millis, image_as_byte);


        DbHelper dbHelper = new DbHelper(PersonDetailsActivity.this);

        try
        {
            // A result of zero or more is treated as success; a negative result shows the failure
            // toast.
            if(dbHelper.updatePerson(updatePerson, editPerson)>=0)
            {
                personArrayList = dbHelper.getPerson();
                // Reread from the database so the screen and editPerson show what was actually
                // stored, and the next edit starts from the saved row.
                editPerson = personArrayList.get(position);
                toolbar_person_details.setTitle(editPerson.getName());
                byte[] arr = editPerson.getByteImage();
                Bitmap b = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                civ_profile_image_main.setImageBitmap(b);
                tv_name.setText(editPerson.getName());
                String mobile2 = editPerson.getMobile();
                tv_mobile.setText(mobile2);

                long valueFromDatabase2 = editPerson.getDateOfBirth();  // getting date of birth in long type

                birth_calendar.setTimeInMillis(valueFromDatabase2);

                // formatting date of birth to set in text view

                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy, EEEE", Locale.US);
                String formatted_date_of_birth2 = sdf2.format(birth_calendar.getTime());
                tv_DoB.setText(formatted_date_of_birth2);

                // assigning date of birth to variables for further use
                birth_year = birth_calendar.get(Calendar.YEAR);
                birth_month=birth_calendar.get(Calendar.MONTH)+1;
                birth_day=birth_calendar.get(Calendar.DAY_OF_MONTH);

                num2 = birth_year*10000 + birth_month*100 + birth_day;

                // current_* and num1 are not recomputed, so the age is still measured against the
                // date captured in onCreate.
                num = num1 - num2;


                // Same order as in onCreate, for the same field dependencies.
                calculateAge();
                nextBirthday();
                showBirthdayGreetings();
                showHoroscope();
                showOtherInformation();
                showResults();
                Toast.makeText(PersonDetailsActivity.this, "Data updated successfully", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(PersonDetailsActivity.this, "Data update failed", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            // Any exception from the database or the screen refresh is only printed; no toast
            // appears in that case.
            e.printStackTrace();
        }

    }

    // converting image to byte array so that it can be stored
    public static byte[] imageToByte(Bitmap b)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and the full image is kept.
        b.compress(Bitmap.CompressFormat.PNG,0,baos);
        return baos.toByteArray();

    }

    // getting selected image from the image picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Bitmap bitmap;
        // Only the image-pick request from openEditDialog is handled here; other request codes go
        // straight to the superclass.
        if (requestCode==ByDateActivity.PICK_IMAGE_ID)
        {
            if(resultCode==RESULT_OK)
            {
                bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                civ_profile_image.setImageBitmap(bitmap);
                image_as_byte = imageToByte(bitmap);
            }
            else
                {
                    // A cancelled or failed pick puts the placeholder image bytes in image_as_byte
                    // but marks no image as selected, so the stored image stays; the method
                    // returns before the superclass call.
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_person_image);
                    image_as_byte = imageToByte(b);
                    imageNotSelected = true;
                    Toast.makeText(PersonDetailsActivity.this, "No image is selected", Toast.LENGTH_SHORT).show();
                    return;
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the edit dialog with editPerson's image, birth date, name and mobile. A null image
     * shows the placeholder resource.
     */
    public void showStoredDataInView()
    {

        if (editPerson.getByteImage()!=null)
        {
            byte[] arr = editPerson.getByteImage();

            Bitmap b = BitmapFactory.decodeByteArray(arr, 0, arr.length);
            civ_profile_image.setImageBitmap(b);
        }
        else
        {
            civ_profile_image.setImageResource(R.mipmap.ic_person_image);
        }
        long valueFromDatabase = editPerson.getDateOfBirth(); // getting date of birth in long type

        // A new Calendar replaces birth_calendar, so the date picker and updateData start from the
        // stored birth date.
        birth_calendar = Calendar.getInstance();
        birth_calendar.setTimeInMillis(valueFromDatabase);

        // formatting date of birth to set in text view

        SimpleDateFormat sdf = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        String formatted_date_of_birth = sdf.format(birth_calendar.getTime());
        tv_DoB_in_dialog_edit.setText(formatted_date_of_birth);

        et_name_edit.setText(editPerson.getName());
        et_mobile_edit.setText(editPerson.getMobile());
    }


    @Override
    public void onBackPressed()
    {
        // While the interstitial is ready, a back press shows the ad instead of leaving, and the
        // ad's dismiss callback calls this method again.
        if (mInterstitial.isReady())
        {
            mInterstitial.show();
        }

        else
            {
                super.onBackPressed();
                finish();
            }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Routes the toolbar up arrow through the same ad check as the back button; returning true
        // marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback is forwarded to MoPub after the superclass call.
        MoPub.onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoPub.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MoPub.onDestroy(this);
        // The ad objects are destroyed and their references cleared. The null checks let this run
        // even if they were never created or were already released.
        if (moPubView != null)
        {
            moPubView.destroy();
            moPubView = null;
        }

        if (mInterstitial != null)
        {
            mInterstitial.destroy();
            mInterstitial = null;
        }
    }
}
