/*
 * Dialog key listener that consumes the search key, so the dialog gets no search action, and lets
 * every other key through.
 */
package com.oppo.contacts.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class OppoInterceptDialogKeyListener implements DialogInterface.OnKeyListener {
    private static final String TAG = "Pbap_OppoInterceptDialogKeyListener";
    private static final boolean DEBUG = false;

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            return true;
        }

        return false;
    }
}
