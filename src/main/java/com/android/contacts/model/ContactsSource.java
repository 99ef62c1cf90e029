package com.android.contacts.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Im;

import java.util.HashMap;

/**
 * The kinds of data a contact of this phone holds, each telling how its rows are shown.
 */
public class ContactsSource {
    private final HashMap<String, DataKind> mMimeKinds = new HashMap<String, DataKind>();

    public ContactsSource() {
        final DataKind im = addKind(new DataKind(Im.CONTENT_ITEM_TYPE));
        im.typeColumn = Im.TYPE;
        im.actionHeader = new ImProtocolInflater();
        im.actionBody = new ColumnInflater(Im.DATA);
    }

    protected DataKind addKind(DataKind kind) {
        mMimeKinds.put(kind.mimeType, kind);
        return kind;
    }

    /** The kind of the given mimetype, or null when this source has none. */
    public DataKind getKindForMimetype(String mimeType) {
        return mMimeKinds.get(mimeType);
    }

    /**
     * One kind of data row: the column holding its type, and how its header and body text
     * are built from a row.
     */
    public static class DataKind {
        public String mimeType;
        public String typeColumn;
        public StringInflater actionHeader;
        public StringInflater actionBody;

        public DataKind(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /** Builds a text from a data row, read from a cursor or from its values. */
    public interface StringInflater {
        public CharSequence inflateUsing(Context context, Cursor cursor);

        public CharSequence inflateUsing(Context context, ContentValues values);
    }

    /** The text of one column. */
    public static class ColumnInflater implements StringInflater {
        private final String mColumn;

        public ColumnInflater(String column) {
            mColumn = column;
        }

        public CharSequence inflateUsing(Context context, Cursor cursor) {
            final int index = cursor.getColumnIndex(mColumn);
            return index == -1 ? null : cursor.getString(index);
        }

        public CharSequence inflateUsing(Context context, ContentValues values) {
            return values.getAsString(mColumn);
        }
    }

    /** The name of an IM row's protocol, or its custom protocol. */
    public static class ImProtocolInflater implements StringInflater {
        public CharSequence inflateUsing(Context context, Cursor cursor) {
            final int index = cursor.getColumnIndex(Im.PROTOCOL);
            if (index == -1 || cursor.isNull(index)) {
                return null;
            }
            final int custom = cursor.getColumnIndex(Im.CUSTOM_PROTOCOL);
            return Im.getProtocolLabel(context.getResources(), cursor.getInt(index),
                    custom == -1 ? null : cursor.getString(custom));
        }

        public CharSequence inflateUsing(Context context, ContentValues values) {
            final Integer protocol = values.getAsInteger(Im.PROTOCOL);
            if (protocol == null) {
                return null;
            }
            return Im.getProtocolLabel(context.getResources(), protocol,
                    values.getAsString(Im.CUSTOM_PROTOCOL));
        }
    }
}
