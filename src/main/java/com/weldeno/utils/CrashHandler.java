package com.weldeno.utils;

import android.app.Application;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception, with the user id the game gave, to
 * "<external cache>/crash/crash-<date>.log" (uploaded with the day's log), then hands it to the
 * handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String userId;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** the user id that each crash log names */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = application.getExternalCacheDir();
        if (dir != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            FileUtil.appendText(new File(dir, "crash/crash-" + TimeUtils.getTimeString() + ".log"), "user " + userId + ", " + thread.getName() + ": " + trace + "\n");
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
