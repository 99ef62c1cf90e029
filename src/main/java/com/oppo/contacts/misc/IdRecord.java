package com.oppo.contacts.misc;

/**
 * The id of one chosen contact (or raw contact) handed to the batch operations.
 */
public class IdRecord implements ContactIdGetter {
    private final long mId;

    public IdRecord(long id) {
        mId = id;
    }

    @Override
    public long getContactId() {
        return mId;
    }
}
