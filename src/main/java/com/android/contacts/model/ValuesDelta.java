package com.android.contacts.model;

import android.content.ContentValues;
import android.provider.ContactsContract.Data;

/**
 * One row (a raw contact or one of its data rows) as it was read ("before") and with the
 * changes made to it since ("after").
 */
public class ValuesDelta {
    protected ContentValues mBefore;
    protected ContentValues mAfter;
    protected String mIdColumn = Data._ID;

    protected ValuesDelta() {
    }

    /** A row as it was read from the provider. */
    public static ValuesDelta fromBefore(ContentValues before) {
        final ValuesDelta entry = new ValuesDelta();
        entry.mBefore = before;
        entry.mAfter = new ContentValues();
        return entry;
    }

    public void setIdColumn(String idColumn) {
        mIdColumn = idColumn;
    }

    public String getMimetype() {
        return getAsString(Data.MIMETYPE);
    }

    public String getAsString(String key) {
        if (mAfter != null && mAfter.containsKey(key)) {
            return mAfter.getAsString(key);
        }
        return mBefore != null ? mBefore.getAsString(key) : null;
    }

    public Long getAsLong(String key) {
        if (mAfter != null && mAfter.containsKey(key)) {
            return mAfter.getAsLong(key);
        }
        return mBefore != null ? mBefore.getAsLong(key) : null;
    }

    /** The row's values with the changes applied. */
    public ContentValues getCompleteValues() {
        final ContentValues values = new ContentValues();
        if (mBefore != null) {
            values.putAll(mBefore);
        }
        if (mAfter != null) {
            values.putAll(mAfter);
        }
        return values;
    }
}
