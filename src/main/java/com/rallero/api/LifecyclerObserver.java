/*
 * Implements only onStart and onStop; the other DefaultLifecycleObserver callbacks keep their
 * empty default bodies.
 */
package com.rallero.api;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.weldeno.utils.LogUtil;

/**
 * Follows the process's life (ProcessLifecycleOwner): logs when the game goes to the background
 * and comes back.
 */
public class LifecyclerObserver implements DefaultLifecycleObserver {
    private static final String TAG = "LifecyclerObserver";
    /**
     * Used only for its class name in the log lines; the observer holds it for as long as the
     * observer itself lives.
     */
    private final Activity activity;

    public LifecyclerObserver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs when the observed owner reaches started, logged as foreground.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        LogUtil.debugLog(TAG, "foreground: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        LogUtil.debugLog(TAG, "background: " + activity.getClass().getSimpleName());
    }
}
