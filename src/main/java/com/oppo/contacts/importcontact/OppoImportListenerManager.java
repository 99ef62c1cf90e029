/*
 * Passes each import callback on to the listeners registered at that moment, so the importer holds
 * one listener while any number of them receive its calls. Listeners are added, removed or cleared
 * through the register methods. Every on-method loops over the list and forwards its arguments
 * unchanged, in registration order.
 */
package com.oppo.contacts.importcontact;

import com.oppo.contacts.util.CopyMoveManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the importer's callbacks on to every registered listener. Listeners come and go on
 * the UI thread while the import thread calls them.
 */
public class OppoImportListenerManager implements OppoImportListener {

    /**
     * A copy-on-write list: each loop walks a snapshot, so a listener added or removed during a
     * dispatch takes effect from the next callback, and the loop never throws
     * ConcurrentModificationException.
     */
    private final List<OppoImportListener> mListeners =
            new CopyOnWriteArrayList<OppoImportListener>();

    public void registerImportListener(OppoImportListener listener) {
        // Null is ignored, and so is a listener already present by equals, so registering twice
        // still gives one call per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterImportListener(OppoImportListener listener) {
        // Removing a listener that is not registered changes nothing.
        mListeners.remove(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    /**
     * If a listener throws, the exception leaves the loop, and the listeners after it miss that
     * event.
     */
    @Override
    public void onStart() {
        for (OppoImportListener l : mListeners) {
            l.onStart();
        }
    }

    @Override
    public void onOneEntryStart(String fileName, String message) {
        for (OppoImportListener l : mListeners) {
            l.onOneEntryStart(fileName, message);
        }
    }

    @Override
    public void onGetContactCount(int contactCount) {
        for (OppoImportListener l : mListeners) {
            l.onGetContactCount(contactCount);
        }
    }

    @Override
    public void onProgressMsg(String message, int step) {
        for (OppoImportListener l : mListeners) {
            l.onProgressMsg(message, step);
        }
    }

    @Override
    public void onIncreaseImportedCountMsg(int count) {
        for (OppoImportListener l : mListeners) {
            l.onIncreaseImportedCountMsg(count);
        }
    }

    @Override
    public void onOneEntryEnd() {
        for (OppoImportListener l : mListeners) {
            l.onOneEntryEnd();
        }
    }

    @Override
    public void onEnd(int importedCount) {
        for (OppoImportListener l : mListeners) {
            l.onEnd(importedCount);
        }
    }

    @Override
    public void onError(int errorCode, int importedCount) {
        for (OppoImportListener l : mListeners) {
            l.onError(errorCode, importedCount);
        }
    }

    @Override
    public void onStartCanceling() {
        for (OppoImportListener l : mListeners) {
            l.onStartCanceling();
        }
    }

    @Override
    public void onCanceled(int importedCount) {
        for (OppoImportListener l : mListeners) {
            l.onCanceled(importedCount);
        }
    }

    /**
     * The same autolink list object goes to every listener; no copy is made here, so a change one
     * listener makes is seen by the next.
     */
    @Override
    public void onShowDialog(int importedCount,
            ArrayList<CopyMoveManager.AggretionList> autolink) {
        for (OppoImportListener l : mListeners) {
            l.onShowDialog(importedCount, autolink);
        }
    }

}
