/*
 * Builds an editable contact delta from a raw contact read through the contacts provider.
 * fromQuery runs the query, wraps the cursor in an entity iterator and passes the first entity to
 * oppoFromBefore. That method turns the raw contact row and each of its data sub-rows into
 * before-state value deltas.
 */
package com.android.contacts.model;

import android.content.ContentResolver;
import android.content.Entity;
import android.content.EntityIterator;
import android.provider.ContactsContract;

public class OppoEntityDelta extends EntityDelta{
    private static final String TAG = "OppoEntityDelta";

    public OppoEntityDelta() {
    }

    public OppoEntityDelta(ValuesDelta valuesDelta) {
        super(valuesDelta);
    }

    /**
     * Create a new {@link OppoEntityDelta} from the first raw contact matched by
     * the given query, or null if nothing matches.
     */
    public static OppoEntityDelta fromQuery(ContentResolver resolver, String selection, String[] selectionArgs,
            String sortOrder) {
        OppoEntityDelta entry = null;
        final EntityIterator entityIterator = ContactsContract.RawContacts.newEntityIterator(resolver.query(
                ContactsContract.RawContactsEntity.CONTENT_URI, null, selection, selectionArgs, sortOrder));
        try {
            // Only the first matched raw contact is used, and with no match the method returns
            // null.
            if (entityIterator.hasNext()) {
                final Entity before = entityIterator.next();
                entry = oppoFromBefore(before);
            }
        } finally {
            if (entityIterator != null) entityIterator.close();
        }
        return entry;
    }

    public static OppoEntityDelta oppoFromBefore(Entity before) {
        final OppoEntityDelta entity = new OppoEntityDelta(ValuesDelta.fromBefore(before.getEntityValues()));

        // Names RawContacts._ID as the id column for the raw contact values.
        entity.getValues().setIdColumn(ContactsContract.RawContacts._ID);
        for (Entity.NamedContentValues subValue : before.getSubValues()) {
            entity.addEntry(ValuesDelta.fromBefore(subValue.values));
        }
        return entity;
    }
}
