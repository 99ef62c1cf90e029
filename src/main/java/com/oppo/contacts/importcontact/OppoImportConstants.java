/*
 * Shared integer codes and keys for the import flow: dialog ids, handler message ids, bundle keys,
 * a service id, import state values, and the result codes returned by file checks and parsers.
 */
package com.oppo.contacts.importcontact;

public interface OppoImportConstants {

    int DIALOG_ID_PROGRESS = 1;
    int DIALOG_ID_ACCOUNTS_CHOOSE = 2;
    int DIALOG_ID_ERROR = 3;
    int DIALOG_ID_WARNING = 4;
    int DIALOG_ID_ABOUT_SAME_NAME = 5;
    int DIALOG_ID_CANCELING = 6;
    int DIALOG_ID_AGGRETION = 7;
    int DIALOG_ID_PROGRESS_NO_TITLE = 8;

    int MESSAGE_THREAD_START = 0;
    int MESSAGE_THREAD_PROCESS = 1;
    int MESSAGE_THREAD_FINISH = 2;
    int MESSAGE_THREAD_ERROR = 3;
    int MESSAGE_THREAD_CANCELED = 4;
    int MESSAGE_THREAD_SET_MAX = 5;
    int MESSAGE_THRRAD_START_ONE = 6;
    int MESSAGE_THRRAD_END_ONE = 7;
    int MESSAGE_INCREASE_COUNT = 8;
    int MESSAGE_THREAD_CANCELING = 9;
    int MESSAGE_AGGRETION = 10;
    int MESSAGE_AGGRETION_SAVE = 11;
    int MESSAGE_AGGRETION_INCREASE = 12;
    int MESSAGE_AGGRETION_COMPLETE = 13;
    int MESSAGE_AGGRETION_MERGE = 14;

    String KEY_ERROR_INFO = "key_error_info";
    String KEY_ERROR_INFO_TOAST = "key_error_toast";
    String KEY_PROGRESS_TITLE = "key_progress_title";
    String KEY_PROGRESS_MESSAGE = "key_progress_message";
    String KEY_PROGRESS_MAX = "key_set_progress_max";
    String KEY_CHECK_IMPORT_STATE = "key_check_importing_state";

    int SERVICE_ID = 8888;

    /**
     * These state values are compared against OppoImportContactsCounter's state field, so they
     * must stay distinct from each other.
     */
    int STATE_NOT_IMPORT = 666;
    int STATE_PRASEING = 555;
    int STATE_IMPORTTING = 888;
    int STATE_CANCELING = 777;

    /**
     * NO_ERROR is both the success result and the counter's initial error code, so it must differ
     * from every ERROR_ value.
     */
    int NO_ERROR = 888;
    int FILE_TYPE_UNKNOWN = -1;
    int ERROR_UNKNOWN = -1;
    /**
     * The importer also returns this code when a cancel lands just before parsing starts.
     */
    int ERROR_FILE_UNSUPPORTED = 0;
    int ERROR_FILE_NOT_EXIST = 1;
    int ERROR_FILE_CANNOT_READ = 2;
    int ERROR_FILE_CONTENT_EMPTY = 3;
    int ERROR_FILE_PARSE_ERROR = 4;
    int ERROR_FILE_VERSION_NOT_SUPPORT = 5;
    int ERROR_WRITE_DATEBASE_FAILED = 6;
    /**
     * Codes 7, 8, 9 and 11 are the ones the importer treats as fatal.
     */
    int ERROR_SIMCARD_NOT_EXIST = 7;
    int ERROR_SIMCARD_IS_FULL = 8;
    int ERROR_SIMCARD_CANNOT_WRITE = 9;
    int ERROR_DATABASE_IS_FULL = 10;
    int ERROR_SIMCARD_ALREADY_FULL = 11;
}
