/*
 * Keeps one saved copy of the display's original density in static fields that every call shares,
 * and writes either an adapted set or that saved set into both the application's and the
 * activity's DisplayMetrics. modifyDensity saves on its first call, derives new values from the
 * short screen side and writes them; resetMetrics writes the saved values back. The panel getters
 * read the metrics as they stand, so their results follow whichever set was written last.
 */
package com.weldeno.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: the SDK's layouts are drawn for a short screen side of 360 dp, so
 * modifyDensity sets the density that makes 360 dp fill the short side; resetMetrics puts back
 * the density saved by saveMetrics (e.g. while an ad shows).
 */
public class ScreenUtil {
    private static final float DESIGN_SHORT_DP = 360f;
    private static final float DESIGN_LONG_DP = 640f;
    /**
     * Zero means nothing has been saved yet; modifyDensity and resetMetrics both test it.
     */
    private static float savedDensity;
    private static float savedScaledDensity;
    private static int savedDensityDpi;

    /**
     * Copies the application's current metrics, so calling it after modifyDensity stores the
     * adapted values and resetMetrics would then write those back.
     */
    public static void saveMetrics(Application application, Activity activity) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        savedDensity = metrics.density;
        savedScaledDensity = metrics.scaledDensity;
        savedDensityDpi = metrics.densityDpi;
    }

    public static void modifyDensity(Application application, Activity activity) {
        if (savedDensity == 0) {
            saveMetrics(application, activity);
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // E.g. 1080 x 2340 px: 1080 / 360 gives density 3.0, and densityDpi becomes 3.0 * 160 =
        // 480.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_DP;
        // Scaled density keeps the saved font-scale ratio: saved 2.75 and 3.025 (ratio 1.1) turn
        // density 3.0 into 3.3.
        setMetrics(application, activity, density, density * savedScaledDensity / savedDensity, (int) (density * DisplayMetrics.DENSITY_DEFAULT));
    }

    public static void resetMetrics(Application application, Activity activity) {
        if (savedDensity != 0) {
            setMetrics(application, activity, savedDensity, savedScaledDensity, savedDensityDpi);
        }
    }

    private static void setMetrics(Application application, Activity activity, float density, float scaledDensity, int densityDpi) {
        for (DisplayMetrics metrics : new DisplayMetrics[]{application.getResources().getDisplayMetrics(), activity.getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = densityDpi;
        }
    }

    public static DisplayMetrics getMetrics(Application application) {
        return application.getResources().getDisplayMetrics();
    }

    /** Landscape main panel: 640 x 360 dp, at most the screen. */
    public static float getHorizontalWidth(Application application) {
        DisplayMetrics metrics = getMetrics(application);
        // With density 3.0 on 1080 x 2340 px: min(640 * 3.0, 2340) = 1920 px; the height getter
        // gives min(1080, 1080) = 1080.
        return Math.min(DESIGN_LONG_DP * metrics.density, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    public static float getHorizontalHeigh(Application application) {
        DisplayMetrics metrics = getMetrics(application);
        return Math.min(DESIGN_SHORT_DP * metrics.density, Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    public static float getDeviceWidthPx(Application application) {
        return getMetrics(application).widthPixels;
    }

    /** Portrait main panel height: 640 dp, at most the screen. */
    public static float getSdkMainHeighPx(Application application) {
        DisplayMetrics metrics = getMetrics(application);
        return Math.min(DESIGN_LONG_DP * metrics.density, metrics.heightPixels);
    }
}
