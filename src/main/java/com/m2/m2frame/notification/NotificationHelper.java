/*
 * Schedules and shows local notifications, using one JSON string as the payload that travels from
 * scheduling to display. The public setAlarm overloads and setAlarmWithData build that JSON and
 * hand it to the private setAlarm, which registers an exact wake-up alarm whose broadcast carries
 * the JSON under EXTRA. showNotification parses the same JSON, posts a notification that opens the
 * activity named by the NOTIFY_ACTIVITY_NAME platform setting, and for repeating entries schedules
 * the next day's alarm. cancelAlarm rebuilds the scheduling intent with the same id so the
 * platform can match and remove the alarm.
 */
package com.m2.m2frame.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.m2.m2frame.PlatformInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    /**
     * Keys of the JSON payload, except EXTRA, which is the Intent extra that carries the whole
     * JSON string to the broadcast receiver.
     */
    public static final String EXTRA = "extra";
    public static final String INT_ID = "notification_id";
    public static final String STR_MSG = "message";
    public static final String LONG_TIME = "time";
    public static final String STR_SOUND = "sound";
    public static final String BOOL_ONCE = "is_once";
    public static final String BOOL_ADD_NUM = "add_number";
    static final String TAG = "NotificationHelper";

    /**
     * 创建NotificationChannel
     * for Android 8.0
     */
    static String CHANNEL_ID = "M2";
    static String CHANNEL_NAME = "M2Push";
    /**
     * Appended to the package name to form the broadcast action; setAlarm and cancelAlarm must
     * build identical intents, or a cancel will not match the scheduled alarm.
     */
    final static String ACTION_SUFFIX = ".M2RECEIVER";

    /**
     * Does nothing below Android 8.0; from 8.0 it registers the default channel at default
     * importance with badges shown.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);

            //NotificationManagement负责Notification消息的发送与取消
            NotificationManager notificationManager = context.getSystemService(
                    NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Keys missing from the payload keep these defaults: empty text, id 0, no number, a one-time
     * alert and time 0. If a value has the wrong type, parsing stops there, and values read before
     * it are kept.
     */
    public static void showNotification(Context context, String extras) {
        String message = "";
        String soundRes = "";
        int nID = 0;
        boolean isAddNum = false;
        boolean bOnce = true;
        long alarmTime = 0;
        String largeIcon = "";
        try {
            JSONObject jsonObject = new JSONObject(extras);
            if (jsonObject.has(STR_MSG)) {
                message = jsonObject.getString(STR_MSG);
            }
            if (jsonObject.has(INT_ID)) {
                nID = jsonObject.getInt(INT_ID);
            }
            if (jsonObject.has(BOOL_ADD_NUM)) {
                isAddNum = jsonObject.getBoolean(BOOL_ADD_NUM);
            }
            if (jsonObject.has(BOOL_ONCE)) {
                bOnce = jsonObject.getBoolean(BOOL_ONCE);
            }
            if (jsonObject.has(LONG_TIME)) {
                alarmTime = jsonObject.getLong(LONG_TIME);
            }
            if (jsonObject.has(STR_SOUND)) {
                soundRes = jsonObject.getString(STR_SOUND);
            }
            if (jsonObject.has(STR_LARGE_ICON)) {
                largeIcon = jsonObject.getString(STR_LARGE_ICON);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //获取主类名
        String strClassname = PlatformInfo.getInfoWithKey(context,
                "NOTIFY_ACTIVITY_NAME", "");
        Log.i(TAG, "class Name:" + strClassname);
        Class<?> mainActivity = null;
        try {
            mainActivity = Class.forName(strClassname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //如果没有指定Notify的ActivityName则直接返回
        if (mainActivity == null) {
            return;
        }
        //PendingIntent 是PendingIntent IntentReceiver发出的Intent
        Intent resultIntent = new Intent(context, mainActivity);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        // The fixed request code 1002 means every notification shares one PendingIntent; it
        // carries no extras, so tapping any notification just brings the activity up.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 1002, resultIntent, flags);

        // A sound name doubles as the channel id, so on 8.0 and later the notification goes to a
        // channel named after the sound rather than CHANNEL_ID.
        String channelID = CHANNEL_ID;
        if (!soundRes.equals("")) {
            channelID = soundRes;
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelID)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(getApplicationName(context))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        // 为通知加上自定义声音
        if (!soundRes.equals("")) {
            String packageName = context.getPackageName();
            Log.i(TAG, "packageName:" + packageName);
            // getIdentifier returns 0 when no raw resource has that name, so an unknown name sets
            // no sound, though the channel id has already changed.
            int soundID = context.getResources().getIdentifier(soundRes, "raw", packageName);
            if (soundID > 0) {
                Log.i(TAG, "find sound:" + soundID);
                builder.setSound(
                        Uri.parse("android.resource://" + packageName + "/" + soundID));
            }
        }
        // 获取大图标
        if (!largeIcon.equals("")) {
            InputStream is = null;
            // Absolute paths are read from the file system; any other path is read from the APK
            // assets, with an optional "assets/" prefix removed, e.g. "assets/img/icon.png" is
            // opened as "img/icon.png".
            if (!largeIcon.startsWith("/")) {
                if (largeIcon.startsWith("assets/")) {
                    largeIcon = largeIcon.substring(7);
                }
                AssetManager assets = context.getAssets();
                try {
                    is = assets.open(largeIcon);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    is = new FileInputStream(largeIcon);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // If opening failed, is stays null and decodeStream returns null, so the large icon is
            // set to null and none is shown.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            builder.setLargeIcon(bitmap);
        }
        Notification mNotification = builder.build();
        NotificationManagerCompat notificationManagerCompat
                = NotificationManagerCompat.from(context);
        // The builder never sets a number, so the built value is 0 and becomes 1 here.
        if (isAddNum) {
            mNotification.number = mNotification.number + 1;
        }
        // Posting with an id already on screen replaces that notification instead of adding one.
        notificationManagerCompat.notify(nID, mNotification);

        //如果非单次提醒，那么下一天这个时间也提醒
        if (!bOnce) {
            // Repeats exactly one day after the previous scheduled time, not after now. If the
            // payload had no time, it is 0, so the next alarm lies in the past and fires at once.
            // The whole payload goes on with the new time, so the sound and large icon stay.
            try {
                JSONObject next = new JSONObject(extras);
                next.put(LONG_TIME, alarmTime + AlarmManager.INTERVAL_DAY);
                setAlarm(context, next.toString(), alarmTime + AlarmManager.INTERVAL_DAY, nID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Here the payload's time is a delay in seconds and is replaced by an absolute time in
     * milliseconds before scheduling; e.g. time 60 at now T becomes T + 60000. A missing time or
     * id reads as 0, so the alarm fires at once with id 0. All other keys pass through unchanged.
     */
    public static void setAlarmWithData(Context context, String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            int alarmId = jsonObject.optInt(INT_ID);
            int alarmTime = jsonObject.optInt(LONG_TIME);
            long longTime = System.currentTimeMillis() + alarmTime * 1000L;
            jsonObject.put(LONG_TIME, longTime);
            setAlarm(context, jsonObject.toString(), longTime, alarmId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the overload below, with no custom sound.
     */
    public static void setAlarm(Context context, String content, long time, boolean addNumber,
                                int id, boolean bOnce) {
        setAlarm(context, content, time, "", addNumber, id, bOnce);
    }

    /**
     * Builds a payload with text, number flag, id, repeat flag and absolute time; the sound key is
     * added only for a non-empty name, and no large icon is set.
     */
    public static void setAlarm(Context context, String content, long time, String raw,
                                boolean addNumber, int id, boolean bOnce) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STR_MSG, content);
            jsonObject.put(BOOL_ADD_NUM, addNumber);
            jsonObject.put(INT_ID, id);
            jsonObject.put(BOOL_ONCE, bOnce);
            jsonObject.put(LONG_TIME, time);
            if (!raw.equals("")) {
                jsonObject.put(STR_SOUND, raw);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAlarm(context, jsonObject.toString(), time, id);
    }

    /**
     * The id is the request code, so scheduling the same id again replaces the earlier alarm and
     * its payload through FLAG_UPDATE_CURRENT, while different ids coexist. From 8.0 on the intent
     * names AlarmBroadcast explicitly, because implicit broadcasts do not reach receivers declared
     * in the manifest.
     */
    private static void setAlarm(Context context, String content, long time, int id) {
        Intent intent = new Intent();
        String action = context.getPackageName() + ACTION_SUFFIX;
        intent.setAction(action);
        Log.i(TAG, action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context.getApplicationContext(), AlarmBroadcast.class);
        }
        intent.putExtra(EXTRA, content);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent sender =
                PendingIntent.getBroadcast(context, id, intent, flags);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Allowed while idle so the alarm can still fire when the device is dozing.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        }
        Log.i(TAG, "send notification:" + content);
    }

    /**
     * Only the action, component and request code have to match the scheduled intent; extras are
     * ignored in the match, so none are put here. A notification already on screen stays.
     */
    public static void cancelAlarm(Context context, int id) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ACTION_SUFFIX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setClass(context.getApplicationContext(), AlarmBroadcast.class);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent sender =
                PendingIntent.getBroadcast(context, id, intent, flags);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Any failure yields an empty title instead of an exception.
     */
    private static String getApplicationName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String result = "";
        try {
            result = String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Key for the large icon path, read only by showNotification: an absolute file path or an
     * asset path.
     */
    public static final String STR_LARGE_ICON = "large_icon";
}
