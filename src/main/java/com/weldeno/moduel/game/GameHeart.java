/*
 * Runs a repeating heartbeat. registerAndSend registers one shared receiver for a private
 * broadcast action and sets an alarm that fires at once. Each broadcast the receiver gets posts
 * one beat through GameRequestApi.send and sets the next alarm. The first four beats send without
 * a token refresh, each followed one minute later by the next. From the fifth beat on, each beat
 * asks for a refresh and the next follows five minutes later. The receiver sits in a static field,
 * and registerAndSend calls unregister first, so repeated calls do not stack receivers.
 */
package com.weldeno.moduel.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.utils.LogUtil;

public class GameHeart {
    private static final String TAG = "GameHeart";

    /**
     * The same action string is used for the IntentFilter and for the alarm Intent, which is how
     * the alarm reaches the receiver.
     */
    private static final String GAME_HEART_ACTION = "ch_seas_game_heart";
    private static final int REQUEST_CODE = 22;
    /**
     * Delays in minutes before the next alarm; 0 fires as soon as the alarm is set.
     */
    private static final int INTERVAL_FIRST = 0;
    private static final int INTERVAL_SECOND = 1;//分钟
    private static final int INTERVAL_THIRD = 5;

    public static void registerAndSend(Context context) {
        // Dropping any previous receiver first means repeated calls still leave only one instance
        // registered.
        unregister(context);
        if (context == null) {
            return;
        }
        AlarmListener alarmListener = AlarmListener.getInstance(true);
        context.registerReceiver(alarmListener, new IntentFilter(GAME_HEART_ACTION));
        sendGameHeart(context, INTERVAL_FIRST);
    }

    public static void unregister(Context context) {
        // Passing false only looks the instance up and never creates one, so nothing happens when
        // no receiver exists.
        AlarmListener alarmListener = AlarmListener.getInstance(false);
        if (alarmListener != null) {
            try {
                context.unregisterReceiver(alarmListener);
            } catch (IllegalArgumentException e) {
                LogUtil.errorLog(TAG, "unregisterReceiver_err_" + e.getMessage());
            }
            AlarmListener.destroy();
        }
    }

    private static void sendGameHeart(Context context, int delayTimeMinute) {
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(GAME_HEART_ACTION);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older versions fall back to FLAG_CANCEL_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // Minutes become milliseconds with a long multiply, e.g. 5 gives 300000 ms. An equal
        // Intent and request code give an equal PendingIntent, so set replaces any alarm still
        // pending instead of adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTimeMinute * 60 * 1000L, pendingIntent);
    }

    static class AlarmListener extends BroadcastReceiver {
        private static AlarmListener listener;
        /**
         * Counts beats sent at the one-minute interval; it stops at 4, so every later beat takes
         * the refresh branch with the five-minute delay.
         */
        private int count = 0;

        public static synchronized AlarmListener getInstance(boolean create) {
            if (listener == null && create) {
                listener = new AlarmListener();
            }
            return listener;
        }

        public static synchronized void destroy() {
            if (listener != null) {
                listener = null;
            }
        }

        private AlarmListener() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            LogUtil.debugLog(TAG, "onReceive_" + count);
            if (count == 4) {
                doAction(true);
                sendGameHeart(context, INTERVAL_THIRD);
            } else {
                doAction(false);
                sendGameHeart(context, INTERVAL_SECOND);
                count++;
            }
        }

        private void doAction(boolean refreshToken) {
            GameRequestApi.send(refreshToken);
        }
    }
}
