package com.excelliance.assetsonly;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LeBian resource-download SDK (outside service; LeBianUtil reaches it by
 * reflection, so every method is static). The small package ships without its resource files
 * (FILES); a download writes them into getResCachePath() chunk by chunk on a background thread
 * while it is open and the game is not extracting resources, tells the registered callbacks the
 * progress in percent, and ends when every file is complete. Sizes are read back from the files.
 * singleFileDownload answers 1 once the file is complete, -1 for a file the package doesn't have.
 */
public final class LebianSdk {
    private static final String TAG = "LebianSdk";
    private static final String[] FILES = {"ui.pak", "audio.pak", "maps.pak"};
    /** bytes on the device, and bytes to download (packed) */
    private static final long[] SIZES = {48 * 1024, 80 * 1024, 128 * 1024};
    private static final long[] PACKED = {30 * 1024, 64 * 1024, 72 * 1024};
    private static final int CHUNK = 8 * 1024;
    private static final long STEP_MS = 20;

    private static final List<IDownloadProportionCallback> callbacks = new CopyOnWriteArrayList<>();
    private static volatile boolean open;
    private static volatile boolean extracting;
    private static Thread worker;

    private LebianSdk() {
    }

    public static void downloadFullRes(Context context) {
        downloadFullRes(context, false);
    }

    public static void downloadFullRes(Context context, boolean noPrompt) {
        Log.i(TAG, "download of the full resources" + (noPrompt ? ", no prompt" : ""));
        start(context);
    }

    public static void openDownload(Context context) {
        start(context);
    }

    public static void closeDownload(Context context) {
        open = false;
    }

    public static void twiceLoadBackground(Context context) {
        Log.i(TAG, "background download");
        start(context);
    }

    public static void twiceLoadBackgroundStop() {
        open = false;
    }

    /** while the game extracts resources the download waits */
    public static void setResExtracting(Context context, boolean isExtracting) {
        extracting = isExtracting;
    }

    /** the game loads again, from the cache path once the resources are complete */
    public static void twiceLoad(Context context) {
        Log.i(TAG, isDownloadFinished(context) ? "load from " + getResCachePath(context) : "resources not complete, load from the package");
    }

    public static boolean isSmallPkg(Context context) {
        return !isDownloadFinished(context);
    }

    public static String getResCachePath(Context context) {
        return new File(context.getFilesDir(), "lebian_res").getAbsolutePath();
    }

    public static boolean isDownloadFinished(Context context) {
        return downloaded(new File(getResCachePath(context))) == sum(SIZES);
    }

    public static long getTotalSize(Context context, boolean compress) {
        return sum(compress ? PACKED : SIZES);
    }

    public static long getCurrentDlSize(Context context) {
        return downloaded(new File(getResCachePath(context)));
    }

    public static int singleFileDownload(Context context, String fileName) {
        for (int i = 0; i < FILES.length; i++) {
            if (FILES[i].equals(fileName)) {
                File dir = new File(getResCachePath(context));
                while (write(dir, i)) {
                    report(dir);
                }
                return 1;
            }
        }
        return -1;
    }

    /** tells the callback the progress now and at each step of the download until it ends */
    public static void getDownloadProportion(Context context, IDownloadProportionCallback callback) {
        callbacks.add(callback);
        callback.onDownloadProportion(proportion(new File(getResCachePath(context))));
    }

    public static void destroy() {
        open = false;
        extracting = false;
        callbacks.clear();
        Thread t = worker;
        if (t != null) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static synchronized void start(Context context) {
        open = true;
        if (worker != null && worker.isAlive()) {
            return;
        }
        final File dir = new File(getResCachePath(context));
        worker = new Thread("lebian-download") {
            @Override
            public void run() {
                try {
                    while (open && downloaded(dir) < sum(SIZES)) {
                        if (!extracting) {
                            for (int i = 0; i < FILES.length; i++) {
                                if (write(dir, i)) {
                                    break;
                                }
                            }
                            report(dir);
                        }
                        Thread.sleep(STEP_MS);
                    }
                } catch (InterruptedException ignored) {
                }
            }
        };
        worker.start();
    }

    /** appends the next chunk of file i; false when it was complete already */
    private static synchronized boolean write(File dir, int i) {
        File f = new File(dir, FILES[i]);
        long missing = SIZES[i] - f.length();
        if (missing <= 0) {
            return false;
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(f, true)) {
            out.write(new byte[(int) Math.min(CHUNK, missing)]);
        } catch (IOException e) {
            Log.e(TAG, "write " + f + ": " + e);
            return false;
        }
        return true;
    }

    private static void report(File dir) {
        int p = proportion(dir);
        for (IDownloadProportionCallback c : callbacks) {
            c.onDownloadProportion(p);
        }
        if (p == 100) {
            callbacks.clear();
        }
    }

    private static int proportion(File dir) {
        return (int) (downloaded(dir) * 100 / sum(SIZES));
    }

    private static long downloaded(File dir) {
        long n = 0;
        for (int i = 0; i < FILES.length; i++) {
            n += Math.min(new File(dir, FILES[i]).length(), SIZES[i]);
        }
        return n;
    }

    private static long sum(long[] sizes) {
        long n = 0;
        for (long s : sizes) {
            n += s;
        }
        return n;
    }
}
