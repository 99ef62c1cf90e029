/*
 * Runs the starred and ringtone threads over contacts made through the fixture, then reads one
 * Contacts column for every contact in _id order to check the outcome. The starred thread takes an
 * old and a new id list and changes only contacts whose membership differs between them. The
 * ringtone thread writes one value to the chosen contacts and refuses an empty id list or an empty
 * ringtone before START. Neither thread reports a PROCESS stage in these runs.
 */
package com.oppo.contacts;

import static com.oppo.contacts.OppoContactsProcessThread.ERROR_NO_CONTACTS;
import static com.oppo.contacts.OppoContactsProcessThread.ERROR_SET_RINGTONE;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_ERROR;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_FINISH;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_OVERED;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_PREPARE;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_START;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contacts starred and unstarred, a ringtone set on chosen contacts. */
@RunWith(RobolectricTestRunner.class)
public class OppoContactsStarredRingToneTest extends ContactsFixture {
    /**
     * Any non-empty value works here; the test only compares it back as text.
     */
    private static final String RING = "content://media/internal/audio/media/7";

    /** Each contact's value of the column, in _id order. */
    private List<String> column(String column) {
        List<String> values = new ArrayList<String>();
        // Sorting by _id lines the values up with the order the contacts were added in these
        // tests, and a null column value stays null in the list.
        Cursor c = resolver.query(Contacts.CONTENT_URI, new String[] { column }, null, null, Contacts._ID);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    @Test
    public void starredThreadStarsTheNewListAndUnstarsThoseOnlyInTheOld() throws Exception {
        long a = addContact(PHONE, "Ann", "1");
        long b = addContact(PHONE, "Bob", "2");
        long c = addContact(PHONE, "Cat", "3");
        addContact(PHONE, "Dan", "4");
        ContentValues starred = new ContentValues();
        starred.put(Contacts.STARRED, 1);
        // The first two contacts start starred, matching the old list passed to the thread.
        resolver.update(Contacts.CONTENT_URI, starred, Contacts._ID + " IN (" + a + "," + b + ")", null);

        // Old list {a, b}, new list {b, c}: a is only in the old list and is unstarred, b stays
        // starred, c is starred, and the fourth contact, in neither list, keeps 0.
        run(new OppoContactsStarredThread(app, ids(a, b), ids(b, c)));

        assertEquals(Arrays.asList("0", "1", "1", "0"), column(Contacts.STARRED));
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_FINISH, THREAD_OVERED), heard);
    }

    @Test
    public void setRingToneThreadSetsTheRingtoneOnTheChosenContactsOnly() throws Exception {
        long a = addContact(PHONE, "Ann", "1");
        addContact(PHONE, "Bob", "2");
        long c = addContact(PHONE, "Cat", "3");

        run(new OppoContactsSetRingToneThread(app, ids(a, c), RING));

        // The contact left out of the ids keeps a null ringtone.
        assertEquals(Arrays.asList(RING, null, RING), column(Contacts.CUSTOM_RINGTONE));
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_FINISH, THREAD_OVERED), heard);
    }

    @Test
    public void ringtoneWithoutContactsOrRingGivesAnError() throws Exception {
        long a = addContact(PHONE, "Ann", "1");
        // Both runs share heard, so their stages are checked as one sequence of two error runs.
        OppoContactsProcessThread noContacts = run(new OppoContactsSetRingToneThread(app, ids(), RING));
        OppoContactsProcessThread noRing = run(new OppoContactsSetRingToneThread(app, ids(a), ""));

        assertEquals(ERROR_NO_CONTACTS, noContacts.getErrorCode());
        assertEquals(ERROR_SET_RINGTONE, noRing.getErrorCode());
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_ERROR, THREAD_OVERED,
                THREAD_PREPARE, THREAD_ERROR, THREAD_OVERED), heard);
        // The refused runs leave the only contact's ringtone null.
        assertEquals(Arrays.asList((String) null), column(Contacts.CUSTOM_RINGTONE));
    }
}
