/*
 * Log sink that discards every message, whatever its level.
 */
package com.oppo.bluetooth.tools;

public class NullLogWriter implements LogWriter {

    public void writerLog(String log, int level) {

    }
}
