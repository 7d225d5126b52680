/*
 * Checks DbHelper against real SQLite rows: rows() lists every row in id order as name, mobile,
 * birth date and first image byte, showing which row each update or delete hit.
 */
package com.miterix.agecalculatorandhoroscope;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private final DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());

    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (Person person : dbHelper.getPerson()) {
            rows.append(person.getName()).append(' ').append(person.getMobile()).append(' ')
                    .append(person.getDateOfBirth()).append(' ').append(person.getByteImage()[0]).append(';');
        }
        return rows.toString();
    }

    @Test
    public void updateAndDeleteFindTheRowByItsOldValues() {
        assertTrue(dbHelper.insertPerson(new Person("Ada", "1", 100, new byte[]{1})) > 0);
        dbHelper.insertPerson(new Person("Ada", "1", 200, new byte[]{2}));
        dbHelper.insertPerson(new Person("Ada", "2", 100, new byte[]{3}));
        dbHelper.insertPerson(new Person("Bob", "1", 100, new byte[]{4}));
        ArrayList<Person> people = dbHelper.getPerson();

        // Only the second row has name Ada, mobile 1 and date 200, so exactly one row changes.
        assertEquals(1, dbHelper.updatePerson(new Person("Eve", "9", 900, new byte[]{9}), people.get(1)));
        assertEquals("Ada 1 100 1;Eve 9 900 9;Ada 2 100 3;Bob 1 100 4;", rows());

        // Removes Ada 2 100 only; Bob shares mobile and date but not the name.
        assertEquals(1, dbHelper.deletePerson(people.get(2)));
        assertEquals("Ada 1 100 1;Eve 9 900 9;Bob 1 100 4;", rows());

        // Stale old values match nothing, so both calls report 0 and leave the rows as they were.
        assertEquals(0, dbHelper.deletePerson(people.get(1)));
        assertEquals(0, dbHelper.updatePerson(people.get(0), people.get(2)));
        assertEquals("Ada 1 100 1;Eve 9 900 9;Bob 1 100 4;", rows());
    }

    @Test
    public void aFailedInsertReturnsMinusOne() {
        // The null name breaks the NOT NULL column, so insert returns -1 and nothing is stored.
        assertEquals(-1, dbHelper.insertPerson(new Person(null, "1", 100, null)));
        assertTrue(dbHelper.getPerson().isEmpty());
    }
}
