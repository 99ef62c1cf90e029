// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import android.content.ContentResolver;

/** Writes each card built by a {@link VCardEntryConstructor} into the Contacts provider. */
public class VCardEntryCommitter {

    protected final ContentResolver mContentResolver;

    public VCardEntryCommitter(ContentResolver resolver) {
        mContentResolver = resolver;
    }

    /** Adds the card to the pending batch; {@code isCommit} writes the batch. */
    public void onEntryCreated(VCardEntry contactStruct, boolean isCommit) {
        contactStruct.batchInsertContent(mContentResolver, 0L, isCommit);
    }

    /** Writes the card on its own. */
    public void onEntryCreated(VCardEntry contactStruct) {
        contactStruct.pushIntoContentResolver(mContentResolver);
    }
}
