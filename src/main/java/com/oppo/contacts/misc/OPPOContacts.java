/*
 * Gathers the constants that the contacts code shares: intent actions, intent extra keys,
 * broadcast actions, preference keys, provider column names and content URIs built on the contacts
 * authority. Nested static classes group related strings, so callers write forms such as
 * OppoKey.SRC_ACCOUNT or OPPO_UI.PICK_ONE_CONTACT. The class holds no instance state, and every
 * field is static. Three static helpers decide whether an Account or an account type is the SIM or
 * the device account by comparing it with the fixed name and type strings. Actions, extras and
 * columns match only on exact string equality, so both sides of any exchange must use the same
 * constant.
 */
package com.oppo.contacts.misc;

import android.accounts.Account;
import android.net.Uri;
import android.provider.ContactsContract;

public class OPPOContacts {
    /**
     * This is a compile-time constant set to true. Javac inlines it into callers, so any branch
     * guarded by it is compiled in, and a change takes effect only after those callers are
     * recompiled.
     */
    public static final boolean ENABLE_DEBUG = true;

    public static final int VIEW_CONTACT_CHANGE = 10001;
    public static final int VIEW_CONTACT_UNCHANGE = 10002;

    public static final int IMPORT_TYPE = 1;
    public static final int TRANSPORT_TYPE = 2;
    
    /**
     * These three distinct codes, 1 to 3, sit alongside the KEY_CANCEL_TYPE key string. Unlike the
     * constants around them they are not final, so they are read at run time rather than inlined.
     */
    public static int CANCEL_TYPE = 1;
    public static int FINISH_TYPE = 2;
    public static int ERROR_TYPE = 3;
    public static String KEY_CANCEL_TYPE = "key_cancel_type";
    /**
     * Broadcast actions match by exact string equality. The values, including the spelling
     * INPUT_WINDOW_HIDDED, must stay as they are, or matching breaks with any code that uses the
     * literal string.
     */
    public static final String MESSAGE_SIM_PHONEBOOK_READY = "com.android.phone.msg_sim_pb_ready";
    
    public static final String MESSAGE_IME_KEYPAD_SHOW = "com.oppo.android.INPUT_WINDOW_SHOWN";
    public static final String MESSAGE_IME_KEYPAD_HIDE = "com.oppo.android.INPUT_WINDOW_HIDDED";
    public static final String BROCAST_SELF_HIDE_IME = "brocast_self_hide_ime";

    public static final String OPPO_DISPLAY_CHANGED_BROADCAST = "com.oppo.contacts.display_settings_changed";
    public static final String UPDATE_CONTACTS_CURRENT_ACCOUNT = "com.oppo.contacts.update_contacts_current_account";

    public static final String PACKAGE_NAME_CALL = "com.oppo.aidial";
    public static final String PACKAGE_NAME_SMS = "com.android.mms";
    public static final String PACKAGE_NAME_CONTACTS = "com.android.contacts";

    /**
     * These columns have no constant in the public ContactsContract API. Queries naming them work
     * only against a provider that defines columns with exactly these names.
     */
    public static final String OPPO_COLUMN_STARRED_MOVE_FLAG = "starred_move_flag";
    public static final String OPPO_COLUMN_STARRED_POSITION = "starred_position";
    public static final String OPPO_COLUMN_IS_DEFAULT = "is_default";
    public static final String OPPO_COLUMN_SIM_IMSI = "imsi";
    public static final String OPPO_COLUMN_IS_SIMCONTACT = "is_simcontact";
    public static final String OPPO_COLUMN_LOG_TYPE = "log_type";
    public static final String OPPO_COLUMN_PHONENUMBER = "phone_number";


    public final static String OPPO_SIM_SOURCEID = "oppo_sim_sourceid";

    public final static int OPPO_LISTVIEW_DEFAULT_ITEM_HEIGHT_PIXEL = 90;
    public static final String PREF_OPPO_CONTACTS = "oppo_contacts";

    /**
     * This is the fixed name and type pair of the device account. isPhoneAccount requires both
     * values to match.
     */
    public static final String OPPO_ACCOUNT_NAME = "oppo";
    public static final String OPPO_ACCOUNT_TYPE = "com.oppo.contacts.device";

    /**
     * isSimAccount and isSimCardContact compare only the type, so SIM_ACCOUNT_NAME plays no part
     * in either check.
     */
    public static final String SIM_ACCOUNT_NAME = "simcard";
    public static final String SIM_ACCOUNT_TYPE = "com.oppo.contacts.sim";
    
    /**
     * Only the type is checked, so an Account with any name and type SIM_ACCOUNT_TYPE returns
     * true. Calling equals on the constant makes a null type return false, but a null account
     * throws NullPointerException when account.type is read.
     */
    public static boolean isSimAccount(Account account) {
        return SIM_ACCOUNT_TYPE.equals(account.type);
    }

    /**
     * Both fields must match. An account with type OPPO_ACCOUNT_TYPE and any other name returns
     * false. Because equals is called on the constants, a null name or type gives false rather
     * than throwing.
     */
    public static boolean isPhoneAccount(Account account) {
        return OPPO_ACCOUNT_NAME.equals(account.name) && OPPO_ACCOUNT_TYPE.equals(account.type);
    }

    /**
     * Works on plain strings instead of an Account. account_name is accepted but ignored, and a
     * null account_type returns false.
     */
    public static boolean isSimCardContact(String account_name, String account_type) {
        return SIM_ACCOUNT_TYPE.equals(account_type);
    }

    public static final int OPPO_MAX_SMS_ADDRESSEE = 300;

    /**
     * Class for the columns not defined in ContactsContract
     */
    public static final class Columns {
        /**
         * These are raw column names for which ContactsContract exposes no constant. Their values
         * must equal the provider's column names exactly.
         */
        public static final String RAW_CONTACTS_AGGREGATION_NEEDED = "aggregation_needed";
        public static final String DATA_MIMETYPE_ID = "mimetype_id";
    }

    /**
     * When using Contacts to import external vCard, it may consist of several
     * vCard. vCard with same name may already exist in Contacts, so we can
     * select an operation to decide whether to overwrite, skip or treat as a
     * new different contact.
     */
    public static final class SameNameOpResult {
        /**
         * This is the only negative code, so a test of result < 0 separates failure from the three
         * positive outcomes 1, 2 and 3.
         */
        public static final int OPERATION_FAILED = -1;
        /** Insert vCard successfully */
        public static final int INSERT_SUCCESS = 1;
        /** User chooses to overwrite the existing vCard */
        public static final int OVERWRITE_SUCCESS = 2;
        /** User chooses to skip the current vCard */
        public static final int SKIP_CURRENT_ONE = 3;
    }

    /**
     * When there exist some vCard with same name, each entry should decide what
     * to do with other vCard with same name.
     */
    public static final class SameNamePolicy {
        /** Just treat all vCard as a new one */
        public static final int TREAT_AS_NEW = 0;
        /** User chooses to overwrite the existing vCard */
        public static final int DO_OVERWRITE = 1;
        /** User chooses to skip the current vCard */
        public static final int SKIP_CURRENT = 2;
    }

    // for Intent.putExtra(key,value)
    public static final class OppoKey {
        /**
         * Extras match by value, not by constant name. SELECTED_CONTACTS holds "NEW_RET_CONTACTS",
         * while SMS_SELECTED_CONTACTS below holds "SELECTED_CONTACTS", so the two names refer to
         * different extras.
         */
        public static final String SELECTED_CONTACTS = "NEW_RET_CONTACTS";
        public static final String OLD_STARRED_CONTACTS = "OLD_STARRED_CONTACTS";

        public static final String PRE_MARKED_CONTACTS = "PRE_MARKED_CONTACTS";
        public static final String NEW_MARKED_CONTACTS = "NEW_MARKED_CONTACTS";

        public static final String EXCLUDE_CONTACT_ID = "EXCLUDE_CONTACT_ID";

        public static final String GROUPS_IDS_ARRAY = "GROUPS_IDS_ARRAY";
        public static final String OPPO_DELETE_GROUP_ID = "OPPO_DELETE_GROUP_ID";
        
        
        public static final String FILE_NAME = "FILE_NAME";
        public static final String SMS_SELECTED_CONTACTS = "SELECTED_CONTACTS";
        public static final String IGNORE_URI_FOR_DIAL = "IGNORE_URI_FOR_DIAL";

        public final static String CUSTOM_RINGTONE = "CONTACTS_RINGTONE";

        public static final String OPPO_EMAILS = "OPPO_EMAILS";

        public static final String CONTACTS_IDS_ARRAY = "CONTACTS_IDS_ARRAY";

        /**
         * Each key is only a string. A sender and a reader must use the same constant, or getExtra
         * on the reading side finds nothing under its key.
         */
        public static final String SRC_ACCOUNT = "SRC_ACCOUNT";
        public static final String DEST_ACCOUNT = "DEST_ACCOUNT";
        public static final String ACCOUNT_TO_DELETE = "ACCOUNT_TO_DELETE";
        public static final String IS_DELETE = "IS_DELETE";

        public static final String CONTACT_VCARD_DATA = "OPPO_VCARD_DATA";
        public static final String CONTACT_VCARD_NAME = "OPPO_VCARD_NAME";
        public static final String CONTACT_VCARD_FILE = "OPPO_VCARD_FILE";
        public static final String CONTACT_NAME = "CONTACT_NAME";

        public static final String SHOW_ONLY_PHONE_CONTACTS = "SHOW_ONLY_PHONE_CONTACTS";

        /**
         * SAME_NAME_POLICY (value "SAME_NAME_POLICY") and KEY_SAME_NAME_POLICY (value
         * "key_same_name_policy") are different keys. A value written under one is not found when
         * read under the other.
         */
        public static final String SAME_NAME_POLICY = "SAME_NAME_POLICY";

        public static final String OPPO_PWD_CHECK_FLAG = "OPPO_PWD_CHECK_FLAG";

        public static final String SEARCH_TEXT = "SEARCH_TEXT";

        /**
         * Unlike the upper-case keys above, these three use lower-case values that differ from
         * their constant names. For example, KEY_FILES_RETURNED is "absolutepath".
         */
        public static final String KEY_CONTACT_ACCOUNT = "import_account";
        public static final String KEY_FILES_RETURNED = "absolutepath";
        public static final String KEY_SAME_NAME_POLICY = "key_same_name_policy";
    }

    // for Intent.setAction with custom action
    public static final class OPPO_UI {

        /**
         * For an implicit intent, resolution needs an intent filter that lists exactly this action
         * string. Renaming the constant is harmless, but changing its value is not.
         */
        public static final String PICK_ONE_CONTACT = "com.oppo.contacts.ui.PICK_ONE_CONTACT";

        public static final String PICK_ONE_CONTACT_FOR_NEW_NUMBER = "com.oppo.contacts.ui.PICK_ONE_CONTACT_FOR_NEW_NUMBER";

        public static final String PICK_ONE_CONTACT_DATA = "com.oppo.contacts.ui.PICK_ONE_CONTACT_DATA";

        public static final String PICK_ONE_STARRED_CONTACT = "com.oppo.contacts.ui.PICK_ONE_STARRED_CONTACT";

        public static final String PICK_ONE_STARRED_CONTACT_DATA = "com.oppo.contacts.ui.PICK_ONE_STARRED_CONTACT_DATA";

        public static final String PICK_ONE_SEARCHED_CONTACT_URI = "com.oppo.contacts.ui.PICK_ONE_SEARCHED_CONTACT_URI";

        public static final String OPPO_SELECT_CONTACTS_ADD_TO_STARRED = "com.oppo.contacts.ui.OPPO_SELECT_CONTACTS_ADD_TO_STARRED";

        public static final String OPPO_SELECT_CONTACTS_ADD_TO_GROUP = "com.oppo.contacts.ui.OPPO_SELECT_CONTACTS_ADD_TO_GROUP";

        /**
         * The value itself is spelled DELELE, and filters match the string rather than the
         * constant name. OPPO_CONTACTS_PROC.DELETE_USER_DEFINED_GROUP reuses this exact value.
         */
        public static final String OPPO_DELELE_GROUP = "com.oppo.contacts.ui.OPPO_DELELE_GROUP";
        public static final String OPPO_SELECT_CONTACTS_AS_SMS_ADDRESS = "com.oppo.contacts.ui.OPPO_SELECT_CONTACTS_AS_SMS_ADDRESS";
        public static final String OPPO_GET_CONTACTS_PHONES_FOR_SMS_2 = "com.oppo.contacts.ui.OPPO_GET_CONTACTS_PHONES_FOR_SMS_2";
        public static final String OPPO_GET_GROUPS_CONTACTS_PHONES_FOR_SMS = "com.oppo.contacts.ui.OPPO_GET_GROUPS_CONTACTS_PHONES_FOR_SMS";
        public static final String LIST_SELECT_GROUPS = "com.oppo.contacts.ui.LIST_SELECT_GROUPS";
        public static final String LIST_ALL_GROUPS = "com.oppo.contacts.ui.LIST_ALL_GROUPS";

        public static final String LIST_DEFAULT_CONTACTS = "com.oppo.contacts.ui.LIST_DEFAULT_CONTACTS";
        public static final String LIST_STARRED_CONTACTS = "com.oppo.contacts.ui.LIST_STARRED_CONTACTS";
        public static final String MARK_DEFAULT_CONTACTS = "com.oppo.contacts.ui.MARK_DEFAULT_CONTACTS";
        public static final String MARK_STARRED_CONTACTS = "com.oppo.contacts.ui.MARK_STARRED_CONTACTS";
        public static final String LIST_SEARCHED_CONTACTS = "com.oppo.contacts.ui.LIST_SEARCHED_CONTACTS";
        public static final String MARK_SEARCHED_CONTACTS = "com.oppo.contacts.ui.MARK_SEARCHED_CONTACTS";
        public static final String LIST_SEARCHED_CONTACTS_IN_MARK_MODE = "com.oppo.contacts.ui.LIST_SEARCHED_CONTACTS_IN_MARK_MODE";

        public static final String LIST_SEARCHED_GROUP_MEMBER_CONTACTS = "com.oppo.contacts.ui.LIST_SEARCHED_GROUP_MEMBER_CONTACTS";
        public static final String LIST_MARK_SEARCH_GROUP_MEMBER_CONTACTS = "com.oppo.contacts.ui.LIST_MARK_SEARCH_GROUP_MEMBER_CONTACTS";

        public static final String OPPO_SELECT_CONTACTS_SET_RINGTONE = "com.oppo.contacts.ui.OPPO_SELECT_CONTACTS_SET_RINGTONE";
        public static final String OPPO_SELECT_CONTACTS_RETURN_DATA = "com.oppo.contacts.ui.OPPO_SELECT_CONTACTS_RETURN_DATA";
        public static final String OPPO_SELECT_CONTACTS_RETURN_IDS = "com.oppo.contacts.ui.OPPO_SELECT_CONTACTS_RETURN_IDS";

        public static final String DRAG_STARRED_CONTACTS = "com.oppo.contacts.ui.DRAG_STARRED_CONTACTS";
        public static final String OPPO_COPY_SINGLE_CONTACT = "com.oppo.contacts.ui.OPPO_COPY_SINGLE_CONTACT";

        public static final String OPPO_PICK_ONE_CONTACT_PHONENUMBER = "com.oppo.contacts.ui.OPPO_PICK_ONE_CONTACT_PHONENUMBER";
        public static final String OPPO_PICK_ONE_CONTACT_EMAIL = "com.oppo.contacts.ui.OPPO_PICK_ONE_CONTACT_EMAIL";

        public static final String OPPO_PICK_ONE_CONTACT_AS_VCARD_FILE = "com.oppo.contacts.ui.OPPO_PICK_ONE_CONTACT_AS_VCARD_FILE";
        public static final String OPPO_PICK_ONE_CONTACT_AS_VCARD_DATA = "com.oppo.contacts.ui.OPPO_PICK_ONE_CONTACT_AS_VCARD_DATA";

        /**
         * These share their suffix with COPY_ and MOVE_CONTACTS_BETWEEN_ACCOUNTS in
         * OPPO_CONTACTS_PROC, but the .ui. and .proc. segments make them separate actions.
         */
        public static final String UI_COPY_CONTACTS_BETWEEN_ACCOUNTS = "com.oppo.contacts.ui.UI_COPY_CONTACTS_BETWEEN_ACCOUNTS";
        public static final String UI_MOVE_CONTACTS_BETWEEN_ACCOUNTS = "com.oppo.contacts.ui.UI_MOVE_CONTACTS_BETWEEN_ACCOUNTS";

        public static final String OPPO_PRIVACY_CHECK_BEFORE_SMS = "com.oppo.contacts.ui.OPPO_PRIVACY_CHECK_BEFORE_SMS";
        
        public static final String TEST_OPPO_CONTACTS = "com.oppo.contacts.ui.TEST_OPPO_CONTACTS";
        public static final String TEST_OPPO_CONTACTS_2 = "com.oppo.contacts.ui.TEST_OPPO_CONTACTS_2";
    }

    // for Intent.setAction with custom action
    public static final class OPPO_CONTACTS_PROC {

        /**
         * Most actions here carry a .proc. segment. DELETE_USER_DEFINED_GROUP and
         * OPPO_EXPORT_RESUME are the two that do not.
         */
        public static final String SHOW_PROCESS_DIALOG = "com.oppo.contacts.proc.SHOW_PROCESS_DIALOG";
        public static final String COPY_CONTACTS_BETWEEN_ACCOUNTS = "com.oppo.contacts.proc.COPY_CONTACTS_BETWEEN_ACCOUNTS";
        public static final String MOVE_CONTACTS_BETWEEN_ACCOUNTS = "com.oppo.contacts.proc.MOVE_CONTACTS_BETWEEN_ACCOUNTS";

        public static final String ADD_CONTACTS_TO_STARRED = "com.oppo.contacts.proc.ADD_CONTACTS_TO_STARRED";

        public static final String SHOW_AGGRETION_DIALOG = "com.oppo.contacts.proc.SHOW_AGGRETION_DIALOG";

        /**
         * This holds the same string as OPPO_UI.OPPO_DELELE_GROUP, so an intent built with either
         * constant carries an identical action and cannot be told apart.
         */
        public static final String DELETE_USER_DEFINED_GROUP = "com.oppo.contacts.ui.OPPO_DELELE_GROUP";

        public static final String SET_RINGTONE_TO_CONTACTS = "com.oppo.contacts.proc.SET_RINGTONE_TO_CONTACTS";

        public static final String DELETE_SELECTED_PHONE_SIM_CONTACTS = "com.oppo.contacts.proc.DELETE_SELECTED_PHONE_SIM_CONTACTS";

        public static final String DELETE_PHONE_CONTACTS_ACCOUNT = "com.oppo.contacts.proc.DELETE_PHONE_CONTACTS_ACCOUNT";
        
        /**
         * This action uses an intent.action style prefix rather than the package-style .proc.
         * prefix of most of its neighbours.
         */
        public static final String OPPO_EXPORT_RESUME = "oppo.intent.action.OPPO_EXPORT_RESUME";
    }

    /**
     * This is a key for a stored preference. Any reader and writer must share this constant to
     * reach the same entry.
     */
    public final static class Prefs {
        public final static String EXPORT_NAME_INDEX = "EXPORT_NAME_INDEX";
    }

    /**
     * The two ids are 1 and 2. Code that stores or compares them relies on the values staying
     * distinct.
     */
    public final static class ShortCutId {
        public final static int FIRST = 1;
        public final static int SECOND = 2;
    }

    /**
     * The update keys newTag and newNumber pair with the tag and number column keys below, so the
     * name column is keyed "tag", not "name".
     */
    public static final String SIM_TABLE_UPDATE_NEW_NAME = "newTag";
    public static final String SIM_TABLE_UPDATE_NEW_NUMBER = "newNumber";

    public static final String SIM_TABLE_CONTACT_ID = "id";
    public static final String SIM_TABLE_CONTACT_NUMBER = "number";
    public static final String SIM_TABLE_CONTACT_NAME = "tag";

    /**
     * This is a fixed content URI on the icc authority with path adn_sub1. Queries built on it
     * reach that one path only.
     */
    public static final Uri SIM_CONTENT_URI = Uri.parse("content://icc/adn_sub1");

    // OPPO content Uri
    public static final Uri ALL_CONTACTS_VIEW_CONTENT_URI = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "oppo_all_contacts");
    public static final Uri SIMCARD_LOGS_CONTENT_URI = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "oppo_simcard_logs");
    public static final Uri CALL_SMS_LOGS_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
            "oppo_sms_calls_log");

    /** Table smslog */
    public static final Uri SMS_LOGS_TABLE_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI,
            "oppo_sms_log");

    /**
     * These are int type codes, 1 for SIM and 0 for phone. They are separate from the string
     * column names above.
     */
    public final static int OPPO_SIM_CONTACT_TYPE = 1;
    public final static int OPPO_PHONE_CONTACT_TYPE = 0;

    /**
     * The two log-type codes, 1 and 2, are distinct ints. Compare them by value, not by their
     * names.
     */
    public final static int OPPO_LOG_TYPE_CALL = 1;
    public final static int OPPO_LOG_TYPE_SMS = 2;

    /**
     * This follows the same pattern as the URIs above, appending
     * oppo_display_contacts_with_phones_settings to the contacts authority.
     */
    public final static Uri OPPO_DISPLAY_CONTACTS_WITH_PHONES_SETTINGS_URI = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "oppo_display_contacts_with_phones_settings");
}
