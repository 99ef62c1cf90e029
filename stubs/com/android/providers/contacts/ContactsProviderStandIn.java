/*
 * Stand-in for the host's Contacts provider (authority com.android.contacts), on SQLite.
 * Only the URIs the app calls: raw_contacts, data, contacts, groups, groups_del,
 * raw_contact_entities, oppo_all_contacts and oppo_simcard_logs. One contact per raw
 * contact: a contact's _id is its raw contact's _id. Registered by the tests and the start
 * with Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY).
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int RAW_CONTACTS = 1;
    private static final int RAW_CONTACTS_ID = 2;
    private static final int DATA = 3;
    private static final int CONTACTS = 5;
    private static final int CONTACTS_ID = 6;
    private static final int GROUPS = 7;
    private static final int GROUPS_ID = 8;
    private static final int GROUPS_DEL_ID = 9;
    private static final int RAW_CONTACT_ENTITIES = 10;
    private static final int ALL_CONTACTS = 11;
    private static final int ALL_CONTACTS_ID = 12;
    private static final int SIMCARD_LOGS = 13;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        final String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUPS_ID);
        MATCHER.addURI(a, "groups_del/#", GROUPS_DEL_ID);
        MATCHER.addURI(a, "raw_contact_entities", RAW_CONTACT_ENTITIES);
        MATCHER.addURI(a, "oppo_all_contacts", ALL_CONTACTS);
        MATCHER.addURI(a, "oppo_all_contacts/#", ALL_CONTACTS_ID);
        MATCHER.addURI(a, "oppo_simcard_logs", SIMCARD_LOGS);
    }

    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
            + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT,"
            + " data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB,"
            + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT";

    private static final String DATA_SELECT = "d.data1 AS data1, d.data2 AS data2, d.data3 AS data3,"
            + " d.data4 AS data4, d.data5 AS data5, d.data6 AS data6, d.data7 AS data7,"
            + " d.data8 AS data8, d.data9 AS data9, d.data10 AS data10, d.data11 AS data11,"
            + " d.data12 AS data12, d.data13 AS data13, d.data14 AS data14, d.data15 AS data15,"
            + " d.data_sync1 AS data_sync1, d.data_sync2 AS data_sync2,"
            + " d.data_sync3 AS data_sync3, d.data_sync4 AS data_sync4";

    private static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
            + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
            + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
            + " deleted INTEGER NOT NULL DEFAULT 0, display_name TEXT,"
            + " starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
            + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
            + " last_time_contacted INTEGER, photo_id INTEGER,"
            + " aggregation_mode INTEGER NOT NULL DEFAULT 0, aggregation_needed INTEGER NOT NULL DEFAULT 1,"
            + " oppo_sim_sourceid INTEGER, raw_contact_is_read_only INTEGER NOT NULL DEFAULT 0,"
            + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
            + " mimetype TEXT NOT NULL, res_package TEXT, is_read_only INTEGER NOT NULL DEFAULT 0,"
            + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
            + " data_version INTEGER NOT NULL DEFAULT 0, " + DATA_COLUMNS + ")",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
            + " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
            + " dirty INTEGER NOT NULL DEFAULT 0, title TEXT, notes TEXT, system_id TEXT,"
            + " deleted INTEGER NOT NULL DEFAULT 0, group_visible INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE oppo_simcard_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, imsi TEXT,"
            + " date INTEGER, deleted INTEGER NOT NULL DEFAULT 0)",
        // one contact per raw contact
        "CREATE TRIGGER raw_contacts_inserted AFTER INSERT ON raw_contacts BEGIN"
            + " UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END",
        "CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts BEGIN"
            + " DELETE FROM data WHERE raw_contact_id = OLD._id; END",
        // the display name follows the structured name
        "CREATE TRIGGER data_name_inserted AFTER INSERT ON data WHEN NEW.mimetype = '"
            + StructuredName.CONTENT_ITEM_TYPE + "' BEGIN"
            + " UPDATE raw_contacts SET display_name = NEW.data1 WHERE _id = NEW.raw_contact_id; END",
        "CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
            + " r.contact_id AS contact_id, r.account_name AS account_name,"
            + " r.account_type AS account_type, r.data_set AS data_set, r.sourceid AS sourceid,"
            + " r.deleted AS deleted, r.display_name AS display_name, r.starred AS starred,"
            + " r.custom_ringtone AS custom_ringtone, r.send_to_voicemail AS send_to_voicemail,"
            + " r.last_time_contacted AS last_time_contacted, r.times_contacted AS times_contacted,"
            + " r.photo_id AS photo_id, d.mimetype AS mimetype, d.res_package AS res_package,"
            + " d.is_read_only AS is_read_only, d.is_primary AS is_primary,"
            + " d.is_super_primary AS is_super_primary, d.data_version AS data_version,"
            + " g.sourceid AS group_sourceid, " + DATA_SELECT
            + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
            + " LEFT JOIN groups g ON d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE
            + "' AND g._id = d.data1",
        "CREATE VIEW view_raw_entities AS SELECT r._id AS _id, r.contact_id AS contact_id,"
            + " r.account_name AS account_name, r.account_type AS account_type,"
            + " r.data_set AS data_set, r.sourceid AS sourceid, r.version AS version,"
            + " r.dirty AS dirty, r.deleted AS deleted, r.starred AS starred,"
            + " r.sync1 AS sync1, r.sync2 AS sync2, r.sync3 AS sync3, r.sync4 AS sync4,"
            + " d._id AS data_id, d.mimetype AS mimetype, d.res_package AS res_package,"
            + " d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
            + " d.data_version AS data_version, g.sourceid AS group_sourceid, " + DATA_SELECT
            + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id"
            + " LEFT JOIN groups g ON d.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE
            + "' AND g._id = d.data1",
        "CREATE VIEW view_contacts AS SELECT contact_id AS _id, display_name,"
            + " starred, custom_ringtone, send_to_voicemail,"
            + " times_contacted, last_time_contacted, photo_id,"
            + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = raw_contacts._id AND mimetype = '"
            + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number"
            + " FROM raw_contacts WHERE deleted = 0",
        // a row per raw contact, with its primary phone number
        "CREATE VIEW view_all_contacts AS SELECT r._id AS _id, r.display_name AS display_name,"
            + " (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '"
            + Phone.CONTENT_ITEM_TYPE + "' ORDER BY is_primary DESC, _id LIMIT 1) AS phone_number,"
            + " r.oppo_sim_sourceid AS oppo_sim_sourceid, r.account_name AS account_name,"
            + " r.account_type AS account_type, r.contact_id AS contact_id, r.deleted AS deleted,"
            + " r.starred AS starred, r.custom_ringtone AS custom_ringtone,"
            + " r.raw_contact_is_read_only AS raw_contact_is_read_only"
            + " FROM raw_contacts r",
    };

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // A null database name makes SQLite keep the tables in memory, so each provider instance
        // starts empty and nothing outlives it, unlike the platform provider, which keeps its data
        // in a file.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String orderBy = sortOrder;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS_ID:
                selection = idSelection("_id", selection);
                selectionArgs = idArgs(uri, selectionArgs);
                // fall through
            case RAW_CONTACTS:
                qb.setTables("raw_contacts");
                break;
            case DATA:
                qb.setTables("view_data");
                break;
            case CONTACTS_ID:
                selection = idSelection("_id", selection);
                selectionArgs = idArgs(uri, selectionArgs);
                // fall through
            case CONTACTS:
                qb.setTables("view_contacts");
                break;
            case GROUPS_ID:
                selection = idSelection("_id", selection);
                selectionArgs = idArgs(uri, selectionArgs);
                // fall through
            case GROUPS:
                qb.setTables("groups");
                break;
            case RAW_CONTACT_ENTITIES:
                qb.setTables("view_raw_entities");
                // the entity iterator reads the rows of one raw contact together
                orderBy = TextUtils.isEmpty(sortOrder) ? "_id, data_id" : sortOrder;
                break;
            case ALL_CONTACTS_ID:
                selection = idSelection("_id", selection);
                selectionArgs = idArgs(uri, selectionArgs);
                // fall through
            case ALL_CONTACTS:
                qb.setTables("view_all_contacts");
                break;
            case SIMCARD_LOGS:
                qb.setTables("oppo_simcard_logs");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return qb.query(mHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, orderBy, uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        final ContentValues v = new ContentValues(values);
        final String table;
        final Uri base;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                table = "raw_contacts";
                base = RawContacts.CONTENT_URI;
                break;
            case DATA:
                table = "data";
                base = Data.CONTENT_URI;
                // Here a display name comes only from a structured name row, built by joinName as
                // the non-empty parts joined by single spaces; the platform provider formats names
                // by locale and falls back to other data such as a phone number or email, while in
                // this stub a raw contact without a structured name keeps a null display name.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString(Data.MIMETYPE))
                        && TextUtils.isEmpty(v.getAsString(StructuredName.DISPLAY_NAME))) {
                    v.put(StructuredName.DISPLAY_NAME, joinName(v));
                }
                break;
            case GROUPS:
                table = "groups";
                base = Groups.CONTENT_URI;
                break;
            case SIMCARD_LOGS:
                table = "oppo_simcard_logs";
                base = uri;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final long id = db.insertOrThrow(table, null, v);
        return ContentUris.withAppendedId(base, id);
    }

    /** The display name of a structured name given in parts: prefix, given, middle, family, suffix. */
    private static String joinName(ContentValues v) {
        final String[] keys = { StructuredName.PREFIX, StructuredName.GIVEN_NAME,
                StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME, StructuredName.SUFFIX };
        final StringBuilder name = new StringBuilder();
        for (String key : keys) {
            final String part = v.getAsString(key);
            if (!TextUtils.isEmpty(part)) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(part);
            }
        }
        return name.length() == 0 ? null : name.toString();
    }

    /**
     * Only raw contact and contact URIs are handled: data and groups updates throw here, though
     * the platform provider accepts them, and values are written as given, with none of the
     * version bump or dirty flag the platform provider sets for a caller that is not a sync
     * adapter.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        final String table;
        String where = selection;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS_ID:
                where = idSelection("_id", selection);
                selectionArgs = idArgs(uri, selectionArgs);
                // fall through
            case RAW_CONTACTS:
                table = "raw_contacts";
                break;
            case CONTACTS_ID:
                where = idSelection("contact_id", selection);
                selectionArgs = idArgs(uri, selectionArgs);
                table = "raw_contacts";
                break;
            case CONTACTS:
                // a contact's _id is its raw contact's _id
                table = "raw_contacts";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.update(table, values, where, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        final int count;
        // Any data URI and the bare groups URI throw here; the platform provider deletes through
        // both.
        switch (MATCHER.match(uri)) {
            // The raw contact row goes at once, and its data rows go with it through the trigger;
            // the platform provider, for a caller that is not a sync adapter, only sets the
            // deleted flag on a raw contact of a synced account.
            case RAW_CONTACTS_ID:
                count = db.delete("raw_contacts", idSelection("_id", selection), idArgs(uri, selectionArgs));
                break;
            case RAW_CONTACTS:
                count = db.delete("raw_contacts", selection, selectionArgs);
                break;
            case CONTACTS_ID:
                count = db.delete("raw_contacts", idSelection("contact_id", selection),
                        idArgs(uri, selectionArgs));
                break;
            case GROUPS_ID: {
                // a group deleted by the user is only marked deleted; its members leave it
                final long id = ContentUris.parseId(uri);
                db.delete("data", "mimetype = ? AND data1 = ?",
                        new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id) });
                final ContentValues v = new ContentValues();
                v.put(Groups.DELETED, 1);
                v.put(Groups.DIRTY, 1);
                count = db.update("groups", v, idSelection("_id", selection), idArgs(uri, selectionArgs));
                break;
            }
            case GROUPS_DEL_ID: {
                // the path for the phone's own (system) groups: the row goes at once
                final long id = ContentUris.parseId(uri);
                db.delete("data", "mimetype = ? AND data1 = ?",
                        new String[] { GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id) });
                count = db.delete("groups", idSelection("_id", selection), idArgs(uri, selectionArgs));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    /** The selection narrowed to the row of the URI's id, which comes first in idArgs. */
    private static String idSelection(String column, String selection) {
        return TextUtils.isEmpty(selection) ? column + " = ?" : column + " = ? AND (" + selection + ")";
    }

    private static String[] idArgs(Uri uri, String[] selectionArgs) {
        final int n = selectionArgs == null ? 0 : selectionArgs.length;
        final String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return RawContacts.CONTENT_ITEM_TYPE;
            case CONTACTS:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case DATA:
                return Data.CONTENT_TYPE;
            case GROUPS:
                return Groups.CONTENT_TYPE;
            case GROUPS_ID:
                return Groups.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }
}
