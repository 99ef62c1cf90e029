/*
 * Builds contacts through the fixture's helpers, then reads them back through the details loader,
 * the raw-contact query helper and the SIM support class, checking the exact text of each list.
 * The details loader takes a flags value: GET_ALL fills every data list, while 0 fills the phones
 * and leaves lists such as IMs null. The SIM test writes one mapped SIM contact and reads that
 * same row back through several readers, so their ids, names and indexes must agree. Values are
 * compared as flattened strings, so one assertion covers order, labels, data and the primary flag
 * together.
 */
package com.oppo.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.oppo.contacts.OppoContactDetails.OppoEntry;
import com.oppo.contacts.OppoSimContactsSupport.SimContactInfo;
import com.oppo.contacts.misc.OPPOContacts;
import com.oppo.contacts.util.OppoContactsQueryHelper;
import com.oppo.contacts.util.OppoContactsQueryHelper.RawContactData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A contact's details and the SIM records read back. */
@RunWith(RobolectricTestRunner.class)
public class OppoContactDetailsTest extends ContactsFixture {

    /** Each entry as "label|data|primary". */
    private static String entries(ArrayList<OppoEntry> list) {
        StringBuilder s = new StringBuilder();
        for (OppoEntry e : list) {
            // The separator is skipped while the builder is still empty, and a null label prints
            // as "null". One entry gives "null|1 Main St|false"; two phones give
            // "null|555-0101|false, null|555-0102|true".
            s.append(s.length() == 0 ? "" : ", ").append(e.getLabel()).append('|')
                    .append(e.getData()).append('|').append(e.isPrimary());
        }
        return s.toString();
    }

    @Test
    public void detailsOfAContactHoldAllItsRows() {
        // The group is created first because the membership row stores its row id; the group entry
        // is expected to carry that id as data and the group title as label.
        long friends = addGroup(PHONE, "Friends");
        long raw = addRaw(PHONE);
        addData(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "Ann",
                StructuredName.FAMILY_NAME, "Lee");
        // Only the second phone row sets is_primary, so getPrimaryPhone must pick it and only its
        // entry reads true. Typed phones come back with a null label.
        addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0101", Phone.TYPE, Phone.TYPE_MOBILE);
        addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555-0102", Phone.TYPE, Phone.TYPE_WORK,
                "is_primary", 1);
        addData(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@example.com", Email.TYPE, Email.TYPE_HOME);
        addData(raw, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS, "1 Main St");
        // Unlike the typed rows, the IM entry's label is expected to be the protocol's display
        // label rather than null.
        addData(raw, Im.CONTENT_ITEM_TYPE, Im.DATA, "ann.lee", Im.PROTOCOL, Im.PROTOCOL_SKYPE);
        // Company and title are expected to come back joined into one data string with a comma
        // between them.
        addData(raw, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "Engineer");
        addData(raw, Note.CONTENT_ITEM_TYPE, Note.NOTE, "met at work");
        addData(raw, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, friends);
        addData(raw, Website.CONTENT_ITEM_TYPE, Website.URL, "https://ann.example");
        // The birthday row also sets the calendar-type column to 1. The event list is read from
        // getData() by MIME type, and its one entry is expected to read as primary.
        addData(raw, Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1990-05-01", Event.TYPE,
                Event.TYPE_BIRTHDAY, OppoContactDetails.DATA_BIRTHDAY_CALENDAR_TYPE_CLOUMN, 1);
        // Starred is set on the raw contact after its rows are in, and the loaded details must
        // report it.
        ContentValues starred = new ContentValues();
        starred.put(RawContacts.STARRED, 1);
        resolver.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw), starred, null, null);

        OppoContactDetails d = OppoContactDetails.getContactDetailsById(app, raw,
                OppoContactDetails.GET_ALL, 0);

        assertEquals("Ann Lee", d.getName());
        assertEquals(1, d.getStarred());
        assertEquals("555-0102", d.getPrimaryPhone());
        assertEquals("null|555-0101|false, null|555-0102|true", entries(d.getPhones()));
        assertTrue(d.getPhones().get(0).hasData());
        assertEquals("null|ann@example.com|false", entries(d.getEmails()));
        assertEquals("null|1 Main St|false", entries(d.getPostals()));
        assertEquals("Skype|ann.lee|false", entries(d.getIMs()));
        assertEquals("null|Acme,Engineer|false", entries(d.getOrgs()));
        assertEquals("null|met at work|false", entries(d.getNotes()));
        assertEquals("Friends|" + friends + "|false", entries(d.getGroups()));
        assertEquals("null|https://ann.example|false", entries(d.getWebs()));
        assertEquals("null|1990-05-01|true", entries(d.getData().get(Event.CONTENT_ITEM_TYPE)));

        // The raw id is also passed as a contact id and built into a Contacts URI. These reads
        // rely on the single raw contact sharing its id with its aggregate, and each must give the
        // same name, phones and IMs as the read by id.
        OppoContactDetails byContact = OppoContactDetails.getContactDetailsByContactId(app, raw,
                OppoContactDetails.GET_ALL, 0);
        OppoContactDetails byUri = OppoContactDetails.getContactDetailsByUri(app,
                OppoContactDetails.GET_ALL, ContentUris.withAppendedId(Contacts.CONTENT_URI, raw));
        for (OppoContactDetails other : Arrays.asList(byContact, byUri)) {
            assertEquals("Ann Lee", other.getName());
            assertEquals(entries(d.getPhones()), entries(other.getPhones()));
            assertEquals(entries(d.getIMs()), entries(other.getIMs()));
        }
    }

    @Test
    public void basicDetailsLeaveTheOtherRowsOut() {
        long raw = addContact(PHONE, "Bob", "555-0102");
        addData(raw, Im.CONTENT_ITEM_TYPE, Im.DATA, "bob", Im.PROTOCOL, Im.PROTOCOL_AIM);

        // Flags 0 asks for the basic details. The lone phone is filled and reads as primary, while
        // the IM list stays null rather than empty.
        OppoContactDetails d = OppoContactDetails.getContactDetailsById(app, raw, 0, 0);

        assertEquals("null|555-0102|true", entries(d.getPhones()));
        assertNull(d.getIMs());
    }

    @Test
    public void rawContactReadersGiveAccountNameAndNumber() {
        long ines = addContact(PHONE, "Ines Duarte", "0711-42");
        long olek = addRaw(PHONE);
        // This raw contact has only a DISPLAY_NAME and no phone. The name reader must use that
        // value, and the raw-contact data must report a null number.
        addData(olek, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Olek Nowak");

        assertEquals("Ines Duarte", OppoSimContactsSupport.getRawContactDisplayName(app, ines));
        assertEquals("Olek Nowak", OppoSimContactsSupport.getRawContactDisplayName(app, olek));
        // An id one past the last insert matches no raw contact, which gives null rather than an
        // exception.
        assertNull(OppoSimContactsSupport.getRawContactDisplayName(app, olek + 1));

        ArrayList<String> read = new ArrayList<String>();
        // Each row is flattened to raw id, account name/type, name and number, so one list
        // comparison checks both contacts in order.
        for (long contact : new long[] { ines, olek }) {
            for (RawContactData r : OppoContactsQueryHelper.getRawContactsDataOfContact(app, contact)) {
                read.add(r._rawid + " " + r._account.name + "/" + r._account.type + " " + r._name
                        + " " + r._number);
            }
        }
        assertEquals(Arrays.asList(ines + " oppo/com.oppo.contacts.device Ines Duarte 0711-42",
                olek + " oppo/com.oppo.contacts.device Olek Nowak null"), read);
        assertEquals(olek, OppoContactsQueryHelper.getRawIdsOfContact(app, olek)[0]);

        // a read-only raw contact is left out when asked
        ContentValues readOnly = new ContentValues();
        // With the filter on (true), the reader skips a read-only raw contact; with it off
        // (false), the reader still returns it. The other contact is unaffected either way.
        readOnly.put(RawContacts.RAW_CONTACT_IS_READ_ONLY, 1);
        resolver.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, olek), readOnly, null, null);
        assertEquals(1, OppoContactsQueryHelper.getRawContactsDataOfContact(app, ines, true).size());
        assertEquals(0, OppoContactsQueryHelper.getRawContactsDataOfContact(app, olek, true).size());
        assertEquals(1, OppoContactsQueryHelper.getRawContactsDataOfContact(app, olek, false).size());

        // no ids give the empty list
        assertEquals("()", OppoContactsQueryHelper.buildIdsStringForSQLQuery(new long[0]));
        assertEquals("()", OppoContactsQueryHelper.buildIdsStringForSQLQuery(ids()));
        // Ids are joined with commas inside parentheses, with no spaces, ready for an SQL IN
        // clause.
        assertEquals("(" + ines + "," + olek + ")",
                OppoContactsQueryHelper.buildIdsStringForSQLQuery(new long[] { ines, olek }));
    }

    @Test
    public void simSupportMapsAndReadsSimContactsAndTheImsi() {
        long friends = addGroup(PHONE, "Friends");
        // Maps one SIM record at physical index 7 with IMSI "460001", a starred value of 1 and
        // membership in the group passed as a string id. The returned raw id is what the readers
        // below must report as id and contact id.
        long raw = OppoSimContactsSupport.mapSimContactToTable(app, 7, "460001", "Sue Sim", "555-0200",
                1, new ArrayList<String>(Arrays.asList(String.valueOf(friends))));

        ArrayList<SimContactInfo> sims = OppoSimContactsSupport.getAllSimContactsList2(app);
        assertEquals(1, sims.size());
        assertEquals(Arrays.asList(raw, "Sue Sim", "555-0200", 7L), Arrays.asList(sims.get(0).getId(),
                sims.get(0).getName(), sims.get(0).getPhone(), sims.get(0).getSimIndex()));
        assertEquals("460001", sims.get(0).getImsi());
        assertEquals("Sue Sim", OppoSimContactsSupport.getSimContactInfoById(app, raw).getName());
        assertEquals(7, OppoSimContactsSupport.getSimContactPhysicalIndex(app, raw));
        assertEquals(raw, OppoSimContactsSupport.getAllSimContactsList(app).get(0).getContactId());
        OppoContactDetails d = OppoContactDetails.getContactDetailsById(app, raw, 0, 0);
        assertEquals(1, d.getStarred());
        assertEquals("Friends|" + friends + "|false", entries(d.getGroups()));

        // the newest log not deleted
        String[][] logs = { { "460001", "100", "0" }, { "460002", "200", "0" }, { "460003", "300", "1" } };
        // Three SIM-card logs are inserted. The one dated 300 is newest but marked deleted, so of
        // the other two the one dated 200 beats 100 and its IMSI is returned.
        for (String[] log : logs) {
            ContentValues v = new ContentValues();
            v.put("imsi", log[0]);
            v.put("date", Long.parseLong(log[1]));
            v.put("deleted", Integer.parseInt(log[2]));
            resolver.insert(OPPOContacts.SIMCARD_LOGS_CONTENT_URI, v);
        }
        assertEquals("460002", OppoSimContactsSupport.getSimCardImsi(app));
    }
}
