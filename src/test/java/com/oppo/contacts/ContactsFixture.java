/*
 * Base for the contacts tests: each test gets a fresh ContactsProviderStandIn under the contacts
 * authority. The add methods insert raw contacts, data rows and groups through the resolver and
 * return their ids. run starts an OppoContactsProcessThread with a handler that records each
 * message code in heard, and rows and count read the provider back for assertions.
 */
package com.oppo.contacts;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.android.providers.contacts.ContactsProviderStandIn;
import com.oppo.contacts.misc.IdRecord;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Contacts put into the provider stand-in, the batch threads run as their callers run them. */
abstract class ContactsFixture {
    /**
     * Two accounts that differ in both name and type; addRaw and rows match an account on both
     * fields.
     */
    static final Account PHONE = new Account("oppo", "com.oppo.contacts.device");
    static final Account OTHER = new Account("work", "com.example.exchange");

    Application app;
    ContentResolver resolver;
    /** The messages the running thread's handler heard. */
    final List<Integer> heard = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUpProvider() {
        // Registered before each test, so every test starts from a new provider.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    long addRaw(Account account) {
        ContentValues v = new ContentValues();
        v.put(RawContacts.ACCOUNT_NAME, account.name);
        v.put(RawContacts.ACCOUNT_TYPE, account.type);
        // The id is parsed from the URI the insert returns.
        return ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, v));
    }

    /** A data row: the mimetype, then column/value pairs. */
    long addData(long rawId, String mimeType, Object... columnsAndValues) {
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, rawId);
        v.put(Data.MIMETYPE, mimeType);
        // Arguments alternate column and value, and every value is stored as its String.valueOf
        // text, so Phone.TYPE_MOBILE goes in as "2" and IS_PRIMARY 1 as "1". An odd number of
        // arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            v.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, v));
    }

    /** A raw contact with a name and a primary mobile number. */
    long addContact(Account account, String name, String phone) {
        // Three inserts: the raw contact, a name row and a phone row marked primary; the raw
        // contact id is returned.
        long raw = addRaw(account);
        addData(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone, Phone.TYPE, Phone.TYPE_MOBILE,
                Data.IS_PRIMARY, 1);
        return raw;
    }

    long addGroup(Account account, String title) {
        ContentValues v = new ContentValues();
        v.put(Groups.ACCOUNT_NAME, account.name);
        v.put(Groups.ACCOUNT_TYPE, account.type);
        v.put(Groups.TITLE, title);
        return ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, v));
    }

    static ArrayList<IdRecord> ids(long... ids) {
        // One IdRecord per id, in argument order.
        ArrayList<IdRecord> list = new ArrayList<IdRecord>();
        for (long id : ids) {
            list.add(new IdRecord(id));
        }
        return list;
    }

    /** Starts the thread as its caller does, with a handler that records what it hears. */
    <T extends OppoContactsProcessThread> T run(T thread) throws InterruptedException {
        thread.setMessageHandler(new MessageHandler() {
            @Override
            public void handle(int what, Object arg1, Object arg2) {
                // Called on the thread's side while the test may read heard, which is why that
                // list is synchronized.
                heard.add(what);
            }
        });
        thread.start();
        // join waits at most 20 seconds and returns even if the thread is still running, so the
        // thread is returned either way.
        thread.join(20000);
        return thread;
    }

    /** Every data row of an account as "name mimetype data1 data2 primary", sorted. */
    List<String> rows(Account account) {
        List<String> rows = new ArrayList<String>();
        // Data rows are filtered by the account name and type of their raw contact.
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.DISPLAY_NAME, Data.MIMETYPE,
                Data.DATA1, Data.DATA2, Data.IS_PRIMARY }, RawContacts.ACCOUNT_NAME + "=? AND "
                + RawContacts.ACCOUNT_TYPE + "=?", new String[] { account.name, account.type }, null);
        while (c.moveToNext()) {
            // The mimetype is cut to the part after its last slash, so a phone row reads as the
            // name, phone_v2, the number, type 2 and primary 1; sorting makes insertion order
            // irrelevant.
            rows.add(c.getString(0) + " " + c.getString(1).replaceAll(".*/", "") + " "
                    + c.getString(2) + " " + c.getString(3) + " " + c.getInt(4));
        }
        c.close();
        Collections.sort(rows);
        return rows;
    }

    int count(android.net.Uri uri, String selection, String... args) {
        // Null projection and no sort order, since only the row count is used.
        Cursor c = resolver.query(uri, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
