package com.solvivio.android.common.log;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Class for logging
 */
public final class Logger {
    /**
     * Log level
     */
    public enum LoggerLevel {
        /**
         * None level
         */
        NONE,
        /**
         * Debug level
         */
        DEBUG,
        /**
         * Verbose level
         */
        VERBOSE,
        /**
         * Info level
         */
        INFO,
        /**
         * Warning level
         */
        WARNING,
        /**
         * Error level
         */
        ERROR,
        /**
         * WTF level
         */
        WTF;
    }

    private static final String APPNAME = "Eaze";
    /**
     * Write log to file
     */
    public static boolean logToFile = false;
    private static final ReentrantReadWriteLock.WriteLock lock = new ReentrantReadWriteLock(true).writeLock();


    /**
     * Log message to file and screen with Debug level
     *
     * @param msg Message
     */
    public static void log(String msg) {
        log(msg, LoggerLevel.DEBUG);
    }


    /**
     * Log throwable to file and screen with Warning level
     *
     * @param th Throwable
     */
    public static void log(Throwable th) {
        log(th, LoggerLevel.WARNING);
    }

    /**
     * Log message to file and screen with the given level
     *
     * @param msg msg Message
     * @param lvl Log level
     */
    public static void log(String msg, LoggerLevel lvl) {
        if (msg == null) return;

        switch (lvl) {
            case DEBUG:
                Log.d(APPNAME, msg);
                break;
            case ERROR:
                Log.e(APPNAME, msg);
                break;
            case INFO:
                Log.i(APPNAME, msg);
                break;
            case VERBOSE:
                Log.v(APPNAME, msg);
                break;
            case WARNING:
                Log.w(APPNAME, msg);
                break;
            case NONE:
                return;
            case WTF: {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) Log.e(APPNAME, msg);
                else Log.wtf(APPNAME, msg);
                break;
            }
        }

        if (logToFile && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            lock.lock();
            try {
                File storageDir = Environment.getExternalStorageDirectory();
                File parent = new File(storageDir, APPNAME);
                parent.mkdirs();

                File file = new File(parent, APPNAME + ".log");
                if (!file.exists()) {
                    file.createNewFile();
                }

                try (FileOutputStream fos = new FileOutputStream(file, true)) {
                    fos.write((new Date() + " --> " + msg + "\n").getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lock.unlock();
        }
    }

    /**
     * Log throwable to file and screen with the given level
     *
     * @param e   Throwable
     * @param lvl Log level
     */
    public static void log(Throwable e, LoggerLevel lvl) {
        if (e != null && LoggerLevel.NONE != lvl) try {
            StringBuilder sb = new StringBuilder();

            sb.append(e.toString());

            for (StackTraceElement trace : e.getStackTrace()) {
                sb.append("\n" + trace);
            }

            if (e.getCause() != null && e.getCause() != e) {
                log(sb.toString(), lvl);
                log(e.getCause(), lvl);
            } else {
                sb.append("\n-----------------------------------------------------------------\n");
                log(sb.toString(), lvl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return Log file or null if it does not exist
     */
    public synchronized static File logFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + APPNAME + File.separator + APPNAME + ".log");
            if (logFile.exists()) {
                return logFile;
            }
        }

        return null;
    }

    /**
     * Clear log file in external storage. If it does not exist, nothing happens.
     */
    public synchronized static void clearLogFile() {
        File file = logFile();
        if (file != null)
            file.delete();
    }
}
