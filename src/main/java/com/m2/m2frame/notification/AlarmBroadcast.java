package com.m2.m2frame.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Gets the alarms NotificationHelper sets and shows the notification their extra describes. */
public class AlarmBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(NotificationHelper.EXTRA);
        if (extra != null) {
            NotificationHelper.showNotification(context, extra);
        }
    }
}
