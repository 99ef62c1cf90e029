/*
 * Writes each parsed vCard entry into the contacts provider under a same-name policy. For the
 * overwrite or skip policies it first looks up a raw contact with the same display name in the
 * target account, then either deletes it and inserts, or skips the entry; other policies insert
 * directly. Each entry reports progress, and only successful inserts or overwrites raise the
 * imported count. Once onCancel has set the cancel flag, the entry is dropped and the pending
 * batch is cleared.
 */
package com.oppo.contacts.importcontact.vcard;

import android.accounts.Account;
import android.content.Context;

import com.oppo.contacts.OppoSimContactsSupport;
import com.oppo.contacts.misc.OPPOContacts.SameNameOpResult;
import com.oppo.contacts.misc.OPPOContacts.SameNamePolicy;
import com.oppo.pim.vcard.VCardEntry;

public class OppoLocalContactEntry extends OppoBaseContactEntry {

    private static final String TAG = "Pbap_" + OppoLocalContactEntry.class.getSimpleName();
    private static final boolean DEBUG = false;

    private int mCurrent;
    /**
     * Stays -1 when the caller supplied no expected count.
     */
    private int mCount = -1;

    public OppoLocalContactEntry(Context context, Account account) {
        super(context, account);
    }

    public OppoLocalContactEntry(Context context, Account account, int count) {
        super(context, account);
        mCount = count;
    }

    /**
     * Batch variant: the entry is added with batchInsertContent, passing isCommit through, and a
     * non-null return counts as success.
     */
    @Override
    public void onEntryCreated(VCardEntry contactStruct, boolean isCommit) {

        // Checked under lockObj so that a cancel arriving before this entry discards the queued
        // batch and writes nothing.
        synchronized (lockObj) {
            if (mbCanceled) {
                VCardEntry.clearBatch(mContext.getContentResolver());
                return;
            }
        }
        String displayName = contactStruct.getDisplayName();
        int samenamepolicy = getSameNamePolicy();

        int operationResult = SameNameOpResult.INSERT_SUCCESS;
        // Progress is reported for every entry that gets past the cancel check, including entries
        // that are later skipped or fail.
        onIncreaseProgressMsg(displayName, 1);

        if (SameNamePolicy.DO_OVERWRITE == samenamepolicy
                || SameNamePolicy.SKIP_CURRENT == samenamepolicy) {
            // A result above zero means a same-name contact exists in mAccount; otherwise both
            // policies fall through to a normal insert.
            long rawContactId = OppoSimContactsSupport.getSameNameContactRawidInAccount(
                    mContext, mAccount, displayName, null, 0L);
            // DELETE AND INSERT
            if (rawContactId > 0) {
                if (SameNamePolicy.DO_OVERWRITE == samenamepolicy) {
                    boolean bSuc = OppoSimContactsSupport.deleteRawContactByRawId(
                            mContext, rawContactId);
                    // A failed delete marks the entry as failed, which also blocks the insert
                    // below, so no second copy is added beside the old contact.
                    if (!bSuc) {
                        operationResult = SameNameOpResult.OPERATION_FAILED;
                    }
                } else {
                    // SKIP
                    operationResult = SameNameOpResult.SKIP_CURRENT_ONE;
                }
            }
        }

        // Example: with SKIP_CURRENT and an existing "Ann" at raw id 42, the result is
        // SKIP_CURRENT_ONE, so nothing is written and the imported count stays unchanged.
        if (SameNameOpResult.SKIP_CURRENT_ONE != operationResult
                && SameNameOpResult.OPERATION_FAILED != operationResult) {
            boolean bSuc = (null != contactStruct.batchInsertContent(
                    mContext.getContentResolver(), 0L, isCommit));
            // Overwrite reports OVERWRITE_SUCCESS even when no same-name contact was found and
            // this was a plain insert.
            if (SameNamePolicy.DO_OVERWRITE == samenamepolicy) {
                operationResult = (bSuc) ? SameNameOpResult.OVERWRITE_SUCCESS
                        : SameNameOpResult.OPERATION_FAILED;
            } else {
                operationResult = (bSuc) ? SameNameOpResult.INSERT_SUCCESS
                        : SameNameOpResult.OPERATION_FAILED;
            }
        }
        if (SameNameOpResult.INSERT_SUCCESS == operationResult
                || SameNameOpResult.OVERWRITE_SUCCESS == operationResult) {
            onIncreaseImportedCountMsg(1);
        }
        // Rechecked after writing, so a cancel that arrived partway through this entry clears
        // whatever the batch still holds.
        synchronized (lockObj) {
            if (mbCanceled) {
                VCardEntry.clearBatch(mContext.getContentResolver());
                return;
            }
        }
    }

    /**
     * Direct variant: it follows the same policy flow, but the entry is written at once with
     * pushIntoContentResolver and there is no trailing cancel check.
     */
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

        int operationResult = SameNameOpResult.INSERT_SUCCESS;
        onIncreaseProgressMsg(displayName, 1);

        if (SameNamePolicy.DO_OVERWRITE == samenamepolicy
                || SameNamePolicy.SKIP_CURRENT == samenamepolicy) {
            long rawContactId = OppoSimContactsSupport.getSameNameContactRawidInAccount(
                    mContext, mAccount, displayName, null, 0L);
            // DELETE AND INSERT
            if (rawContactId > 0) {
                if (SameNamePolicy.DO_OVERWRITE == samenamepolicy) {
                    boolean bSuc = OppoSimContactsSupport.deleteRawContactByRawId(
                            mContext, rawContactId);
                    if (!bSuc) {
                        operationResult = SameNameOpResult.OPERATION_FAILED;
                    }
                } else {
                    // SKIP
                    operationResult = SameNameOpResult.SKIP_CURRENT_ONE;
                }
            }
        }

        if (SameNameOpResult.SKIP_CURRENT_ONE != operationResult
                && SameNameOpResult.OPERATION_FAILED != operationResult) {
            boolean bSuc = (null != contactStruct.pushIntoContentResolver(
                    mContext.getContentResolver()));
            if (SameNamePolicy.DO_OVERWRITE == samenamepolicy) {
                operationResult = (bSuc) ? SameNameOpResult.OVERWRITE_SUCCESS
                        : SameNameOpResult.OPERATION_FAILED;
            } else {
                operationResult = (bSuc) ? SameNameOpResult.INSERT_SUCCESS
                        : SameNameOpResult.OPERATION_FAILED;
            }
        }
        if (SameNameOpResult.INSERT_SUCCESS == operationResult
                || SameNameOpResult.OVERWRITE_SUCCESS == operationResult) {
            onIncreaseImportedCountMsg(1);
        }
    }
}
