package com.oppo.contacts.importcontact;

import android.content.Context;

public class OppoImportErrorManager implements OppoImportConstants {

    private final Context mContext;

    public OppoImportErrorManager(Context context) {
        mContext = context;
    }

}
