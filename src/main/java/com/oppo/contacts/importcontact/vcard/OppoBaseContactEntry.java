/*
 * Base vCard entry committer that holds the import context, target account, same-name policy and
 * an optional progress listener. Subclasses read the policy, report progress through the listener
 * helpers, and stop work once onCancel has set the shared cancel flag under lockObj.
 */
package com.oppo.contacts.importcontact.vcard;

import android.accounts.Account;
import android.content.Context;

import com.oppo.contacts.importcontact.OppoImportConstants;
import com.oppo.contacts.importcontact.OppoUpdateUiListener;
import com.oppo.pim.vcard.VCardEntryCommitter;

public class OppoBaseContactEntry extends VCardEntryCommitter
implements OppoImportConstants {

    private OppoUpdateUiListener mOnImportListener;
    /**
     * The flag is volatile and is also written under lockObj, so a subclass that checks it inside
     * the same lock sees a cancel as soon as it is made.
     */
    protected volatile boolean mbCanceled = false;
    protected Object lockObj = new Object();
    protected int mSameNamePolicy;
    protected final Context mContext;
    protected final Account mAccount;

    public OppoBaseContactEntry(Context context, Account account) {
        super(context.getContentResolver());
        mContext = context;
        mAccount = account;
    }

    public void setSameNamePolicy(int samenamepolicy) {
        mSameNamePolicy = samenamepolicy;
    }

    public void setImportListener(OppoUpdateUiListener l) {
        mOnImportListener = l;
    }

    public void onCancel() {
        synchronized (lockObj) {
            mbCanceled = true;
        }
    }

    protected void onIncreaseProgressMsg(String name, int count) {
        // The listener is optional; without one, progress messages are simply not delivered.
        if (mOnImportListener != null) {
            mOnImportListener.onProgressMsg(name, count);
        }
    }

    protected void onIncreaseImportedCountMsg(int count) {
        if (mOnImportListener != null) {
            mOnImportListener.onIncreaseImportedCountMsg(count);
        }
    }

    protected int getSameNamePolicy() {
        return mSameNamePolicy;
    }
}
