/*
 * Writes each message to the Android system log under one fixed tag, choosing the priority from
 * the level and adding a constant prefix to the text.
 */
package com.oppo.bluetooth.tools;

import android.util.Log;

public class CMDLogWriter implements LogWriter {

    private final String TAG = "CMDLog";
    private final String Tag = "ALEX:";
    
    public void writerLog(String log, int level) {
        switch (level) {
        case INFO:
            Log.i(TAG, Tag + log);
            return;
        case DEBUG:
            Log.d(TAG, Tag + log);
            return;
        case WARNING:
            Log.w(TAG, Tag + log);
            return;
        case ERROR:
            Log.e(TAG, Tag + log);
            return;
        // Levels outside the four constants, including negative ones, are logged at info priority.
        default:
            Log.i(TAG, Tag + log);
            return;
        }
    }
}
