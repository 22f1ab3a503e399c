/*
 * Gates token refreshes. Both entry points return early when there is no network. They share
 * lastRefreshTime, so a call is rejected when the last accepted one began less than 10 seconds
 * earlier. An accepted call goes on to GameRequestApi, blocking in tokenRefreshSync or by callback
 * in refresh.
 */
package com.weldeno.moduel.game;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;

public class TokenRefresh {
    private static final String TAG = "TokenRefresh";
    /**
     * Wall-clock time of the last accepted refresh; it starts at 0, so the first call passes.
     */
    private static long lastRefreshTime = 0;

    public static boolean tokenRefreshSync() {
        if (!NetworkUtils.isNetworkConnected(SdkSession.getInstance().getAppContext())) {
            LogUtil.errorLog(TAG, "refresh token: no network");
            return false;
        }

        LogUtil.errorLog(TAG, "refresh token");
        // The check and set share the lock of refresh, so only one of two concurrent calls passes.
        synchronized (TokenRefresh.class) {
            // Elapsed time since the last accepted refresh. If it is negative, the clock moved
            // back, and the call is accepted with a new stamp. Over 10000 ms is accepted and
            // stamped; under is rejected. Example: stamp 5000 and now 12000 gives 7000, rejected;
            // now 16000 gives 11000, accepted. At exactly 10000 neither inner branch matches, so
            // the call goes on without a new stamp.
            long startTime = System.currentTimeMillis() - lastRefreshTime;
            if (startTime < 0) {
                lastRefreshTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastRefreshTime > 10 * 1000) {
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - lastRefreshTime < 10 * 1000) {
                        LogUtil.errorLog(TAG, "refresh token 10s interval");
                        return false;
                    }
                }
            }
        }
        // The request runs after the lock is released, so a slow response does not block other
        // callers waiting on the check.
        return GameRequestApi.tokenRefreshSync();
    }

    /**
     * Synchronized on the class, the same lock as the block in tokenRefreshSync. Offline and
     * rejected calls report failed(0, null) to the listener.
     */
    public synchronized static void refresh(final IRequestListener<String> listener) {
        if (!NetworkUtils.isNetworkConnected(SdkSession.getInstance().getAppContext())) {
            LogUtil.errorLog(TAG, "refresh token: no network");
            if (listener != null) {
                listener.failed(0, null);
            }
            return;
        }

        LogUtil.errorLog(TAG, "refresh token");
        long startTime = System.currentTimeMillis() - lastRefreshTime;
        if (startTime < 0) {
            lastRefreshTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastRefreshTime > 10 * 1000) {
                lastRefreshTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastRefreshTime < 10 * 1000) {
                    LogUtil.errorLog(TAG, "refresh token 10s interval");
                    if (listener != null) {
                        listener.failed(0, null);
                    }
                    return;
                }
            }
        }
        GameRequestApi.tokenRefresh(listener);
    }
}
