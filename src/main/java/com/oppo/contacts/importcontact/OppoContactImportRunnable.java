/*
 * Abstract base for reading one contact file: a subclass implements readContactFile, while this
 * class holds the file name, target account, same-name policy and a cancel flag that the reading
 * thread can check. It also acts as its own parse listener and forwards every count, progress and
 * error callback to the listener given to setParseListener. Callbacks are dropped when no listener
 * is set. setBackGroud picks the batch size, and sleepTime pauses only while background mode is
 * on.
 */
package com.oppo.contacts.importcontact;

import android.accounts.Account;
import android.content.Context;

import com.oppo.contacts.misc.OPPOContacts;

public abstract class OppoContactImportRunnable implements OppoImportConstants, OppoContactFileParseListener {
    private static final boolean DEBUG = true;
    private final static String TAG = "Pbap_OppoContactImportThread";
    public final static int BATCH_SIZE = 20;
    public final static int BATCH_SIZE_MAX = 100;
    protected OppoContactFileParseListener mParseListener;
    /**
     * Volatile so that a cancel() or stopParse() made on another thread is seen by the thread
     * running readContactFile.
     */
    protected volatile boolean mCanceled;
    protected volatile boolean mIsBackGroud = false;
    protected int mSameNamePolicy;
    protected final boolean mbIsImportToSimCard;
    protected final String mFileName;
    protected final Context mContext;
    protected final Account mAccount;
    /**
     * Starts at BATCH_SIZE (20) until setBackGroud is called.
     */
    protected int mBatchSize = BATCH_SIZE;

    public OppoContactImportRunnable(final Context context, final String fileName,
            final Account account) {
        // Whether the target is a SIM account is decided once, from the account given here.
        mbIsImportToSimCard = OPPOContacts.isSimAccount(account);
        mFileName = fileName;
        mAccount = account;
        mCanceled = false;
        mContext = context;
    }

    public abstract int readContactFile();

    public void setSameNamePolicy(int sameNamePolicy) {
        mSameNamePolicy = sameNamePolicy;
    }

    /**
     * The sizes are picked opposite to what the names might suggest: background mode uses the
     * smaller batch of 20, and foreground mode uses 100.
     */
    public void setBackGroud(boolean isBackGroud) {
        mIsBackGroud = isBackGroud;
        mBatchSize = mIsBackGroud ? BATCH_SIZE : BATCH_SIZE_MAX;

    }

    public void cancel() {
        mCanceled = true;
    }

    public void stopParse() {
        mCanceled = true;
    }

    protected String getString(int id) {
        return getContext().getString(id);
    }

    protected Context getContext() {
        return mContext;
    }

    protected void sleepTime() {
        sleepTime(100L);
    }

    /**
     * Throttles only in background mode; in the foreground it returns at once. Any exception from
     * the sleep, including an interrupt, is swallowed.
     */
    protected void sleepTime(long time) {
        if (mIsBackGroud) {
            try {
                Thread.sleep(time);
            } catch (Exception e) {
                // Do nothing;
            }
        }
    }

    public String getThreadName() {
        return TAG;
    }

    /**
     * Each listener callback below is passed on unchanged to mParseListener and silently dropped
     * when that listener is null.
     */
    @Override
    public void onGetContactCount(int totalContactCount) {
        if (mParseListener != null) {
            mParseListener.onGetContactCount(totalContactCount);
        }
    }

    @Override
    public void onImportError(String fileName, int errorCode) {
        if (mParseListener != null) {
            mParseListener.onImportError(fileName, errorCode);
        }
    }

    public void setParseListener(OppoContactFileParseListener parseListener) {
        mParseListener = parseListener;
    }

    @Override
    public void onIncreaseImportedCountMsg(int count) {
        if (mParseListener != null) {
            mParseListener.onIncreaseImportedCountMsg(count);
        }
    }

    @Override
    public void onProgressMsg(String message, int step) {
        if (mParseListener != null) {
            mParseListener.onProgressMsg(message, step);
        }
    }

}
