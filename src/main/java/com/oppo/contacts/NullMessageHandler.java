/*
 * MessageHandler whose handle ignores all its arguments and only writes one info log line per
 * call.
 */
package com.oppo.contacts;

import android.util.Log;

public class NullMessageHandler implements MessageHandler {

    private static final String TAG = "NullMessageHandler";

    private static final boolean DEBUG = true;

    @Override
    public void handle(final int what, final Object arg1, final Object arg2) {
        Log.i(TAG, "The NullMessageHandler will do nothing!");
    }

}
