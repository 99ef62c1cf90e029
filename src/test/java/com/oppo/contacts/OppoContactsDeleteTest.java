/*
 * Runs the delete thread by account and by ids, and the group-delete thread, checking the rows
 * left, provider counts and the stages reported to heard. Deleting an account reports one PROCESS
 * for the whole account, while deleting by ids reports one per id; getProcessed counts contacts in
 * both cases. The group thread reports no PROCESS stage. Nothing-to-delete cases put ERROR just
 * before the last reported stage.
 */
package com.oppo.contacts;

import static com.oppo.contacts.OppoContactsProcessThread.ERROR_DELETE_GROUP;
import static com.oppo.contacts.OppoContactsProcessThread.ERROR_NO_CONTACTS;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_ERROR;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_FINISH;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_OVERED;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_PREPARE;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_PROCESS;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_START;
import static org.junit.Assert.assertEquals;

import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts of an account or chosen ones deleted, groups deleted. */
@RunWith(RobolectricTestRunner.class)
public class OppoContactsDeleteTest extends ContactsFixture {

    @Test
    public void deleteThreadDeletesAllContactsOfTheAccount() throws Exception {
        addContact(PHONE, "Ann", "555-0101");
        addContact(PHONE, "Bob", "555-0102");
        addContact(OTHER, "Cat", "555-0103");
        List<String> other = rows(OTHER);

        OppoContactsDeleteThread thread = run(new OppoContactsDeleteThread(app, PHONE));

        // The account's raw contacts are counted directly as well as through rows(), and the other
        // account's rows must be unchanged.
        assertEquals(0, count(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME + "=?", PHONE.name));
        assertEquals(Collections.emptyList(), rows(PHONE));
        assertEquals(other, rows(OTHER));
        // Two contacts are deleted yet a single PROCESS is heard, unlike deletion by ids below.
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_PROCESS, THREAD_FINISH,
                THREAD_OVERED), heard);
        assertEquals(2, thread.getProcessed());
    }

    @Test
    public void deleteThreadDeletesOnlyTheChosenContacts() throws Exception {
        long ann = addContact(PHONE, "Ann", "555-0101");
        addContact(PHONE, "Bob", "555-0102");
        long cat = addContact(OTHER, "Cat", "555-0103");

        // The ids span both accounts, so the thread deletes by id whatever the account.
        OppoContactsDeleteThread thread = run(new OppoContactsDeleteThread(app, ids(ann, cat)));

        assertEquals(Arrays.asList("Bob name Bob null 0", "Bob phone_v2 555-0102 2 1"), rows(PHONE));
        assertEquals(Collections.emptyList(), rows(OTHER));
        assertEquals(2, thread.getProcessed());
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_PROCESS, THREAD_PROCESS,
                THREAD_FINISH, THREAD_OVERED), heard);
    }

    @Test
    public void deleteGroupThreadDeletesUserAndSystemGroups() throws Exception {
        // One group in the other account, one in the phone account and a kept third, with the
        // contact a member of all three. This lets the checks tell both deletion paths and the
        // survivor apart.
        long friends = addGroup(OTHER, "Friends");
        long family = addGroup(PHONE, "Family");
        long keep = addGroup(PHONE, "Work");
        long ann = addContact(PHONE, "Ann", "555-0101");
        addData(ann, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, friends);
        addData(ann, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, family);
        addData(ann, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, keep);

        OppoContactsDeleteGroupThread thread = run(new OppoContactsDeleteGroupThread(app,
                new long[] { friends, family }));

        assertEquals(0, thread.getErrorCode());
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_FINISH, THREAD_OVERED), heard);
        // the user's group is marked deleted, the phone's own group is gone through groups_del
        assertEquals(1, count(Groups.CONTENT_URI, Groups._ID + "=? AND " + Groups.DELETED + "=1",
                String.valueOf(friends)));
        assertEquals(0, count(Groups.CONTENT_URI, Groups._ID + "=?", String.valueOf(family)));
        // Only the kept group remains undeleted, and only its membership row survives.
        assertEquals(1, count(Groups.CONTENT_URI, Groups.DELETED + "=0"));
        assertEquals(1, count(Data.CONTENT_URI, Data.MIMETYPE + "=?", GroupMembership.CONTENT_ITEM_TYPE));
    }

    @Test
    public void nothingToDeleteGivesAnError() throws Exception {
        OppoContactsProcessThread[] threads = {
            new OppoContactsDeleteThread(app, PHONE),
            new OppoContactsDeleteThread(app, ids()),
            new OppoContactsDeleteGroupThread(app, 99),
        };
        // Expected codes line up by index with the threads: empty account, empty ids, then group
        // id 99, which no group has.
        int[] errors = { ERROR_NO_CONTACTS, ERROR_NO_CONTACTS, ERROR_DELETE_GROUP };
        for (int i = 0; i < threads.length; i++) {
            heard.clear();
            run(threads[i]);
            assertEquals(errors[i], threads[i].getErrorCode());
            // The error stage is checked second to last, just before the final stage that ends
            // every run.
            assertEquals(THREAD_ERROR, (int) heard.get(heard.size() - 2));
        }
    }
}
