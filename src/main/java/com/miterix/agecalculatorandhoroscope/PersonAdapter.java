/*
 * Supplies list rows for a collection of Person records: each row shows a photo decoded from
 * stored bytes or a default icon, the name, the birth date as day-month-year, an age and a
 * countdown to the next birthday. getView fills the birth and current date fields, then calls
 * calculateAge, which turns them into whole years plus final_month and final_day using 30-day
 * months. nextBirthday then reads those two results. Both methods write to the current row through
 * the shared holder field, so they must run in that order after the holder is set. deletePerson
 * removes a record and asks the list to redraw.
 */
package com.miterix.agecalculatorandhoroscope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class PersonAdapter extends BaseAdapter {

    private Context context;
    private int layout;
    private ArrayList<Person> personArrayList;
    /**
     * Points at the views of the row being bound; calculateAge and nextBirthday write through it,
     * so it must be set for the current row before they are called.
     */
    private ViewHolder holder;

    /**
     * Scratch date fields rewritten on every getView call, with months from 1 to 12; calculateAge
     * changes some of them while computing but restores them before returning.
     */
    private int current_year, current_month, current_day;
    private int birth_year, birth_month, birth_day;
    /**
     * Output of calculateAge that nextBirthday reads: months from 0 to 11 and days from 0 to 29
     * after the carry step.
     */
    private int final_day, final_month;

    PersonAdapter(Context context, int layout, ArrayList<Person> personArrayList) {
        this.context = context;
        this.layout = layout;
        this.personArrayList = personArrayList;
    }

    @Override
    public int getCount() {
        return personArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return personArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when an earlier item is deleted.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        holder = new ViewHolder();

        // A null view means no row is being recycled, so inflate a fresh one and cache its child
        // views in the tag; otherwise reuse the cached holder.
        if (view == null){

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(layout, null);

            // initialize holder
            holder.profile_image = view.findViewById(R.id.civ_person_image);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_dob = view.findViewById(R.id.tv_birthday);
            holder.tv_next_birthday = view.findViewById(R.id.tv_next_birthday);
            holder.tv_age = view.findViewById(R.id.tv_age_in_year);

            view.setTag(holder);

        }else {
            holder = (ViewHolder) view.getTag();

        }

        // initialize person object
        Person person = personArrayList.get(position);

        // set person image
        if (person.getByteImage() != null) {
            // get the stored image bytes
            byte[] bytes = person.getByteImage();

            // decode byte[] to bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);

            // set image to imageview
            holder.profile_image.setImageBitmap(bitmap);

        }else{
            holder.profile_image.setImageResource(R.mipmap.ic_person_image);

        }

        // set name
        holder.tv_name.setText(person.getName());

        // initialize Calendar object
        Calendar calendar = Calendar.getInstance();

        // get birthday in millisecond
        long milliSeconds = person.getDateOfBirth();

        // set calendar time (in millisecond)
        calendar.setTimeInMillis(milliSeconds);

        // initialize birth date
        birth_year  = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so add one to get 1 to 12, matching current_month.
        birth_month = calendar.get(Calendar.MONTH) + 1;
        birth_day   = calendar.get(Calendar.DAY_OF_MONTH);

        // get the date in String type
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd - MM - yyyy", Locale.US);
        String dob = "Birthday: " + sdf.format(date);

        // set date to textview
        holder.tv_dob.setText(dob);

        // initialize CURRENT date
        Calendar current = Calendar.getInstance();

        current_year  = current.get(Calendar.YEAR);
        current_month = current.get(Calendar.MONTH) + 1;
        current_day   = current.get(Calendar.DAY_OF_MONTH);

        // compute age and next birthday from the stored date fields
        calculateAge();
        // Must run after calculateAge, which sets final_day and final_month.
        nextBirthday();

        return view;
    }

    /**
     * Borrows 30 days when the current day is smaller, and 12 months when the current month is
     * smaller, by raising birth_month or birth_year; it then restores every input it changed.
     * Example: today 10-03-2024 and birth 20-05-2000. Days give 40 - 20, so final_day is 20 and
     * birth_month becomes 6. Months give 15 - 6, so final_month is 9. Age is 2024 - 2001 = 23,
     * shown as 23 years old.
     */
    private void calculateAge(){

        int age;

        if (current_day < birth_day){
            current_day += 30;
            final_day = current_day - birth_day;
            birth_month++;

            current_day -= 30;

            if (current_month < birth_month){
                current_month += 12;
                final_month = current_month - birth_month;
                birth_year++;
                birth_month--;
                current_month -= 12;
                age = current_year - birth_year;
                birth_year--;

            }else {
                final_month = current_month - birth_month;
                birth_month--;
                age = current_year - birth_year;
            }

        } else {
            final_day = current_day - birth_day;

            if (current_month < birth_month){
                current_month += 12;
                final_month = current_month - birth_month;
                birth_year++;
                current_month -= 12;
                age = current_year - birth_year;
                birth_year--;

            }else {
                final_month = current_month - birth_month;
                age = current_year - birth_year;
            }
        }

        // carry a full 30-day block over into the month count, and a twelfth month into the years
        if (final_day >= 30){
            final_month += 1;
            final_day = 0;
            if (final_month == 12){
                age += 1;
                final_month = 0;
            }
        }

        String age_text;
        // Shows the largest nonzero unit: years, else months, else days, so a newborn shows 0 days
        // old.
        if (age > 0){
            if (age == 1){
                age_text = age + " year old";
            } else{
                age_text = age + " years old";
            }

        }else if (age < 1 && final_month > 0){
            if (final_month == 1){
                age_text = final_month + " month old";
            } else{
                age_text = final_month + " months old";
            }

        }else {
            if (final_day == 1){
                age_text = final_day + " day old";
            } else{
                age_text = final_day + " days old";
            }
        }

        holder.tv_age.setText(age_text);

    }

    private void nextBirthday(){

        // Counts down from 11 months and 30 days; for example, 9 months 20 days since the birthday
        // gives 2 months 10 days.
        int next_bday_day = 30 - final_day;
        int next_bday_month = 11 - final_month;
        String next_bday;

        // A zero day difference would otherwise read as 30 days, so it rolls into one more month:
        // 9 months 0 days gives 3 months 0 days.
        if (next_bday_day == 30){
            next_bday_month += 1;
            next_bday_day = 0;
        }

        next_bday = "Next birthday: " + next_bday_month + " months " + next_bday_day + " days";

        holder.tv_next_birthday.setText(next_bday);
    }

    private class ViewHolder{

        CircleImageView profile_image;
        TextView tv_name, tv_dob, tv_next_birthday, tv_age;

    }


    void deletePerson(Person person){

        // Removes the first element equal to person by equals; notifyDataSetChanged then makes the
        // list rebuild its rows with the new positions.
        personArrayList.remove(person);
        notifyDataSetChanged();
    }
}
