package com.oppo.contacts.importcontact;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the import service's OppoImportConstants MESSAGE_* codes on the UI thread.
 */
public class OppoImportHandler extends Handler {

    public OppoImportHandler() {
        super(Looper.getMainLooper());
    }

}
