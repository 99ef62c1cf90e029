package com.android.contacts.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A raw contact (its own values) with its data rows, grouped by mimetype.
 */
public class EntityDelta {
    private ValuesDelta mValues;
    private final LinkedHashMap<String, ArrayList<ValuesDelta>> mEntries =
            new LinkedHashMap<String, ArrayList<ValuesDelta>>();

    public EntityDelta() {
    }

    public EntityDelta(ValuesDelta values) {
        mValues = values;
    }

    public ValuesDelta getValues() {
        return mValues;
    }

    /** Adds a data row under its mimetype. */
    public ValuesDelta addEntry(ValuesDelta entry) {
        final String mimeType = entry.getMimetype();
        ArrayList<ValuesDelta> entries = mEntries.get(mimeType);
        if (entries == null) {
            entries = new ArrayList<ValuesDelta>();
            mEntries.put(mimeType, entries);
        }
        entries.add(entry);
        return entry;
    }

    public Set<String> getMimeTypes() {
        return mEntries.keySet();
    }

    public ArrayList<ValuesDelta> getMimeEntries(String mimeType) {
        return mEntries.get(mimeType);
    }
}
