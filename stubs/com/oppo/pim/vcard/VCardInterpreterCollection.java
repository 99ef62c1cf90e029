// Stand-in for the phone maker's vCard library, written from its callers; the vCard syntax is vinnie's.
package com.oppo.pim.vcard;

import com.github.mangstadt.vinnie.VObjectProperty;

import java.util.Collection;

/** Hands everything a parser reads on to each interpreter of the collection. */
public class VCardInterpreterCollection implements VCardInterpreter {

    private final Collection<VCardInterpreter> mInterpreterCollection;

    public VCardInterpreterCollection(Collection<VCardInterpreter> interpreterCollection) {
        mInterpreterCollection = interpreterCollection;
    }

    public Collection<VCardInterpreter> getCollection() {
        return mInterpreterCollection;
    }

    @Override
    public void onVCardStarted() {
        for (VCardInterpreter interpreter : mInterpreterCollection) {
            interpreter.onVCardStarted();
        }
    }

    @Override
    public void onVCardEnded() {
        for (VCardInterpreter interpreter : mInterpreterCollection) {
            interpreter.onVCardEnded();
        }
    }

    @Override
    public void onEntryStarted() {
        for (VCardInterpreter interpreter : mInterpreterCollection) {
            interpreter.onEntryStarted();
        }
    }

    @Override
    public void onEntryEnded() {
        for (VCardInterpreter interpreter : mInterpreterCollection) {
            interpreter.onEntryEnded();
        }
    }

    @Override
    public void onPropertyCreated(VObjectProperty property) {
        for (VCardInterpreter interpreter : mInterpreterCollection) {
            interpreter.onPropertyCreated(property);
        }
    }
}
