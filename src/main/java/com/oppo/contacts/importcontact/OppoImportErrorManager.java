/*
 * An empty type: the constructor accepts a Context and stores nothing.
 */
package com.oppo.contacts.importcontact;

import android.content.Context;

public class OppoImportErrorManager {

    public OppoImportErrorManager(Context context) {
    }

}
