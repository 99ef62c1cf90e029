/*
 * Reads the raw contacts that make up one aggregated contact and formats id lists for SQL IN
 * clauses. getRawContactsDataOfContact queries the all-contacts view for non-deleted rows of a
 * contact id and maps each row into a RawContactData. getRawIdsOfContact reduces that list to bare
 * raw ids. The two buildIdsStringForSQLQuery overloads turn such ids into a parenthesised,
 * comma-separated string.
 */
package com.oppo.contacts.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.android.contacts.Collapser;
import com.oppo.contacts.misc.IdRecord;
import com.oppo.contacts.misc.OPPOContacts;

import java.util.ArrayList;
import java.util.List;

public class OppoContactsQueryHelper {
    private static final String TAG = "Pbap_OppoContactsQueryHelper";
    private static final boolean DEBUG = false;

    /**
     * Column order here must match the *_INDEX constants below, because rows are read by position
     * rather than by column name.
     */
    private static final String[] CONTACT_RAWDATA_PROJECTION = new String[] {
        "_id", "account_name", "account_type", "display_name",
        OppoContactsQueryHelper.PHONE_NUMBER_COLUMN_NAME, "raw_contact_is_read_only"
    };

    private static final int RAWCONTACT_ID_INDEX = 0;
    private static final int ACCOUNT_NAME_INDEX = 1;
    private static final int ACCOUNT_TYPE_INDEX = 2;
    private static final int DISPLAY_NAME_INDEX = 3;
    private static final int PHONE_NUMBER_INDEX = 4;
    private static final int READ_ONLY_INDEX = 5;

    public static final String EMPTY_IDS = "()";

    private static final String PHONE_NUMBER_COLUMN_NAME = "phone_number";

    /**
     * Includes read-only raw contacts, since it uses the overload with excludeReadonly false; the
     * array order follows the cursor order.
     */
    public static long[] getRawIdsOfContact(Context context, long contactid) {
        ArrayList<RawContactData> rawdatas = getRawContactsDataOfContact(context, contactid);

        int size = rawdatas.size();
        long[] ids = new long[size];

        for (int i = 0; i != size; ++i) {
            ids[i] = rawdatas.get(i)._rawid;
        }

        return ids;
    }

    public static ArrayList<RawContactData> getRawContactsDataOfContact(Context context, long contactid) {
        return getRawContactsDataOfContact(context, contactid, false);
    }

    /**
     * Returns an empty list, never null, when the query yields no cursor or no rows; the cursor is
     * closed in finally even if reading a row throws.
     */
    public static ArrayList<RawContactData> getRawContactsDataOfContact(Context context,
            long contactid, boolean excludeReadonly) {
        ArrayList<RawContactData> array = new ArrayList<RawContactData>();

        ContentResolver resolver = context.getContentResolver();

        final String where = "deleted = 0 AND contact_id = ?";
        String[] args = new String[] { String.valueOf(contactid) };

        Cursor cursor = resolver.query(OPPOContacts.ALL_CONTACTS_VIEW_CONTENT_URI,
            CONTACT_RAWDATA_PROJECTION, where, args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    RawContactData rawcontact = new RawContactData();
                    rawcontact._rawid = cursor.getLong(RAWCONTACT_ID_INDEX);
                    String accountName = cursor.getString(ACCOUNT_NAME_INDEX);
                    String accountType = cursor.getString(ACCOUNT_TYPE_INDEX);
                    rawcontact._account = new Account(accountName, accountType);
                    rawcontact._name = cursor.getString(DISPLAY_NAME_INDEX);
                    rawcontact._number = cursor.getString(PHONE_NUMBER_INDEX);

                    // The row is fully read before this check, so a read-only row is built and
                    // then dropped rather than skipped early.
                    if (excludeReadonly && cursor.getInt(READ_ONLY_INDEX) != 0) {
                        continue;
                    }

                    array.add(rawcontact);
                }
            } finally {
                cursor.close();
            }
        }

        return array;
    }

    /**
     * Holds one raw contact's id, account, display name and phone number; two entries count as
     * collapsible only when their raw ids are equal, and collapseWith always returns false.
     */
    public static class RawContactData implements Collapser.Collapsible<RawContactData> {
        public long _rawid;
        public Account _account;
        public String _name;
        public String _number;

        @Override
        public boolean collapseWith(RawContactData t) {
            return false;
        }

        @Override
        public boolean shouldCollapseWith(RawContactData t) {
            return _rawid == t._rawid;
        }
    }

    /**
     * Example: {3, 7} gives "(3,7)"; an empty array gives "()", which equals EMPTY_IDS.
     */
    public static String buildIdsStringForSQLQuery(long[] ids) {
        StringBuilder builder = new StringBuilder();
        builder.append("(");

        for (int i = 0; i != ids.length; ++i) {
            builder.append(ids[i]);
            builder.append(",");
        }

        // Only trims when at least one id was appended, so the opening parenthesis is never
        // removed.
        if (builder.length() > 1) {
            builder.setLength(builder.length() - 1);
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Same format as the array overload, but the values come from each record's getContactId; an
     * empty list yields EMPTY_IDS.
     */
    public static String buildIdsStringForSQLQuery(List<IdRecord> array) {
        int size = array.size();

        StringBuilder builder = new StringBuilder();
        builder.append("(");

        for (int i = 0; i != size; ++i) {
            builder.append(array.get(i).getContactId());
            builder.append(",");
        }

        if (builder.length() > 1) {
            builder.setLength(builder.length() - 1);
        }
        builder.append(")");
        return builder.toString();
    }

}
