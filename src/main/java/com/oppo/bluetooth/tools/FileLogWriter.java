/*
 * Appends timestamped lines to a text file in a folder on external storage. The constructor
 * creates the folder and the empty file if they are missing, and prints success or failure to
 * standard output. Each writerLog call opens the file in append mode, writes one line with a level
 * prefix, and closes it, so no file handle stays open between calls.
 */
package com.oppo.bluetooth.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogWriter implements LogWriter {

    private final String PREFIX_INFO = "----------";

    private final String PREFIX_DEBUG = "********";

    private final String PREFIX_WRANING = "######";

    private final String PREFIX_ERROR = "++++";

    private final String DEFAULT_LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "PbapClient";

    private final String LOG_NAME = "PbapClientLog.txt";

    private FileWriter fw = null;

    public FileLogWriter() {
        File file = new File(DEFAULT_LOG_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        String filePath = DEFAULT_LOG_PATH + File.separator + LOG_NAME;
        File logFile = new File(filePath);
        if (!logFile.exists()) {
            boolean f = false;
            try {
                logFile.createNewFile();
                f = true;
            } catch (IOException e) {
                f = false;
                e.printStackTrace();
            }
            if (f) {
                System.out.println("Create log file succeed! The path is "
                        + filePath);
            } else {
                System.out.println("Create log file failed! The path is "
                        + filePath);
            }
        }

    }

    /**
     * Synchronized because every call reassigns and closes the shared fw field, and concurrent
     * calls could close each other's writer.
     */
    public synchronized void writerLog(String log, int level) {
        try {
            fw = new FileWriter(new File(DEFAULT_LOG_PATH + File.separator
                    + LOG_NAME), true);
        } catch (IOException e1) {
            e1.printStackTrace();
            // If the file cannot be opened, the message is dropped after the stack trace is
            // printed.
            return;
        }
        String pre_fix = PREFIX_INFO;
        switch (level) {
        case ERROR:
            pre_fix = PREFIX_ERROR;
            break;
        case DEBUG:
            pre_fix = PREFIX_DEBUG;
            break;
        case WARNING:
            pre_fix = PREFIX_WRANING;
            break;
        // INFO and any unrecognized level keep the info prefix.
        default:
            break;
        }
        try {
            // The line format is epoch milliseconds, a colon, the prefix, then the message; for
            // example, ERROR with "disk full" gives "12345:++++disk full".
            fw.append(System.currentTimeMillis() + ":" + pre_fix + log
                    + System.getProperty("line.separator"));
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the handle even when append or flush throws.
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
