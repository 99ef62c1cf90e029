package com.oppo.contacts.importcontact.vcard;

import android.accounts.Account;
import android.content.Context;

import com.oppo.contacts.OppoSimContactsSupport;
import com.oppo.pim.vcard.VCardEntry;

public class OppoLocalContactEntry extends OppoBaseContactEntry {

    private static final String TAG = "Pbap_" + OppoLocalContactEntry.class.getSimpleName();
    private static final boolean DEBUG = false;

    private int mCurrent;
    private int mCount = -1;

    public OppoLocalContactEntry(Context context, Account account) {
        super(context, account);
    }

    public OppoLocalContactEntry(Context context, Account account, int count) {
        super(context, account);
        mCount = count;
    }

    @Override
    public void onEntryCreated(VCardEntry contactStruct, boolean isCommit) {

        synchronized (lockObj) {
            if (mbCanceled) {
                VCardEntry.clearBatch(mContext.getContentResolver());
                return;
            }
        }
        String displayName = contactStruct.getDisplayName();
        int samenamepolicy = getSameNamePolicy();

        // 1: imported, 2: overwritten, 3: skipped, -1: failed
        int operationResult = 1;
        onIncreaseProgressMsg(displayName, 1);

        // policy 1: overwrite, policy 2: skip
        if (1 == samenamepolicy
                || 2 == samenamepolicy) {
            long contactIds = OppoSimContactsSupport.getSameNameContactRawidInAccount(
                    mContext, mAccount, displayName, null, 0L);
            // DELETE AND INSERT
            if (contactIds > 0) {
                if (1 == samenamepolicy) {
                    boolean bSuc = OppoSimContactsSupport.deleteRawContactByRawId(
                            mContext, contactIds);
                    if (!bSuc) {
                        operationResult = -1;
                    }
                } else {
                    // SKIP
                    operationResult = 3;
                }
            }
        }

        if (3 != operationResult
                && -1 != operationResult) {
            boolean bSuc = (null != contactStruct.batchInsertContent(
                    mContext.getContentResolver(), 0L, isCommit));
            if (1 == samenamepolicy) {
                operationResult = (bSuc) ? 2 : -1;
            } else {
                operationResult = (bSuc) ? 1 : -1;
            }
        }
        if (1 == operationResult || 2 == operationResult) {
            onIncreaseImportedCountMsg(1);
        }
        synchronized (lockObj) {
            if (mbCanceled) {
                VCardEntry.clearBatch(mContext.getContentResolver());
                return;
            }
        }
    }

    @Override
    public void onEntryCreated(VCardEntry contactStruct) {

        synchronized (lockObj) {
            if (mbCanceled) {
                VCardEntry.clearBatch(mContext.getContentResolver());
                return;
            }
        }
        String displayName = contactStruct.getDisplayName();
        int samenamepolicy = getSameNamePolicy();

        // 1: imported, 2: overwritten, 3: skipped, -1: failed
        int operationResult = 1;
        onIncreaseProgressMsg(displayName, 1);

        // policy 1: overwrite, policy 2: skip
        if (1 == samenamepolicy
                || 2 == samenamepolicy) {
            long contactIds = OppoSimContactsSupport.getSameNameContactRawidInAccount(
                    mContext, mAccount, displayName, null, 0L);
            // DELETE AND INSERT
            if (contactIds > 0) {
                if (1 == samenamepolicy) {
                    boolean bSuc = OppoSimContactsSupport.deleteRawContactByRawId(
                            mContext, contactIds);
                    if (!bSuc) {
                        operationResult = -1;
                    }
                } else {
                    // SKIP
                    operationResult = 3;
                }
            }
        }

        if (3 != operationResult
                && -1 != operationResult) {
            boolean bSuc = (null != contactStruct.pushIntoContentResolver(
                    mContext.getContentResolver()));
            if (1 == samenamepolicy) {
                operationResult = (bSuc) ? 2 : -1;
            } else {
                operationResult = (bSuc) ? 1 : -1;
            }
        }
        if (1 == operationResult || 2 == operationResult) {
            onIncreaseImportedCountMsg(1);
        }
    }
}
