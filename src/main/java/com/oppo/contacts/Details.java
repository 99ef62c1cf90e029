/*
 * Describes how rows of the contacts provider's Data table are read and classified. The projection
 * array fixes the column order of a query cursor, and each DETAILS_*_INDEX constant must equal its
 * column's position in that array, so reading a cursor by these indexes stays correct only while
 * both lists change together. getMimetype turns a row's MIMETYPE value into one of the
 * DataMimetype int codes, so callers can branch on an int instead of comparing strings.
 */
package com.oppo.contacts;

import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

class Details {

    /**
     * Data rows for all raw contacts; queries against it are meant to use the projection below.
     */
    public static final Uri PHONE_CONTACT_DETAILS_QUERY_URI = ContactsContract.Data.CONTENT_URI;

    /**
     * Custom item type for a birthday row, matched by getMimetype alongside the standard data
     * kinds.
     */
    public static final String OPPO_BIRTHDAY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/oppo_ext_birthday";

    /**
     * Order matters: each element's position is the cursor column index named by the constants
     * below, for example DATA1 sits at position 13, so DETAILS_DATA1_INDEX is 13. The generic
     * DATA1 to DATA15 columns hold kind-specific values whose meaning depends on the MIMETYPE at
     * position 12.
     */
    public static final String[] PHONE_CONTACT_DETAILS_PROJECTION = {
            Data._ID, // 0
            Data.RAW_CONTACT_ID, // 1
            Data.CUSTOM_RINGTONE, // 2
            Data.SEND_TO_VOICEMAIL, // 3
            Data.LAST_TIME_CONTACTED, // 4
            Data.TIMES_CONTACTED, // 5
            Data.STARRED, // 6
            Data.DISPLAY_NAME, // 7
            Data.PHOTO_ID, // 8
            GroupMembership.GROUP_SOURCE_ID, // 9
            Data.IS_PRIMARY, // 10
            Data.IS_SUPER_PRIMARY, // 11
            Data.MIMETYPE, // 12
            Data.DATA1, // 13
            Data.DATA2, // 14
            Data.DATA3, // 15
            Data.DATA4, // 16
            Data.DATA5, // 17
            Data.DATA6, // 18
            Data.DATA7, // 19
            Data.DATA8, // 20
            Data.DATA9, // 21
            Data.DATA10, // 22
            Data.DATA11, // 23
            Data.DATA12, // 24
            Data.DATA13, // 25
            Data.DATA14, // 26
            Data.DATA15 // 27
    };

    /**
     * Each index equals its column's position in PHONE_CONTACT_DETAILS_PROJECTION; inserting a
     * column there shifts every later index.
     */
    public static final int DETAILS_DATA_ID_INDEX = 0;
    public static final int DETAILS_RAW_CONTACT_ID_INDEX = 1;
    public static final int DETAILS_CUSTOM_RINGTONE_INDEX = 2;
    public static final int DETAILS_SEND_TO_VOICEMAIL_INDEX = 3;
    public static final int DETAILS_LAST_TIME_CONTACTED_INDEX = 4;
    public static final int DETAILS_TIMES_CONTACTED_INDEX = 5;
    public static final int DETAILS_STARRED_INDEX = 6;
    public static final int DETAILS_DISPLAY_NAME_INDEX = 7;
    public static final int DETAILS_PHOTO_ID_INDEX = 8;
    public static final int DETAILS_GROUP_SOURCEID_INDEX = 9;
    public static final int DETAILS_IS_PRIMARY_INDEX = 10;
    public static final int DETAILS_IS_SUPER_PRIMARY_INDEX = 11;
    public static final int DETAILS_MIMETYPE_INDEX = 12;
    public static final int DETAILS_DATA1_INDEX = 13;
    public static final int DETAILS_DATA2_INDEX = 14;
    public static final int DETAILS_DATA3_INDEX = 15;
    public static final int DETAILS_DATA4_INDEX = 16;
    public static final int DETAILS_DATA5_INDEX = 17;
    public static final int DETAILS_DATA6_INDEX = 18;
    public static final int DETAILS_DATA7_INDEX = 19;
    public static final int DETAILS_DATA8_INDEX = 20;
    public static final int DETAILS_DATA9_INDEX = 21;
    public static final int DETAILS_DATA10_INDEX = 22;
    public static final int DETAILS_DATA11_INDEX = 23;
    public static final int DETAILS_DATA12_INDEX = 24;
    public static final int DETAILS_DATA13_INDEX = 25;
    public static final int DETAILS_DATA14_INDEX = 26;
    public static final int DETAILS_DATA15_INDEX = 27;

    /**
     * Int codes returned by getMimetype; MIMETYPE_IGNORE (-1) marks an unrecognized kind, and the
     * codes 0 to 11 are all distinct.
     */
    public interface DataMimetype {
        int MIMETYPE_IGNORE = -1;
        int MIMETYPE_NAME = 0;
        int MIMETYPE_PHONE = 1;
        int MIMETYPE_EMAIL = 2;
        int MIMETYPE_POSTAL = 3;
        int MIMETYPE_IM = 4;
        int MIMETYPE_ORGNIZATION = 5;
        int MIMETYPE_PHOTO = 6;
        int MIMETYPE_NOTE = 7;
        int MIMETYPE_GROUPMEMBERSHIP = 8;
        int MIMETYPE_WEBSITE = 9;
        int MIMETYPE_OPPOEXT_BIRTHDAY = 10;
        int MIMETYPE_EVENT = 11;
    }

    /**
     * Compares the argument with each known item type in turn as constant.equals(mimetype), so a
     * null argument matches no branch and yields MIMETYPE_IGNORE instead of throwing. For example,
     * Phone.CONTENT_ITEM_TYPE returns 1, the custom birthday type returns 10, and any unlisted
     * type returns -1.
     */
    public static int getMimetype(String mimetype) {
        // Kept as the result when no branch below matches.
        int mimetypeId = DataMimetype.MIMETYPE_IGNORE;
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_NAME;
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_PHONE;
        } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_EMAIL;
        } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_POSTAL;
        } else if (Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_IM;
        } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_ORGNIZATION;
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_PHOTO;
        } else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_NOTE;
        } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_GROUPMEMBERSHIP;
        } else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_WEBSITE;
        } else if (OPPO_BIRTHDAY_CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_OPPOEXT_BIRTHDAY;
        } else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
            mimetypeId = DataMimetype.MIMETYPE_EVENT;
        }
        return mimetypeId;
    }

}
