/*
 * Holds the import progress that the importer thread writes and UI readers query: per-file
 * position and total, the cumulative imported count, the last error code and a state value. The
 * importer calls onStart, then for each file onOneEntryStart, onGetContactCount and repeated
 * onProgressMsg, and finally onEnd or onCanceled; cancel sets the canceling state in between.
 * getCurrentTitle and getCurrentMessage turn that state into display strings.
 */
package com.oppo.contacts.importcontact;

import android.content.Context;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.file.OppoFileUtils;

public class OppoImportContactsCounter implements OppoImportStateViewer, OppoImportConstants {
    private final Context mContext;
    private static final String TAG = "Pbap_OppoImportContactsCounter";
    private static final boolean DEBUG = false;

    private int mCurrentContactCount;

    private boolean mbCanceled = false;
    private int mCurrent;
    private int mSkipedContact;
    private String mCurrentImportingFileName;
    private String mCurrentImportingMessage;
    private int mImportedContact;
    private int mErrorCode;
    /**
     * Holds one of the STATE_ constants and starts at STATE_NOT_IMPORT; reset() leaves it
     * unchanged.
     */
    private int mImportState = STATE_NOT_IMPORT;

    public OppoImportContactsCounter(Context context) {
        mContext = context;
        reset();
    }

    public void setImportState(int state) {
        mImportState = state;
    }

    public void cancel() {
        mImportState = STATE_CANCELING;
    }

    @Override
    public int getImportState() {
        return mImportState;
    }

    @Override
    public int getImportedCount() {
        return mImportedContact;
    }

    @Override
    public int getCurrent() {
        return mCurrent;
    }

    @Override
    public int getContactCount() {
        return mCurrentContactCount;
    }

    @Override
    public String getCurrentTitle() {
        // Any active state with a file name gives the in_importing format filled in with the bare
        // file name; otherwise the generic import title is used.
        String currentTitle = null;
        if ((STATE_NOT_IMPORT != mImportState) && mCurrentImportingFileName != null) {
            final String title = mContext.getString(R.string.in_importing);
            final String fileName = OppoFileUtils.getFileName(mCurrentImportingFileName);
            currentTitle = String.format(title, fileName);
        } else {
            currentTitle = mContext.getString(R.string.oppo_title_import_phonebook);
        }
        return currentTitle;
    }

    @Override
    public String getCurrentMessage() {
        String currentMessage = null;
        // In the importing state with a null message, the text is a plain fraction: after
        // onGetContactCount(10) and three onProgressMsg(null, 1) calls it reads 3/10. The parsing
        // and canceling states show the reading message.
        if (STATE_NOT_IMPORT == mImportState) {
            currentMessage = getString(R.string.in_processing);
        } else if (STATE_IMPORTTING == mImportState) {
            if (mCurrentImportingMessage == null) {
                currentMessage = (mCurrent + "/" + mCurrentContactCount);
            } else {
                currentMessage = String.format(getString(R.string.oppo_msg_importing_contact),
                        mCurrentImportingMessage);
            }
        } else {
            currentMessage = getString(R.string.oppo_reading_csv_file_message);
        }
        return currentMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void onCanceled() {
        mbCanceled = true;
        mImportState = STATE_NOT_IMPORT;
    }

    public void onEnd() {
        mbCanceled = false;
        mImportState = STATE_NOT_IMPORT;
    }

    public void onError(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * Receiving the total is what moves a file from parsing into the importing state.
     */
    public void onGetContactCount(int totalContactCount) {
        mCurrentContactCount = totalContactCount;
        mImportState = STATE_IMPORTTING;
    }

    /**
     * Accumulates across files and is cleared only by reset(), so the total covers the whole
     * import.
     */
    public void onIncreaseImportedCountMsg(int addedContactCount) {
        mImportedContact += addedContactCount;
    }

    public void onOneEntryEnd() {
    }

    /**
     * Clears the per-file position and total but keeps the imported count and the error code.
     */
    public void onOneEntryStart(String fileName, String message) {
        mSkipedContact = 0;
        mCurrent = 0;
        mCurrentContactCount = 0;
        mCurrentImportingFileName = fileName;
        mCurrentImportingMessage = message;
        mImportState = STATE_PRASEING;
    }

    /**
     * step is a delta added to mCurrent, not an absolute position.
     */
    public void onProgressMsg(String message, int step) {
        mImportState = STATE_IMPORTTING;
        mCurrent += step;
        mCurrentImportingMessage = message;

    }

    public void onStart() {
        reset();
    }

    public void increaseSkipContacts() {
        mSkipedContact++;
    }

    /**
     * Also called by the constructor, so the file name and message start as the generic title and
     * processing text rather than null.
     */
    public void reset() {
        mSkipedContact = 0;
        mCurrent = 0;
        mCurrentContactCount = 0;
        mImportedContact = 0;
        mbCanceled = false;
        mErrorCode = NO_ERROR;
        mCurrentImportingFileName = mContext.getString(R.string.oppo_title_import_phonebook);
        mCurrentImportingMessage = mContext.getString(R.string.in_processing);
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

}
