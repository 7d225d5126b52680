/*
 * Stores saved people in one SQLite table and reads them back. Each public method opens the
 * database, runs one insert, query, update or delete, and closes it again, so no connection is
 * held between calls. Person has no id, so update and delete find a row by its name, mobile and
 * birth date through the shared WHERE_PERSON clause and whereArgs. toValues maps one Person onto
 * all four data columns for both insert and update.
 */
package com.miterix.agecalculatorandhoroscope;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

class DbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "persons.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PERSON = "person";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_MOBILE = "mobile";
    private static final String COLUMN_DOB = "date_of_birth";
    private static final String COLUMN_IMAGE = "image";

    // a person is found again by these values, as Person carries no id
    private static final String WHERE_PERSON = COLUMN_NAME + " = ? AND " + COLUMN_MOBILE + " = ? AND " + COLUMN_DOB + " = ?";

    DbHelper(Context context) {
        // A null cursor factory gives the default cursors; raising DATABASE_VERSION is what makes
        // onUpgrade run on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id is never read into Person and only orders rows; name is NOT NULL,
        // so inserting a null name fails, and date_of_birth holds the long millisecond value.
        db.execSQL("CREATE TABLE " + TABLE_PERSON + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_MOBILE + " TEXT, "
                + COLUMN_DOB + " INTEGER, "
                + COLUMN_IMAGE + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table discards every saved row on any version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSON);
        onCreate(db);
    }

    // every saved person in insertion order, so a list position stays the same index here
    ArrayList<Person> getPerson() {
        ArrayList<Person> persons = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting on id while leaving id out of the projection keeps cursor columns 0 to 3 in the
        // order the Person constructor takes them.
        Cursor cursor = db.query(TABLE_PERSON,
                new String[]{COLUMN_NAME, COLUMN_MOBILE, COLUMN_DOB, COLUMN_IMAGE},
                null, null, null, null, COLUMN_ID);
        while (cursor.moveToNext()) {
            persons.add(new Person(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getBlob(3)));
        }
        cursor.close();
        db.close();
        return persons;
    }

    long insertPerson(Person person) {
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on the NOT NULL name.
        long id = db.insert(TABLE_PERSON, null, toValues(person));
        db.close();
        return id;
    }

    int updatePerson(Person edited, Person old) {
        SQLiteDatabase db = getWritableDatabase();
        // Every row whose name, mobile and birth date equal old's is overwritten with all of
        // edited's values; the return is how many rows changed, 0 when none match.
        int count = db.update(TABLE_PERSON, toValues(edited), WHERE_PERSON, whereArgs(old));
        db.close();
        return count;
    }

    int deletePerson(Person person) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row matching the three values, so two people saved with identical values
        // would both go; returns the removed count.
        int count = db.delete(TABLE_PERSON, WHERE_PERSON, whereArgs(person));
        db.close();
        return count;
    }

    private static ContentValues toValues(Person person) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, person.getName());
        values.put(COLUMN_MOBILE, person.getMobile());
        values.put(COLUMN_DOB, person.getDateOfBirth());
        values.put(COLUMN_IMAGE, person.getByteImage());
        return values;
    }

    private static String[] whereArgs(Person person) {
        // Selection arguments are strings, so the birth date goes in as decimal text; SQLite
        // applies the INTEGER column's affinity to it, so "100" matches a stored 100.
        return new String[]{person.getName(), person.getMobile(), String.valueOf(person.getDateOfBirth())};
    }
}
