/*
 * Loads one contact's data rows from the contacts provider and sorts them into a list of entries
 * per data kind. Static factories build an instance and set the detail mask. They then query the
 * Data rows either for one raw contact id, or for every raw contact of an aggregate contact
 * through an IN clause. Each row's mimetype string is mapped to a DataMimetype code and dispatched
 * by getDetails to a reader. The reader builds an entry, appends it to a lazily created list and
 * registers that list in mAllDatas under its mimetype. Lists stay null for kinds that had no rows
 * or were skipped by the mask.
 */
package com.oppo.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.android.contacts.model.ContactsSource;
import com.android.contacts.model.ContactsSource.DataKind;
import com.oppo.contacts.Details.DataMimetype;
import com.oppo.contacts.util.MaskUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OppoContactDetails {
    private static final String TAG = "Pbap_OppoContactDetails";
    private static final boolean DEBUG = false;

    /**
     * Generic data columns that the readers interpret specially: data15 and data14 are read as
     * phone flags, and data12 marks a lunar birthday in event rows.
     */
    public static final String FIELD_OPPO_PRIMARY = "data15";
    public static final String FIELD_SEND_SMS_PRIMARY = "data14";
    public static final String DATA_BIRTHDAY_CALENDAR_TYPE_CLOUMN = "data12";

    public static final String DELIMITERS = ",";

    /**
     * Bit flags combined into mType; phones, emails, names, photos and groups are read whatever
     * the mask, and only GET_OTHER_DETAILS unlocks the remaining kinds.
     */
    public static final int GET_PHONES = 0x08000000; // get all phones
    public static final int GET_OTHER_DETAILS = 0x04000000; // get other details
    public static final int GET_BASIC = GET_PHONES; // get basic info
    public static final int GET_ALL = GET_PHONES | GET_OTHER_DETAILS; // get all info

    private static final String[] GROUP_PROJECT = {
            Groups.TITLE
    };

    private static final int GROUP_TITLE_CLOUMN_INDEX = 0;

    private ContentResolver mResolver;
    private Context mContext;
    /**
     * Set to true by the query methods before any row is dispatched, and never reset, so the mask
     * must be applied before rows are read.
     */
    private boolean mShouldGetDetails = false;
    private int mType = GET_BASIC;
    /**
     * Only stored for getStorage; the query paths do not read it.
     */
    private int mStorage = 0;

    private long mId;
    private long mGroupSourceId;
    private long mPhotoId;
    private long mLastTimeContacted;

    /**
     * Holds the number of the last phone row with IS_PRIMARY equal to 1, or null if no row was
     * primary.
     */
    private String mPrimaryPhone;
    private String mName;
    private String mRingTone;

    private int mStarred;
    private int mSendToVoiceMail;
    private int mTimesContacted;

    private ArrayList<OppoEntry> mPhones;
    private ArrayList<OppoEntry> mEmails;
    private ArrayList<OppoEntry> mIMs;
    private ArrayList<OppoEntry> mPostals;
    private ArrayList<OppoEntry> mOrgs;
    private ArrayList<OppoEntry> mNotes;
    private ArrayList<OppoEntry> mGroups;
    private ArrayList<OppoEntry> mWebs;
    private ArrayList<OppoEntry> mBirthDay;
    private ArrayList<OppoEntry> mEvents;

    /**
     * Each value is the same list object as the matching typed field, so entries added later show
     * up through both getData and the typed getter.
     */
    private HashMap<String, ArrayList<OppoEntry>> mAllDatas;

    public static class OppoEntry extends OppoContactDetailsEntry {

        public OppoEntry(int type, String label, String data, boolean isprimary,
                boolean issuperprimary) {
            super(type, label, data, isprimary, issuperprimary);

        }

        public OppoEntry(String label, String data) {
            super(0, label, data, false, false);
        }

        /**
         * Builds an entry from ContentValues instead of a cursor, using the DataKind's header and
         * body templates for label and data. values must carry IS_PRIMARY and IS_SUPER_PRIMARY,
         * because getAsInteger returns null for a missing key and unboxing it would throw; the
         * type is copied only when the kind names a type column and values contains it.
         */
        public static OppoEntry fromValues(Context context, String mimeType, DataKind kind,
                long rawContactId, long dataId, ContentValues values) {

            final String label = OppoContactDetails.buildActionString(kind, values, false, context);
            final String data = OppoContactDetails.buildDataString(kind, values, context);
            final OppoEntry entry = new OppoEntry(label, data);
            entry.setId(dataId);
            entry.setMimeType(mimeType);

            if ((kind.typeColumn != null) && values.containsKey(kind.typeColumn)) {
                final int type = values.getAsInteger(kind.typeColumn).intValue();
                entry.setType(type);
            }
            int isSuperPri = values.getAsInteger(Data.IS_SUPER_PRIMARY).intValue();
            boolean isSuperPrimary = false;
            if (isSuperPri != 0) {
                isSuperPrimary = true;
            }
            entry.setIsPrimary(values.getAsInteger(Data.IS_PRIMARY).intValue() != 0);
            entry.setIsSuperPrimary(isSuperPrimary);
            return entry;
        }
    }

    /**
     * mAllDatas is created here, so every reader can put into it without a null check.
     */
    protected OppoContactDetails(Context context) {
        mResolver = context.getContentResolver();
        mAllDatas = new HashMap<String, ArrayList<OppoEntry>>();
        mContext = context;
    }

    /**
     * Treats id as a raw contact id: rows are selected by Data.RAW_CONTACT_ID, and storage is only
     * kept for getStorage.
     */
    public static OppoContactDetails getContactDetailsById(Context context, long id, int type,
            int storage) {
        OppoContactDetails details = new OppoContactDetails(context);
        details.setId(id);
        details.setType(type);
        details.setStorage(storage);
        details.getContactDetailsById(id, storage);
        return details;
    }

    /**
     * Treats id as an aggregate contact id and loads the rows of all its raw contacts; if the
     * contact has no raw contacts, nothing is loaded and every list stays null.
     */
    public static OppoContactDetails getContactDetailsByContactId(Context context, long id,
            int type, int storage) {
        OppoContactDetails details = new OppoContactDetails(context);
        details.setId(id);
        details.setType(type);
        details.setStorage(storage);
        details.getContactDetailsById(id);
        return details;
    }

    public static OppoContactDetails getContactDetailsByUri(Context context, int type, Uri uri) {
        // The last path segment of the uri is used as a raw contact id; storage is left at its
        // default of 0.
        long id = ContentUris.parseId(uri);
        OppoContactDetails contact = new OppoContactDetails(context);
        contact.setId(id);
        contact.setType(type);
        contact.getContactDetailsById(id, 0);

        return contact;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getStarred() {
        return mStarred;
    }

    public int getStorage() {
        return mStorage;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public String getRingTone() {
        return mRingTone;
    }

    public String getPrimaryPhone() {
        return mPrimaryPhone;
    }

    public ArrayList<OppoEntry> getPhones() {
        return mPhones;
    }

    public ArrayList<OppoEntry> getEmails() {
        return mEmails;
    }

    public ArrayList<OppoEntry> getIMs() {
        return mIMs;
    }

    public ArrayList<OppoEntry> getPostals() {
        return mPostals;
    }

    public ArrayList<OppoEntry> getOrgs() {
        return mOrgs;
    }

    public ArrayList<OppoEntry> getGroups() {
        return mGroups;
    }

    public ArrayList<OppoEntry> getNotes() {
        return mNotes;
    }

    public ArrayList<OppoEntry> getBirthDays() {
        return mBirthDay;
    }

    public ArrayList<OppoEntry> getWebs() {
        return mWebs;
    }

    public HashMap<String, ArrayList<OppoEntry>> getData() {
        return mAllDatas;
    }

    private void setId(long id) {
        mId = id;
    }

    /**
     * Keeps only the known flag bits and falls back to GET_BASIC when none remain. For example,
     * type 0x1 masks to 0 and becomes GET_PHONES, while GET_ALL is kept as is.
     */
    private void setType(int type) {
        mType = GET_ALL & type;
        if (mType == 0) {
            mType = GET_BASIC;
        }
    }

    private void setStorage(int storage) {
        mStorage = storage;
    }

    /**
     * Resolves an aggregate contact to its raw contact ids and loads all their data rows in a
     * single query.
     */
    private void getContactDetailsById(long contactid) {
        String selection = RawContacts.CONTACT_ID + "=" + contactid;

        Cursor cursor = mResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
        }, selection, null, null);
        if (cursor != null) {
            // The empty case returns early, which guarantees that the loop below appends at least
            // one id, so trimming one character is always safe.
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                // build "(id1,id2,...)" from the raw contact ids
                StringBuffer idsbuf = new StringBuffer();
                idsbuf.append("(");
                while (cursor.moveToNext()) {
                    idsbuf.append(cursor.getString(0));
                    idsbuf.append(DELIMITERS);
                }

                cursor.close();
                // Drops the trailing delimiter. For raw ids 5 and 9 the buffer goes "(5,9," to
                // "(5,9" and then "(5,9)".
                idsbuf.setLength(idsbuf.length() - 1);

                idsbuf.append(")");
                getPhoneContactDetailsByRawIds(idsbuf.toString());
            }
        }
    }

    /**
     * The storage argument does not change the query; all loading goes through the raw-contact-id
     * path.
     */
    private void getContactDetailsById(long id, int storage) {
        getPhoneContactDetailsById(id);
    }

    private void getPhoneContactDetailsById(long id) {
        String selection = Data.RAW_CONTACT_ID + "=" + id;
        Cursor cursor = mResolver.query(Details.PHONE_CONTACT_DETAILS_QUERY_URI,
                Details.PHONE_CONTACT_DETAILS_PROJECTION,
                selection, null, null);
        if (cursor != null) {
            // Must run before the loop, because getDetails reads mShouldGetDetails for every gated
            // row kind.
            if (MaskUtils.isMaskBitSet(mType, GET_OTHER_DETAILS)) {
                mShouldGetDetails = true;
            }

            try {
                while (cursor.moveToNext()) {
                    String mimetype = cursor.getString(Details.DETAILS_MIMETYPE_INDEX);
                    getDetails(cursor, Details.getMimetype(mimetype));
                }
            } finally {
                cursor.close();
            }
        }
    }

    private void getPhoneContactDetailsByRawIds(String ids) {
        // ids is a parenthesized, comma-separated list of numeric raw contact ids built by
        // getContactDetailsById(long), so it can be concatenated directly into the selection.
        String selection = Data.RAW_CONTACT_ID + " IN " + ids;
        Cursor cursor = mResolver.query(Details.PHONE_CONTACT_DETAILS_QUERY_URI,
                Details.PHONE_CONTACT_DETAILS_PROJECTION,
                selection, null, null);
        if (cursor != null) {
            if (MaskUtils.isMaskBitSet(mType, GET_OTHER_DETAILS)) {
                mShouldGetDetails = true;
            }

            try {
                while (cursor.moveToNext()) {
                    String mimetype = cursor.getString(Details.DETAILS_MIMETYPE_INDEX);
                    getDetails(cursor, Details.getMimetype(mimetype));
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Routes one row to its reader according to the mapped mimetype code; codes not listed here
     * are ignored. Gated kinds are read only when mShouldGetDetails is set.
     */
    private void getDetails(Cursor cursor, int type) {
        switch (type) {
            case DataMimetype.MIMETYPE_NAME:
                getNameFromCursor(cursor);
                break;
            case DataMimetype.MIMETYPE_PHONE:
                getPhonesFromCursor(cursor);
                break;
            case DataMimetype.MIMETYPE_EMAIL:
                getEmailsFromCursor(cursor);
                break;
            case DataMimetype.MIMETYPE_POSTAL:
                if (mShouldGetDetails) {
                    getPostalsFromCursor(cursor);
                }
                break;
            case DataMimetype.MIMETYPE_IM:
                if (mShouldGetDetails) {
                    getImsFromCursor(cursor);
                }
                break;
            case DataMimetype.MIMETYPE_ORGNIZATION:
                if (mShouldGetDetails) {
                    getOrgnizationsFromCursor(cursor);
                }
                break;
            case DataMimetype.MIMETYPE_PHOTO:
                // A photo row overwrites any photo id taken earlier from the name row; whichever
                // row comes later in the cursor wins.
                mPhotoId = cursor.getLong(Details.DETAILS_PHOTO_ID_INDEX);
                break;
            case DataMimetype.MIMETYPE_NOTE:
                if (mShouldGetDetails) {
                    getNotesFromCursor(cursor);
                }
                break;
            case DataMimetype.MIMETYPE_GROUPMEMBERSHIP:
                getGroupsFromCursor(cursor);
                break;
            case DataMimetype.MIMETYPE_WEBSITE:
                if (mShouldGetDetails) {
                    getWebsitesFromCursor(cursor);
                }
                break;
            case DataMimetype.MIMETYPE_OPPOEXT_BIRTHDAY:
                if (mShouldGetDetails) {
                    getBirthDayFromCursor(cursor);
                }
                break;
            case DataMimetype.MIMETYPE_EVENT:
                if (mShouldGetDetails) {
                    getEventFromCursor(cursor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Contact-level columns are taken from the name row. When several raw contacts each have a
     * name row, the last one read overwrites the earlier values.
     */
    private void getNameFromCursor(Cursor cursor) {
        mName = cursor.getString(Details.DETAILS_DATA1_INDEX);
        mStarred = cursor.getInt(Details.DETAILS_STARRED_INDEX);
        mPhotoId = cursor.getLong(Details.DETAILS_PHOTO_ID_INDEX);
        mRingTone = cursor.getString(Details.DETAILS_CUSTOM_RINGTONE_INDEX);
        mSendToVoiceMail = cursor.getInt(Details.DETAILS_SEND_TO_VOICEMAIL_INDEX);
        mLastTimeContacted = cursor.getLong(Details.DETAILS_LAST_TIME_CONTACTED_INDEX);
        mTimesContacted = cursor.getInt(Details.DETAILS_TIMES_CONTACTED_INDEX);
        mGroupSourceId = cursor.getLong(Details.DETAILS_GROUP_SOURCEID_INDEX);
    }

    private void getPhonesFromCursor(Cursor cursor) {
        // Flags count only when the column equals exactly 1; any other value, including 0, reads
        // as false.
        final boolean isprimary = (cursor.getInt(Details.DETAILS_IS_PRIMARY_INDEX) == 1);
        final boolean issuperprimary = (cursor.getInt(Details.DETAILS_IS_SUPER_PRIMARY_INDEX) == 1);
        final int oppoPrimary = cursor.getInt(cursor.getColumnIndex(FIELD_OPPO_PRIMARY));
        boolean bIsOppoPrimary;
        if (oppoPrimary == 1) {
            bIsOppoPrimary = true;
        } else {
            bIsOppoPrimary = false;
        }
        final int sendSmsPrimary = cursor.getInt(cursor.getColumnIndex(FIELD_SEND_SMS_PRIMARY));
        boolean bIsSendSmsPrimary = (sendSmsPrimary == 1);

        long id = cursor.getLong(cursor.getColumnIndex(Data._ID));
        int type = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
        String data = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
        // Each primary row overwrites the previous one, so with several primary numbers the last
        // one in cursor order is kept.
        if (isprimary) {
            mPrimaryPhone = data;
        }

        OppoEntry entry = new OppoEntry(type, label, data, isprimary, issuperprimary);
        entry.setMimeType(Phone.CONTENT_ITEM_TYPE);
        entry.setId(id);
        entry.setOppoPrimary(bIsOppoPrimary);
        entry.setSendSmsPrimary(bIsSendSmsPrimary);

        if (mPhones == null) {
            mPhones = new ArrayList<OppoEntry>();
        }
        mPhones.add(entry);
        // Re-putting on every row is harmless, since the key always maps to the same list.
        mAllDatas.put(Phone.CONTENT_ITEM_TYPE, mPhones);
    }

    private void getEmailsFromCursor(Cursor cursor) {
        final boolean isprimary = (cursor.getInt(Details.DETAILS_IS_PRIMARY_INDEX) == 1);
        final boolean issuperprimary = (cursor
                .getInt(Details.DETAILS_IS_SUPER_PRIMARY_INDEX) == 1);
        int type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(Email.LABEL));
        String data = cursor.getString(cursor.getColumnIndex(Email.DATA));
        long id = cursor.getLong(cursor.getColumnIndex(Data._ID));
        OppoEntry entry = new OppoEntry(type, label, data, isprimary, issuperprimary);
        entry.setMimeType(Email.CONTENT_ITEM_TYPE);
        entry.setId(id);
        if (mEmails == null) {
            mEmails = new ArrayList<OppoEntry>();
        }
        mEmails.add(entry);
        mAllDatas.put(Email.CONTENT_ITEM_TYPE, mEmails);
    }

    private void getPostalsFromCursor(Cursor cursor) {
        final boolean isprimary = (cursor.getInt(Details.DETAILS_IS_PRIMARY_INDEX) == 1);
        final boolean issuperprimary = (cursor
                .getInt(Details.DETAILS_IS_SUPER_PRIMARY_INDEX) == 1);
        int type = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(StructuredPostal.LABEL));
        String data = cursor.getString(cursor.getColumnIndex(StructuredPostal.DATA));

        OppoEntry entry = new OppoEntry(type, label, data, isprimary, issuperprimary);
        entry.setMimeType(StructuredPostal.CONTENT_ITEM_TYPE);
        // The id is read by fixed projection index here, not looked up through Data._ID by name as
        // the phone and email readers do.
        long id = cursor.getLong(Details.DETAILS_DATA_ID_INDEX);
        entry.setId(id);
        if (mPostals == null) {
            mPostals = new ArrayList<OppoEntry>();
        }
        mPostals.add(entry);
        mAllDatas.put(StructuredPostal.CONTENT_ITEM_TYPE, mPostals);
    }

    public ArrayList<OppoEntry> getDataListByMimetype(String mimetype) {
        return mAllDatas.get(mimetype);
    }

    /**
     * Creates a new ContactsSource on every call to look up the kind; returns null when the kind
     * has no action header template.
     */
    public static CharSequence buildActionString(Context context, Cursor cursor, String mimeType) {
        final ContactsSource contactsSource = new ContactsSource();
        final DataKind kind = contactsSource.getKindForMimetype(mimeType);
        return kind.actionHeader != null ? kind.actionHeader.inflateUsing(context, cursor) : null;
    }

    /**
     * Returns null when the kind has no body template or the template yields null.
     */
    public static String buildDataString(DataKind kind, ContentValues values, Context context) {
        String res = null;
        if (kind.actionBody != null) {
            CharSequence actionBody = kind.actionBody.inflateUsing(context, values);

            if (actionBody != null) {
                res = actionBody.toString();
            }
        }
        return res;
    }

    /**
     * With lowerCase set, the header is lowercased using the default locale.
     */
    public static String buildActionString(DataKind kind, ContentValues values, boolean lowerCase,
            Context context) {
        String res = null;
        if (kind.actionHeader != null) {
            CharSequence actionHeader = kind.actionHeader.inflateUsing(context, values);

            if (actionHeader != null) {
                res = lowerCase ? actionHeader.toString().toLowerCase() : actionHeader.toString();
            }
        }
        return res;
    }

    private void getImsFromCursor(Cursor cursor) {
        final boolean isprimary = (cursor.getInt(Details.DETAILS_IS_PRIMARY_INDEX) == 1);
        final boolean issuperprimary = (cursor
                .getInt(Details.DETAILS_IS_SUPER_PRIMARY_INDEX) == 1);
        final int type = cursor.getInt(cursor.getColumnIndex(Im.TYPE));
        String data = cursor.getString(cursor.getColumnIndex(Im.DATA));
        String protocol = cursor.getString(cursor.getColumnIndex(Im.PROTOCOL));
        // The label comes from the IM kind's header template inflated from the current cursor row;
        // a null result becomes an empty string.
        CharSequence charLabel = buildActionString(mContext, cursor, Im.CONTENT_ITEM_TYPE);
        String label;

        if (charLabel == null) {
            label = "";
        } else {
            label = charLabel.toString();
        }

        // No data id is set on IM entries, so getId returns 0 for them.
        OppoEntry entry = new OppoEntry(type, label, data, isprimary, issuperprimary);
        entry.setProtocol(protocol);
        entry.setMimeType(Im.CONTENT_ITEM_TYPE);

        if (mIMs == null) {
            mIMs = new ArrayList<OppoEntry>();
        }
        mIMs.add(entry);
        mAllDatas.put(Im.CONTENT_ITEM_TYPE, mIMs);
    }

    private void getOrgnizationsFromCursor(Cursor cursor) {
        final boolean isprimary = (cursor.getInt(Details.DETAILS_IS_PRIMARY_INDEX) == 1);
        final boolean issuperprimary = (cursor
                .getInt(Details.DETAILS_IS_SUPER_PRIMARY_INDEX) == 1);
        int type = cursor.getInt(cursor.getColumnIndex(Organization.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(Organization.LABEL));
        String company = cursor.getString(cursor.getColumnIndex(Organization.COMPANY));
        String title = cursor.getString(cursor.getColumnIndex(Organization.TITLE));
        // Combines company and title. For example, "Acme" and "Engineer" give "Acme,Engineer", a
        // title alone gives "Engineer", and with no title the company value is kept even if it is
        // null or empty.
        String data = company;
        if (TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(title)) {
                data = title;
            }
        } else {
            if (!TextUtils.isEmpty(title)) {
                data += DELIMITERS + title;
            }
        }

        OppoEntry entry = new OppoEntry(type, label, data, isprimary, issuperprimary);
        entry.setMimeType(Organization.CONTENT_ITEM_TYPE);

        if (mOrgs == null) {
            mOrgs = new ArrayList<OppoEntry>();
        }
        mOrgs.add(entry);
        mAllDatas.put(Organization.CONTENT_ITEM_TYPE, mOrgs);
    }

    private void getNotesFromCursor(Cursor cursor) {
        String data = cursor.getString(cursor.getColumnIndex(Note.NOTE));
        // Notes carry no type, label, flags or id; only the note text is kept.
        OppoEntry entry = new OppoEntry(0, null, data, false, false);
        entry.setMimeType(Note.CONTENT_ITEM_TYPE);

        if (mNotes == null) {
            mNotes = new ArrayList<OppoEntry>();
        }
        mNotes.add(entry);
        mAllDatas.put(Note.CONTENT_ITEM_TYPE, mNotes);
    }

    private void getGroupsFromCursor(Cursor cursor) {
        long groupId = cursor.getLong(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
        // The data string is the group's row id, and the group title becomes the label.
        String data = String.valueOf(groupId);
        long id = cursor.getLong(Details.DETAILS_DATA_ID_INDEX);

        Uri groupUri = ContentUris.withAppendedId(Groups.CONTENT_URI, groupId);
        // Makes one extra query per membership row; if the group row is missing, the title stays
        // null.
        Cursor titleCusor = mContext.getContentResolver().query(groupUri, GROUP_PROJECT, null,
                null, null);
        String title = null;
        if (titleCusor != null) {
            if (titleCusor.moveToFirst()) {
                title = titleCusor.getString(GROUP_TITLE_CLOUMN_INDEX);
            }
            titleCusor.close();
        }
        OppoEntry entry = new OppoEntry(0, title, data, false, false);
        entry.setId(id);
        entry.setMimeType(GroupMembership.CONTENT_ITEM_TYPE);

        if (mGroups == null) {
            mGroups = new ArrayList<OppoEntry>();
        }
        mGroups.add(entry);
        mAllDatas.put(GroupMembership.CONTENT_ITEM_TYPE, mGroups);
    }

    private void getWebsitesFromCursor(Cursor cursor) {
        final int type = cursor.getInt(cursor.getColumnIndex(Website.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(Website.LABEL));
        String data = cursor.getString(cursor.getColumnIndex(Website.URL));
        OppoEntry entry = new OppoEntry(type, label, data, false, false);
        entry.setMimeType(Website.CONTENT_ITEM_TYPE);

        if (mWebs == null) {
            mWebs = new ArrayList<OppoEntry>();
        }
        mWebs.add(entry);
        mAllDatas.put(Website.CONTENT_ITEM_TYPE, mWebs);
    }

    private void getBirthDayFromCursor(Cursor cursor) {
        // Reads the birthday from fixed columns data12 through data15 as type, day, month and
        // year, then formats it with the device's date format.
        final int type = cursor.getInt(Details.DETAILS_DATA12_INDEX);
        final int day = cursor.getInt(Details.DETAILS_DATA13_INDEX);
        final int month = cursor.getInt(Details.DETAILS_DATA14_INDEX);
        final int year = cursor.getInt(Details.DETAILS_DATA15_INDEX);
        final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(mContext);
        // Date takes the year minus 1900 and a month where 0 means January. For example, stored
        // year 1990, month 4 and day 7 become Date(90, 4, 7), which is 7 May 1990.
        Date date = new Date(year - 1900, month, day);
        String data = df.format(date);

        OppoEntry entry = new OppoEntry(type, null, data, false, false);
        entry.setMimeType(Details.OPPO_BIRTHDAY_CONTENT_ITEM_TYPE);

        if (mBirthDay == null) {
            mBirthDay = new ArrayList<OppoEntry>();
        }
        mBirthDay.add(entry);
        mAllDatas.put(Details.OPPO_BIRTHDAY_CONTENT_ITEM_TYPE, mBirthDay);
    }

    private void getEventFromCursor(Cursor cursor) {
        String dateString = cursor.getString(cursor.getColumnIndex(Event.START_DATE));
        int type = cursor.getInt(cursor.getColumnIndex(Event.TYPE));
        String label = cursor.getString(cursor.getColumnIndex(Event.LABEL));
        // Read for every event row but applied only to birthdays, where a value of 1 sets the
        // entry's primary flag.
        int isLunar = cursor.getInt(cursor.getColumnIndex(DATA_BIRTHDAY_CALENDAR_TYPE_CLOUMN));
        long id = cursor.getLong(cursor.getColumnIndex(Data._ID));
        OppoEntry entry;

        // for birthdays the primary flag marks a lunar calendar date
        if (Event.TYPE_BIRTHDAY == type) {
            entry = new OppoEntry(type, label, dateString, isLunar == 1, false);
        } else {
            entry = new OppoEntry(type, label, dateString, false, false);
        }
        entry.setMimeType(Event.CONTENT_ITEM_TYPE);
        entry.setId(id);
        if (mEvents == null) {
            mEvents = new ArrayList<OppoEntry>();
        }
        mEvents.add(entry);
        if (mAllDatas == null) {
            mAllDatas = new HashMap<String, ArrayList<OppoEntry>>();
        }
        // mEvents is the same list object each time, so putting it once is enough for later
        // appends to be visible through mAllDatas.
        if (!mAllDatas.containsKey(Event.CONTENT_ITEM_TYPE)) {
            mAllDatas.put(Event.CONTENT_ITEM_TYPE, mEvents);
        }
    }

}
