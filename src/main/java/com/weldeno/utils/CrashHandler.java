package com.weldeno.utils;

import android.app.Application;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to "<external cache>/crash/crash-<date>.log" (uploaded with the
 * day's log), then hands it to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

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

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = application.getExternalCacheDir();
        if (dir != null) {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            FileUtil.appendText(new File(dir, "crash/crash-" + TimeUtils.getTimeString() + ".log"), thread.getName() + ": " + trace + "\n");
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
