/*
 * Common contract for log sinks, which take a message and one of four integer severity levels.
 */
package com.oppo.bluetooth.tools;

public interface LogWriter {

    public static final int INFO = 0;

    public static final int DEBUG = 1;

    public static final int WARNING = 2;

    public static final int ERROR = 3;

    public static final boolean flag = true;
    
    public void writerLog(String log, int level);
}
