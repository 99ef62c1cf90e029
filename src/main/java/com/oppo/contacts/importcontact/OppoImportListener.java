/*
 * Callbacks an import reports through: entry start and end, contact count, end, error, cancel and
 * the same-name dialog, on top of the progress and count updates inherited from
 * OppoUpdateUiListener. OppoImportListenerManager passes each of them on to its listeners.
 */
package com.oppo.contacts.importcontact;

import com.oppo.contacts.util.CopyMoveManager;

import java.util.ArrayList;

public interface OppoImportListener extends OppoUpdateUiListener {

    void onStart();

    void onOneEntryStart(String fileName, String message);

    void onGetContactCount(int contactCount);

    void onOneEntryEnd();

    void onEnd(int importedCount);

    void onError(int errorCode, int importedCount);

    void onStartCanceling();

    void onCanceled(int importedCount);

    void onShowDialog(int importedCount, ArrayList<CopyMoveManager.AggretionList> autolink);

}
