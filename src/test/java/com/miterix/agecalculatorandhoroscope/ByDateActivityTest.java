/*
 * Drives the By Date tab: picks a current date and a birth date, calculates, and checks age, next
 * birthday, zodiac sign, weekday, totals, errors and the save dialog. calculate always sets the
 * current date first and the birth date second, and the expected totals use a 365-day year and
 * 30-day month. One test replaces Calendar.getInstance to fix "today", and the save tests read
 * rows back straight from DbHelper.
 */
package com.miterix.agecalculatorandhoroscope;

import static com.miterix.agecalculatorandhoroscope.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ByDateActivityTest {

    private View view;

    @Before
    public void openByDate() {
        view = tab(launch().get(), 0, ByDateActivity.class).requireView();
    }

    private void calculate(int[] current, int[] birth) {
        click(view, R.id.ib_Current_Date);
        pickDate(current[0], current[1], current[2]);
        click(view, R.id.ib_DoB);
        pickDate(birth[0], birth[1], birth[2]);
        click(view, R.id.btn_Calculate);
    }

    private String ageAndNextBirthday() {
        return texts(view, R.id.tv_Years, R.id.tv_Months, R.id.tv_Days) + " | "
                + texts(view, R.id.tv_Next_Months, R.id.tv_Next_days);
    }

    @Test
    public void calculatesAgeNextBirthdaySignAndTotalsThenResets() {
        // Before any pick, the current-date field holds today in "dd - MM - yyyy".
        String today = new SimpleDateFormat("dd - MM - yyyy", Locale.US).format(Calendar.getInstance().getTime());
        assertEquals(today, text(view, R.id.tv_Current_Date));

        calculate(new int[]{2024, 3, 10}, new int[]{2000, 12, 25});

        assertEquals("10 - 03 - 2024", text(view, R.id.tv_Current_Date));
        assertEquals("25 - 12 - 2000", text(view, R.id.tv_DoB));
        // 10 March 2024 minus 25 Dec 2000: days 10 - 25 borrow 30 to give 15, months 2 - 12 borrow
        // 12 to give 2, years 2023 - 2000 = 23; next birthday 9 months 15 days away.
        assertEquals("23 2 15 | 9 15", ageAndNextBirthday());
        assertTrue(text(view, R.id.tv_Next_Birthday).startsWith("25 Dec "));
        assertEquals("Capricorn (মকর)\nDecember 22 - January 19", text(view, R.id.tv_Horoscope));
        ImageView sign = view.findViewById(R.id.iv_Zodiac_Image);
        // Robolectric's drawable shadow reports the resource id the image was created from, which
        // identifies the sign picture.
        assertEquals(R.mipmap.capricorn, shadowOf(sign.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_Horoscope_Link).getVisibility());
        assertEquals("25 Dec 2000, Monday", text(view, R.id.tv_Birthday));
        // Days 23*365 + 2*30 + 15 = 8470, weeks 8470 / 7 = 1210, months 23*12 + 2 = 278.
        assertEquals("23 278 1210 8470 203280 12196800 731808000", totals(view));
        for (int table : new int[]{R.id.tl_Age, R.id.tl_Next_Birthday, R.id.tl_Horoscope, R.id.tl_Extra}) {
            assertEquals(View.VISIBLE, view.findViewById(table).getVisibility());
        }

        Calendar now = Calendar.getInstance();
        // Encodes today as month*100 + day, for example 10 March as 310, so dates compare as
        // single integers.
        int todayInYear = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        for (int month = 1; month <= 12; month++) {
            click(view, R.id.ib_DoB);
            pickDate(1985, month, 15);
            click(view, R.id.btn_Calculate);
            // A 15th already past or falling today moves the next birthday to next year: with
            // today 310, 15 Feb (215) is next year, 15 March (315) this year.
            int year = now.get(Calendar.YEAR) + (month * 100 + 15 <= todayInYear ? 1 : 0);
            String shown = text(view, R.id.tv_Next_Birthday);
            assertTrue(shown, shown.startsWith("15 ") && shown.contains(" " + year + ","));
        }

        click(view, R.id.btn_Reset);
        assertEquals("", text(view, R.id.tv_DoB));
        assertEquals(View.GONE, view.findViewById(R.id.tl_Age).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tl_Horoscope).getVisibility());
    }

    @Test
    public void nextBirthdayInAShorterMonthSeenOnTheLastDayOfAMonth() {
        // CALLS_REAL_METHODS leaves every other Calendar static real; only getInstance is
        // replaced, and only until the try block closes the mock.
        try (MockedStatic<Calendar> clock = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            // A new calendar per call means code that shifts the instance it gets cannot change
            // the "today" seen by the next call.
            clock.when(Calendar::getInstance).thenAnswer(call -> new GregorianCalendar(2027, Calendar.JANUARY, 31));
            click(view, R.id.ib_DoB);
            pickDate(1985, 2, 15);
            click(view, R.id.btn_Calculate);
            // Seen from 31 January, the next birthday on 15 February must land in February itself.
            assertEquals("15 Feb 2027, Monday", text(view, R.id.tv_Next_Birthday));
        }
    }

    @Test
    public void refusesAMissingOrLaterBirthDate() {
        // Calculating with no birth date sets an error and leaves the age table hidden.
        click(view, R.id.btn_Calculate);
        assertEquals("Please choose date of birth", error(view, R.id.til_DoB));
        assertEquals(View.GONE, view.findViewById(R.id.tl_Age).getVisibility());

        click(view, R.id.ib_DoB);
        // A birth date one day after today is refused with both a field error and a toast.
        pickDate(daysFromToday(1));
        click(view, R.id.btn_Calculate);
        assertEquals("DoB can not be after current date", error(view, R.id.til_DoB));
        assertEquals("Please choose the dates carefully", toast());
        assertEquals(View.GONE, view.findViewById(R.id.tl_Age).getVisibility());
    }

    @Test
    public void greetsOnTheBirthday() {
        // Birth date exactly 20 years ago today, so the birthday is today.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        click(view, R.id.ib_DoB);
        pickDate(birthday);
        click(view, R.id.btn_Calculate);
        assertTrue(dialog().isShowing());
        assertTrue(message().contains("HAPPY BIRTHDAY!!"));
        // On the birthday the age has 0 months 0 days and the next birthday is a full 12 months
        // away.
        assertEquals("20 0 0 | 12 0", ageAndNextBirthday());
    }

    @Test
    public void borrowsDaysAndMonthsAndCarriesAFullMonth() {
        calculate(new int[]{2024, 3, 10}, new int[]{2000, 2, 5});
        // 3/10 minus 2/5 needs no borrowing: 24 years 1 month 5 days.
        assertEquals("no borrow", "24 1 5 | 10 25", ageAndNextBirthday());
        calculate(new int[]{2024, 3, 10}, new int[]{2000, 1, 25});
        // Days 10 - 25 borrow 30 to give 15 and take one month: 3 - 1 - 1 = 1.
        assertEquals("day borrow", "24 1 15 | 10 15", ageAndNextBirthday());
        calculate(new int[]{2024, 3, 25}, new int[]{2000, 6, 10});
        // Months 3 - 6 borrow 12 to give 9, years 24 - 1 = 23.
        assertEquals("month borrow", "23 9 15 | 2 15", ageAndNextBirthday());
        calculate(new int[]{2024, 3, 31}, new int[]{2000, 1, 1});
        // 31 - 1 = 30 days carry to one month: 2 + 1 = 3 months, 0 days.
        assertEquals("30 days carry", "24 3 0 | 9 0", ageAndNextBirthday());
    }

    @Test
    public void findsTheSignOnEachBoundary() {
        // Each row: expected sign text, its image resource, first month and day, last month and
        // day.
        Object[][] signs = {
                {"Aquarius", R.mipmap.aquarius, 1, 20, 2, 18}, {"Pisces", R.mipmap.pisces, 2, 19, 3, 20},
                {"Aries", R.mipmap.aries, 3, 21, 4, 19}, {"Taurus", R.mipmap.taurus, 4, 20, 5, 20},
                {"Gemini", R.mipmap.gemini, 5, 21, 6, 20}, {"Cancer", R.mipmap.cancer, 6, 21, 7, 22},
                {"Leo", R.mipmap.leo, 7, 23, 8, 22}, {"Virgo", R.mipmap.virgo, 8, 23, 9, 22},
                {"Libra", R.mipmap.libra, 9, 23, 10, 22}, {"Scorpio", R.mipmap.scorpio, 10, 23, 11, 21},
                {"sagittarius", R.mipmap.sagittarius, 11, 22, 12, 21}, {"Capricorn", R.mipmap.capricorn, 12, 22, 1, 19}};
        ImageView image = view.findViewById(R.id.iv_Zodiac_Image);
        for (Object[] sign : signs) {
            // edge 2 tests the sign's first day, edge 4 its last day.
            for (int edge = 2; edge <= 4; edge += 2) {
                // Current date 31 Dec 2024 comes after every birth date in 2000, so no pick is
                // refused.
                calculate(new int[]{2024, 12, 31}, new int[]{2000, (int) sign[edge], (int) sign[edge + 1]});
                String where = sign[0] + " " + sign[edge] + "/" + sign[edge + 1];
                assertTrue(where, text(view, R.id.tv_Horoscope).startsWith(sign[0] + " ("));
                assertEquals(where, sign[1], shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void totalsPastTheIntRangeUseBigInteger() {
        calculate(new int[]{2024, 3, 10}, new int[]{1900, 3, 10});
        // 124 years give 45260 days and 3910464000 seconds, past the int range.
        assertEquals("124 1488 6465 45260 1086240 65174400 3910464000", totals(view));
    }

    @Test
    public void savesAPersonWithTheDialogsOwnDate() {
        calculate(new int[]{2024, 3, 10}, new int[]{2000, 12, 25});
        click(view, R.id.btn_Save);
        Dialog save = dialog();
        // The save dialog opens with the main screen's birth date already shown.
        assertEquals("25 - 12 - 2000", text(save.getWindow().getDecorView(), R.id.tv_date));
        // Picks another birth date inside the dialog, so the saved row must carry 10 Dec 1990 and
        // not 25 Dec 2000.
        fillSaveDialog(save.getWindow().getDecorView(), "Ada", "0123456789", date(1990, 12, 10));

        assertEquals("Data inserted successfully", toast());
        assertFalse(save.isShowing());
        Person ada = saved().get(0);
        assertEquals("Ada", ada.getName());
        assertEquals("0123456789", ada.getMobile());
        // The stored long is read back as a date to prove it holds that day.
        assertEquals("10 - 12 - 1990",
                new SimpleDateFormat("dd - MM - yyyy", Locale.US).format(ada.getDateOfBirth()));
        // Decodes the stored bytes to check an image was saved, 96 pixels wide.
        assertEquals(96, BitmapFactory.decodeByteArray(ada.getByteImage(), 0, ada.getByteImage().length).getWidth());

        // Recalculating afterwards shows the dialog's pick never reached the main screen's fields.
        click(view, R.id.btn_Calculate);
        assertEquals("the main screen keeps its own date", "23 2 15 | 9 15", ageAndNextBirthday());
        assertEquals("25 Dec 2000, Monday", text(view, R.id.tv_Birthday));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveDialogRefusesAFutureDateAndAnEmptyNameAndDiscards() {
        click(view, R.id.btn_Save);
        View save = dialogView();
        type(save, R.id.et_name, "Ada");
        // Days two to eight ahead are each refused with the date error while the name is filled.
        refuseTheComingWeek(save, R.id.ib_DoB_in_dialog, R.id.btn_save_data, R.id.til_date);

        // A valid date clears the date error, but an empty name is refused and nothing is saved.
        fillSaveDialog(save, "", "", date(2000, 1, 1));
        assertNull(error(save, R.id.til_date));
        assertEquals("Please select a name", error(save, R.id.til_name));
        assertTrue(saved().isEmpty());

        // A null date keeps the dialog's last pick; an empty mobile is stored as "No contact".
        fillSaveDialog(save, "Ada", "", null);
        assertEquals("No contact", saved().get(0).getMobile());

        // Discarding a reopened dialog closes it and leaves the single saved row.
        click(view, R.id.btn_Save);
        click(dialogView(), R.id.btn_discard);
        assertFalse(dialog().isShowing());
        assertEquals(1, saved().size());
    }
}
