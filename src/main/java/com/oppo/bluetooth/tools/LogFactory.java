package com.oppo.bluetooth.tools;

public class LogFactory {

    public static LogWriter getLogWriter() {
        if (LogWriter.flag) {
            return new CMDLogWriter();
        }
        return new NullLogWriter();
    }
}
