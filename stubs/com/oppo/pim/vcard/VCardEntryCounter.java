// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import com.github.mangstadt.vinnie.VObjectProperty;

/** Counts the cards read to their end. */
public class VCardEntryCounter implements VCardInterpreter {

    private int mCount;

    public int getCount() {
        return mCount;
    }

    @Override
    public void onVCardStarted() {
    }

    @Override
    public void onVCardEnded() {
    }

    @Override
    public void onEntryStarted() {
    }

    @Override
    public void onEntryEnded() {
        mCount++;
    }

    @Override
    public void onPropertyCreated(VObjectProperty property) {
    }
}
