/*
 * Runs a multi-file contact import on whatever thread calls run(). For each path it checks
 * availability and type, builds a parser through the factory, configures it, makes itself that
 * parser's listener and calls readContactFile. Parser callbacks go first into the shared
 * OppoImportContactsCounter and then, if a UI listener is registered, to
 * OppoImportListenerManager. A SIM-card error stops the loop, and cancel() from another thread is
 * coordinated through lockObj. After the loop one of three branches runs: canceled, fatal error,
 * or finish, and the finish may show the aggregation dialog in place of the normal end.
 */
package com.oppo.contacts.importcontact;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oppo.bluetooth.pbapclient.R;
import com.oppo.contacts.importcontact.parser.OppoContactFileParserFactory;
import com.oppo.contacts.misc.OPPOContacts.SameNamePolicy;
import com.oppo.contacts.util.CopyMoveManager;
import com.oppo.contacts.util.CopyMoveProcessManager;
import com.oppo.file.OppoFileUtils;
import com.oppo.pim.vcard.VCardEntry;

import java.util.ArrayList;
import java.util.List;

public class OppoContactImporter implements OppoContactFileParseListener, Runnable,
        OppoImportConstants {
    private static final String TAG = "Pbap_OppoContactImporter";
    private static final boolean DEBUG = true;
    private final Context mContext;
    private final List<String> mImportFileList;
    private OppoContactImportRunnable mParser;
    private final OppoImportContactsCounter mImportContactCounter;
    /**
     * Written by cancel() and read in run() and onReadContactFile inside lockObj, so a cancel
     * between files or just before a parse starts is seen.
     */
    private boolean mbCanceled;
    /**
     * Set in run() when isFatalError matches a result; once it is true the remaining files are not
     * read.
     */
    private boolean mbFatalErrorHappen;
    private OppoImportListenerManager mImportListenerManager;
    private final Account mAccount;
    private int mSameNamePolicy;
    /**
     * Copied into each new parser before it reads, and flipped by resgisterImportListener and
     * unResgisterImportListener.
     */
    private volatile boolean mIsBackGroud = false;
    private Object lockObj = new Object();
    private boolean mIsAggretion = false;

    public OppoContactImporter(Context context, List<String> fileList, Account account,
            OppoImportContactsCounter counter) {
        mContext = context;
        mImportContactCounter = counter;
        mAccount = account;
        mImportFileList = fileList;
        mbCanceled = false;
        mbFatalErrorHappen = false;
    }

    public void setAggreation(boolean agg) {
        mIsAggretion = agg;
    }

    public void setSameNamePolicy(int sameNamePolicy) {
        mSameNamePolicy = sameNamePolicy;
    }

    /**
     * The flag, the counter's canceling state and the current parser are updated together under
     * lockObj. Paired with the check in onReadContactFile, this means a parser either sees the
     * flag before reading or is cancelled here.
     */
    public void cancel() {
        synchronized (lockObj) {
            mbCanceled = true;
            postImportCanceling();
            if (mParser != null) {
                mParser.cancel();
            }
        }
    }

    /**
     * Marks a copy/move operation as running for the whole method, and the finally block clears it
     * on every path, including the early return for a null or empty list. That early return also
     * skips clearListener, which is reached only after the loop has run.
     */
    @Override
    public void run() {
        CopyMoveManager.updateStart(mContext);
        CopyMoveProcessManager.isImporting = true;
        try {
            if (mImportFileList == null || mImportFileList.isEmpty()) {
                return;
            }
            postImportStart();

            // Aggregation needs a starting id recorded before any contact is written, and only for
            // the TREAT_AS_NEW and SKIP_CURRENT policies. autolink later starts from this id; in
            // every other case it stays 0.
            long prepareChildId = 0;
            if (mIsAggretion) {
                if (mSameNamePolicy == SameNamePolicy.TREAT_AS_NEW
                        || mSameNamePolicy == SameNamePolicy.SKIP_CURRENT) {
                    prepareChildId = CopyMoveManager.getCurrentId(mContext.getContentResolver());
                }
            }
            for (final String fileName : mImportFileList) {
                if (DEBUG) {
                    Log.d(TAG, "import: fileName = " + fileName);
                }
                synchronized (lockObj) {
                    if (mbCanceled) {
                        break;
                    }
                }

                if (mbFatalErrorHappen) {
                    break;
                }

                // Null or empty paths are skipped without any per-file start or end callbacks.
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }

                postImportOneFileStart(fileName);
                // Blocks until the parser has finished this file or returned an error code.
                final int result = onReadContactFile(fileName);

                if (DEBUG) {
                    Log.d(TAG, "import fileName = " + fileName + " result : " + result);
                }
                // Only the SIM-card codes end the whole import. Other codes are not passed to
                // onImportError, so the counter keeps NO_ERROR; this includes the
                // ERROR_FILE_UNSUPPORTED returned on cancel. The loop then runs
                // postImportOneFileEnd and either reads the next file or stops on the cancel flag.
                if (isFatalError(result)) {
                    if (DEBUG) {
                        Log.d(TAG, "import fileName = " + fileName + " fatal error happen!");
                    }
                    mbFatalErrorHappen = true;
                    // Stores the code in the counter so that postImportErrorHappen can report it.
                    onImportError(fileName, result);
                    break;
                }

                postImportOneFileEnd();
            }

            // On cancel, VCardEntry.clearBatch is called first. Aggregation may still run over the
            // contacts written so far, and afterwards the counter and listeners are told that the
            // import was canceled.
            if (mbCanceled) {

                VCardEntry.clearBatch(mContext.getContentResolver());
                // For aggretion
                if (mIsAggretion) {
                    if (mSameNamePolicy == SameNamePolicy.TREAT_AS_NEW
                            || mSameNamePolicy == SameNamePolicy.SKIP_CURRENT) {
                        ArrayList<CopyMoveManager.AggretionList> autoLink = CopyMoveManager
                                .autolink(mContext.getContentResolver(), prepareChildId);
                        if (autoLink != null) {
                            showAggretionDialog(autoLink);
                        }
                    }
                }
                postImportCanceled();
            } else if (mbFatalErrorHappen) {
                postImportErrorHappen();
            } else {
                // For aggretion
                if (mIsAggretion) {
                    if (mSameNamePolicy == SameNamePolicy.TREAT_AS_NEW
                            || mSameNamePolicy == SameNamePolicy.SKIP_CURRENT) {
                        ArrayList<CopyMoveManager.AggretionList> autoLink = CopyMoveManager
                                .autolink(mContext.getContentResolver(), prepareChildId);
                        if (autoLink != null) {
                            showAggretionDialog(autoLink);
                        } else {
                            postImportEnd();
                        }
                    } else {
                        postImportEnd();
                    }
                } else {
                    postImportEnd();
                }
            }
        } finally {
            CopyMoveProcessManager.isImporting = false;
            CopyMoveManager.updateEnd(mContext);
        }
        if (mImportListenerManager != null) {
            mImportListenerManager.clearListener();
        }
    }

    @Override
    public void onImportError(String fileName, int errorCode) {
        // Only records the code; listeners see it later through postImportErrorHappen.
        mImportContactCounter.onError(errorCode);
    }

    @Override
    public void onGetContactCount(int totalContactCount) {
        mImportContactCounter.onGetContactCount(totalContactCount);
        if (mImportListenerManager != null) {
            mImportListenerManager.onGetContactCount(totalContactCount);
        }
    }

    /**
     * The counter adds the delta, but listeners receive the running total: two increments of 20
     * reach them as 20 and then 40.
     */
    @Override
    public void onIncreaseImportedCountMsg(int count) {
        mImportContactCounter.onIncreaseImportedCountMsg(count);
        if (mImportListenerManager != null) {
            final int importedCount = mImportContactCounter.getImportedCount();
            mImportListenerManager.onIncreaseImportedCountMsg(importedCount);
        }
    }

    @Override
    public void onProgressMsg(final String message, final int step) {
        mImportContactCounter.onProgressMsg(message, step);
        if (mImportListenerManager != null) {
            final int current = mImportContactCounter.getCurrent();
            mImportListenerManager.onProgressMsg(message, current);
        }
    }

    public String getThreadName() {
        return TAG;
    }

    private void postImportStart() {
        if (mImportContactCounter != null) {
            mImportContactCounter.onStart();
        }
        if (mImportListenerManager != null) {
            mImportListenerManager.onStart();
        }
    }

    /**
     * Reports the stored error code along with the count imported before the failure, then returns
     * the counter to the not-importing state.
     */
    private void postImportErrorHappen() {
        if (mImportListenerManager != null) {
            final int importedCount = mImportContactCounter.getImportedCount();
            final int errorCode = mImportContactCounter.getErrorCode();
            mImportListenerManager.onError(errorCode, importedCount);
        }
        mImportContactCounter.onEnd();
    }

    private void postImportOneFileStart(String fullFileName) {
        if (DEBUG) {
            Log.d(TAG, "onOneEntryStart(), fullFileName = " + fullFileName);
        }
        // Counter and listeners get only the bare file name and a fixed reading message until the
        // parser reports progress.
        final String fileName = OppoFileUtils.getFileName(fullFileName);
        final String message = mContext.getString(R.string.oppo_reading_csv_file_message);
        mImportContactCounter.onOneEntryStart(fileName, message);
        if (mImportListenerManager != null) {
            mImportListenerManager.onOneEntryStart(fileName, message);
        }
    }

    private void postImportOneFileEnd() {
        mImportContactCounter.onOneEntryEnd();
        if (mImportListenerManager != null) {
            mImportListenerManager.onOneEntryEnd();
        }
    }

    private void postImportEnd() {
        if (mImportListenerManager != null) {
            final int importedCount = mImportContactCounter.getImportedCount();
            mImportListenerManager.onEnd(importedCount);
        }
        mImportContactCounter.onEnd();
    }

    /**
     * The counter moves to not-importing before the listeners are given the imported count.
     */
    private void postImportCanceled() {
        mImportContactCounter.onCanceled();
        if (mImportListenerManager != null) {
            final int importedCount = mImportContactCounter.getImportedCount();
            mImportListenerManager.onCanceled(importedCount);
        }
    }

    /**
     * Puts the counter into the canceling state at once, before the parsing thread notices the
     * flag.
     */
    private void postImportCanceling() {
        mImportContactCounter.cancel();
        if (mImportListenerManager != null) {
            mImportListenerManager.onStartCanceling();
        }
    }

    private boolean isImportFromIphone(String fullFileName) {
        final String commonFileName = OppoFileUtils.getCommonFileName(mContext, fullFileName);
        if (commonFileName.contains("/data/data/com.oppo.bluetooth.pbapclient/files/")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the code of the first failing check: the availability code, or
     * ERROR_FILE_UNSUPPORTED for an unknown type or a missing parser. If every check passes, it
     * returns the parser's own result.
     */
    private int onReadContactFile(final String fileName) {
        int returnResult = OppoFileUtils.checkFileAvailable(mContext, fileName);
        if (NO_ERROR != returnResult) {
            return returnResult;
        }
        final int fileType = OppoFileUtils.getFileType(mContext, fileName);
        if (FILE_TYPE_UNKNOWN == fileType) {
            return ERROR_FILE_UNSUPPORTED;
        }

        // mParser is replaced for each file, so cancel() and the listener-registration methods
        // reach only the parser of the file being read.
        mParser = OppoContactFileParserFactory.buildContactParser(mContext, fileName, mAccount,
                fileType);
        if (mParser == null) {
            return ERROR_FILE_UNSUPPORTED;
        }
        // Every setting must be applied before readContactFile, which runs synchronously below.
        mParser.setSameNamePolicy(mSameNamePolicy);
        mParser.setParseListener(this);
        mParser.setBackGroud(mIsBackGroud);
        // Closes the gap between building the parser and reading: a cancel made before this point
        // is caught here, and a later one reaches the parser through cancel().
        synchronized (lockObj) {
            if (mbCanceled) {
                return ERROR_FILE_UNSUPPORTED;
            }
        }
        return mParser.readContactFile();
    }

    /**
     * Fatal codes are the SIM ones: not present, full, already full, or cannot write. File errors
     * and database-full are not fatal.
     */
    private boolean isFatalError(int result) {
        if ((ERROR_SIMCARD_NOT_EXIST == result) || (ERROR_SIMCARD_ALREADY_FULL == result)
                || (ERROR_SIMCARD_CANNOT_WRITE == result) || (ERROR_SIMCARD_IS_FULL == result)
                || (ERROR_SIMCARD_NOT_EXIST == result)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A UI listener means foreground mode: batches of 100 and no throttling sleeps. The manager is
     * created on the first registration.
     */
    public void resgisterImportListener(OppoImportListener listener) {
        mIsBackGroud = false;
        if (mParser != null) {
            mParser.setBackGroud(false);
        }
        if (null == mImportListenerManager) {
            mImportListenerManager = new OppoImportListenerManager();
        }
        mImportListenerManager.registerImportListener(listener);
    }

    /**
     * Without a UI listener the parser goes back to background mode, with batches of 20 and sleeps
     * between them.
     */
    public void unResgisterImportListener(OppoImportListener listener) {
        mIsBackGroud = true;
        if (mParser != null) {
            mParser.setBackGroud(true);
        }
        if (mImportListenerManager != null) {
            mImportListenerManager.unRegisterImportListener(listener);
        }
    }

    /**
     * Listeners get the imported total together with the link list, and the counter then ends as
     * on a normal finish.
     */
    private void showAggretionDialog(ArrayList<CopyMoveManager.AggretionList> autolink) {
        if (mImportListenerManager != null) {
            final int importTotalCounts = mImportContactCounter.getImportedCount();
            mImportListenerManager.onShowDialog(importTotalCounts, autolink);
        }
        mImportContactCounter.onEnd();
    }

}
