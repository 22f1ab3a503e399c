package com.weldeno.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    /**
     * Appends a timed line to today's log file "<external cache>/muu/<date>_log.log", the file the
     * login answer's "is_log" date asks to upload. Does nothing without a context or cache dir.
     */
    public static void saveLogToDevice(Context context, String msg) {
        File dir = context == null ? null : context.getExternalCacheDir();
        if (dir == null) {
            return;
        }
        File file = new File(dir, "muu/" + TimeUtils.getTimeString() + "_log.log");
        String time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        appendText(file, time + " " + msg + "\n");
    }

    static void appendText(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (IOException e) {
            LogUtil.errorLog("appendText:" + file + "_" + e.getMessage());
        }
    }
}
