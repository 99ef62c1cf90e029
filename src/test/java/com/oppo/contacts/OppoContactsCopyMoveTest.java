/*
 * Runs the copy, move, copy-by-ids and move-by-ids threads against contacts in the fixture's
 * accounts and compares each account's flattened rows before and after. Each thread reports its
 * stages to the fixture's heard list. In these runs a success goes PREPARE, START, one PROCESS per
 * contact written, FINISH and OVERED, while an empty input goes PREPARE, ERROR, OVERED.
 * getProcessed leaves out contacts already in the destination and those skipped by the same-name
 * policy. Expected destination contents are derived from the source rows with plus and only.
 */
package com.oppo.contacts;

import static com.oppo.contacts.OppoContactsProcessThread.ERROR_NO_CONTACTS;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_ERROR;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_FINISH;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_OVERED;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_PREPARE;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_PROCESS;
import static com.oppo.contacts.OppoContactsProcessThread.THREAD_START;
import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.RawContacts;

import com.oppo.contacts.misc.OPPOContacts.SameNamePolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts copied or moved to another account. */
@RunWith(RobolectricTestRunner.class)
public class OppoContactsCopyMoveTest extends ContactsFixture {
    /**
     * A SIM-card account that holds raw contacts only when a test maps a SIM record into it.
     */
    private static final Account SIM = new Account("simcard", "com.oppo.contacts.sim");

    private long ann;
    private long bob;

    private void addAnnAndBob() {
        ann = addContact(PHONE, "Ann Lee", "555-0101");
        addData(ann, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@example.com", Email.TYPE, Email.TYPE_WORK);
        // The membership points at group row 4 without creating that group. Copies must still
        // reproduce the row, since destination rows are compared equal to source rows.
        addData(ann, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, 4);
        bob = addContact(PHONE, "Bob", "555-0102");
    }

    /**
     * Sorts the union so it can be compared with rows(), whose output these tests treat as sorted,
     * whichever account each row came from.
     */
    private static List<String> plus(List<String> a, List<String> b) {
        List<String> all = new ArrayList<String>(a);
        all.addAll(b);
        Collections.sort(all);
        return all;
    }

    private static List<String> only(List<String> rows, String name) {
        List<String> named = new ArrayList<String>(rows);
        // The trailing space stops a short name from matching rows of a longer name that begins
        // with it.
        named.removeIf(row -> !row.startsWith(name + " "));
        return named;
    }

    @Test
    public void copyThreadLeavesACopyOfEachContactAndTheSourceAsItWas() throws Exception {
        addAnnAndBob();
        addContact(OTHER, "Cat", "555-0103");
        List<String> phone = rows(PHONE);
        List<String> other = rows(OTHER);

        OppoContactsCopyThread thread = run(new OppoContactsCopyThread(app, PHONE, OTHER,
                SameNamePolicy.TREAT_AS_NEW));

        // The source keeps its rows unchanged and the destination gains rows equal to them, which
        // shows rows() leaves the account out of each row.
        assertEquals(phone, rows(PHONE));
        assertEquals(plus(phone, other), rows(OTHER));
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_PROCESS, THREAD_PROCESS,
                THREAD_FINISH, THREAD_OVERED), heard);
        assertEquals(2, thread.getProcessed());
    }

    @Test
    public void moveThreadLeavesTheContactsOnlyInTheDestination() throws Exception {
        addAnnAndBob();
        List<String> phone = rows(PHONE);

        OppoContactsMoveThread thread = run(new OppoContactsMoveThread(app, PHONE, OTHER,
                SameNamePolicy.TREAT_AS_NEW));

        assertEquals(phone, rows(OTHER));
        // The source's raw contacts are counted directly by account name, so they must be gone
        // entirely and not just missing from rows().
        assertEquals(0, count(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_NAME + "=?", PHONE.name));
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_PROCESS, THREAD_PROCESS,
                THREAD_FINISH, THREAD_OVERED), heard);
        assertEquals(2, thread.getProcessed());
    }

    @Test
    public void idsThreadsCopyOrMoveOnlyTheChosenContacts() throws Exception {
        addAnnAndBob();
        long cat = addContact(OTHER, "Cat", "555-0103");
        List<String> phone = rows(PHONE);
        List<String> catRows = rows(OTHER);

        // Cat is in the destination already and is not copied again
        OppoContactsCopyIdsThread copy = run(new OppoContactsCopyIdsThread(app, ids(ann, cat), OTHER,
                SameNamePolicy.TREAT_AS_NEW));
        // Only one of the two ids is written, because the other contact is already in the
        // destination, so getProcessed is 1.
        assertEquals(1, copy.getProcessed());
        assertEquals(phone, rows(PHONE));
        assertEquals(plus(catRows, only(phone, "Ann Lee")), rows(OTHER));

        // heard is cleared so the move's stages are checked on their own; one contact gives a
        // single PROCESS.
        heard.clear();
        OppoContactsMoveIdsThread move = run(new OppoContactsMoveIdsThread(app, ids(bob), OTHER,
                SameNamePolicy.TREAT_AS_NEW));
        assertEquals(1, move.getProcessed());
        assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_START, THREAD_PROCESS, THREAD_FINISH,
                THREAD_OVERED), heard);
        // After both threads, the phone account keeps only the copied contact. The other account
        // holds its own contact plus copies of both phone contacts.
        assertEquals(only(phone, "Ann Lee"), rows(PHONE));
        assertEquals(plus(catRows, phone), rows(OTHER));
    }

    @Test
    public void simContactsAreMovedToThePhone() throws Exception {
        OppoSimContactsSupport.mapSimContactToTable(app, 7, "460001", "Sue Sim", "555-0200");

        OppoContactsMoveThread thread = run(new OppoContactsMoveThread(app, SIM, PHONE,
                SameNamePolicy.TREAT_AS_NEW));

        // The SIM contact arrives in the phone account as a name row and a mobile-typed phone row.
        assertEquals(Arrays.asList("Sue Sim name Sue Sim Sue Sim 0",
                "Sue Sim phone_v2 555-0200 2 1"), rows(PHONE));
        // No raw contact of the SIM account type is left after the move.
        assertEquals(0, count(RawContacts.CONTENT_URI, RawContacts.ACCOUNT_TYPE + "=?", SIM.type));
        assertEquals(1, thread.getProcessed());
    }

    @Test
    public void sameNamePolicySkipsOrOverwritesTheContactOfTheSameName() throws Exception {
        addAnnAndBob();
        addContact(OTHER, "Ann Lee", "555-0999");
        List<String> oldAnn = rows(OTHER);

        OppoContactsCopyThread skip = run(new OppoContactsCopyThread(app, PHONE, OTHER,
                SameNamePolicy.SKIP_CURRENT));
        // SKIP_CURRENT leaves the existing same-name contact untouched and copies only the other
        // contact, so one is processed.
        assertEquals(1, skip.getProcessed());
        List<String> bobRows = only(rows(PHONE), "Bob");
        assertEquals(plus(oldAnn, bobRows), rows(OTHER));

        // the old Ann is replaced by the copy
        run(new OppoContactsCopyIdsThread(app, ids(ann), OTHER, SameNamePolicy.DO_OVERWRITE));
        // With DO_OVERWRITE the destination ends up equal to the phone account, so the older
        // same-name contact and its number are gone.
        assertEquals(rows(PHONE), rows(OTHER));
    }

    @Test
    public void emptyAccountOrListGivesNoContactsError() throws Exception {
        // Policy 0 is passed since no names are ever compared. An empty account, the SIM account
        // with nothing mapped, an empty id array and a null id array all fail before START.
        OppoContactsProcessThread[] threads = {
            new OppoContactsCopyThread(app, PHONE, OTHER, 0),
            new OppoContactsMoveThread(app, SIM, PHONE, 0),
            new OppoContactsCopyIdsThread(app, ids(), OTHER, 0),
            new OppoContactsMoveIdsThread(app, null, OTHER, 0),
        };
        for (OppoContactsProcessThread thread : threads) {
            heard.clear();
            run(thread);
            assertEquals(ERROR_NO_CONTACTS, thread.getErrorCode());
            assertEquals(Arrays.asList(THREAD_PREPARE, THREAD_ERROR, THREAD_OVERED), heard);
        }
    }
}
