/*
 * Copies one raw contact with all its data rows into another account as a single provider batch,
 * and optionally deletes the source to make it a move. The same-name policy is applied before
 * anything is written. The outcome is reported through the boolean return and through the caller's
 * result array.
 */
package com.oppo.contacts.misc;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.android.contacts.model.OppoEntityDelta;
import com.android.contacts.model.ValuesDelta;
import com.oppo.contacts.OppoSimContactsSupport;
import com.oppo.contacts.misc.OPPOContacts.SameNameOpResult;
import com.oppo.contacts.misc.OPPOContacts.SameNamePolicy;

import java.util.ArrayList;

public class OppoContactsEntity {
    private static final String TAG = "Pbap_OppoContactsEntity";

    /**
     * Copies the raw contact rawId with all its data rows into the account dest, and deletes
     * the source when moving. A contact of the same name in dest is kept beside the copy,
     * overwritten or makes the copy skipped, as sameNamePolicy (SameNamePolicy) says.
     * result[0] gets a SameNameOpResult code, result[1] is set to 1 when a contact was added.
     * Returns false when the raw contact could not be read or written.
     */
    public static boolean copyRawContact(Context context, long rawId, Account dest,
            int sameNamePolicy, boolean move, int[] result) {
        // result needs at least one slot, because every path writes result[0]; a second slot is
        // optional.
        final ContentResolver resolver = context.getContentResolver();
        final OppoEntityDelta entity = OppoEntityDelta.fromQuery(resolver,
                RawContacts._ID + "=?", new String[] { String.valueOf(rawId) }, null);
        // When nothing could be loaded only result[0] is written; result[1] keeps the caller's
        // value.
        if (entity == null) {
            result[0] = SameNameOpResult.OPERATION_FAILED;
            return false;
        }

        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int opResult = SameNameOpResult.INSERT_SUCCESS;
        final ArrayList<ValuesDelta> names = entity.getMimeEntries(StructuredName.CONTENT_ITEM_TYPE);
        // With no name row, names is null and the check is skipped, so the copy goes in as new;
        // otherwise only the first name row's display name is compared against the contacts in
        // dest.
        if (sameNamePolicy != SameNamePolicy.TREAT_AS_NEW && names != null) {
            final long sameId = OppoSimContactsSupport.getSameNameContactRawidInAccount(context,
                    dest, names.get(0).getAsString(StructuredName.DISPLAY_NAME), null, 0);
            // On a match, SKIP_CURRENT returns true without writing; any other policy queues a
            // delete of the match ahead of the insert, so the copy replaces it.
            if (sameId > 0) {
                if (sameNamePolicy == SameNamePolicy.SKIP_CURRENT) {
                    result[0] = SameNameOpResult.SKIP_CURRENT_ONE;
                    return true;
                }
                ops.add(ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(RawContacts.CONTENT_URI, sameId)).build());
                opResult = SameNameOpResult.OVERWRITE_SUCCESS;
            }
        }

        // The position of the raw contact insert within ops: 0 normally, 1 when an overwrite
        // delete sits at index 0. Each data row refers back to it, so the provider fills in the
        // new raw contact id. That id overrides any RAW_CONTACT_ID carried in the copied values.
        final int rawIndex = ops.size();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, dest.name)
                .withValue(RawContacts.ACCOUNT_TYPE, dest.type)
                .withValue(RawContacts.STARRED, entity.getValues().getAsLong(RawContacts.STARRED))
                .build());
        for (String mimeType : entity.getMimeTypes()) {
            if (mimeType == null) {
                // the row of a raw contact without data
                continue;
            }
            for (ValuesDelta entry : entity.getMimeEntries(mimeType)) {
                final ContentValues values = entry.getCompleteValues();
                // The source row id is dropped, so each data row is inserted as a new row.
                values.remove(Data._ID);
                values.remove(ContactsContract.CommonDataKinds.GroupMembership.GROUP_SOURCE_ID);
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValues(values)
                        .withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
                        .build());
            }
        }
        // The source delete comes last, and applyBatch runs operations in order and stops at the
        // first failure, so the source is deleted only after every insert before it has succeeded.
        if (move) {
            ops.add(ContentProviderOperation.newDelete(
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId)).build());
        }

        // Only these two exceptions turn into OPERATION_FAILED and false; a runtime exception from
        // the provider reaches the caller.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            Log.e(TAG, "copyRawContact " + rawId, e);
            result[0] = SameNameOpResult.OPERATION_FAILED;
            return false;
        } catch (OperationApplicationException e) {
            Log.e(TAG, "copyRawContact " + rawId, e);
            result[0] = SameNameOpResult.OPERATION_FAILED;
            return false;
        }
        // opResult is INSERT_SUCCESS or OVERWRITE_SUCCESS here; result[1] is set only on this
        // path, and only if the array has a second slot.
        result[0] = opResult;
        if (result.length > 1) {
            result[1] = 1;
        }
        return true;
    }
}
