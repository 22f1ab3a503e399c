/*
 * Exercises NotificationHelper against Robolectric's notification and alarm shadows.
 * showNotification posts at once from a JSON string. setAlarmWithData schedules an alarm that,
 * fired by hand, posts the notification and, with is_once false, schedules the same data one day
 * later. cancelAlarm removes one pending alarm by its notification id. setUp creates the channel
 * before each test.
 */
package com.m2.m2frame.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.m2.m2frame.ChannelAppActivity;
import com.rallero.api.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

/** The game's local notifications: shown from JSON, and set as alarms that fire into one or are cancelled. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private Application app;
    /**
     * Shadows used to read posted notifications and scheduled alarms without any real system
     * service.
     */
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Created first, since the "M2" channel and its name are asserted on every posted
        // notification.
        NotificationHelper.createNotificationChannel(app);
    }

    @Test
    public void messageIsShownWithTheAppsLabelAndIconAndOpensTheGame() throws Exception {
        File chest = chest();
        // large_icon is a file path, read from disk to build the large icon.
        NotificationHelper.showNotification(app, "{\"notification_id\":7,\"message\":\"Your energy is full\",\"large_icon\":\"" + chest + "\"}");

        assertEquals("M2Push", app.getSystemService(NotificationManager.class).getNotificationChannel("M2").getName().toString());
        Notification n = notifications.getNotification(7);
        assertEquals("M2", n.getChannelId());
        assertEquals("RalleRo Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.m2_app_icon, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(ChannelAppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmFiresIntoTheNotificationAndIsSetAgainForTheNextDay() {
        // "time" is in seconds: with 60 the trigger lies between before + 60000 ms and now + 60000
        // ms, so a start at 1000 ms needs a trigger of at least 61000.
        long before = System.currentTimeMillis();
        NotificationHelper.setAlarmWithData(app, "{\"notification_id\":3,\"message\":\"Your daily gift is ready\",\"time\":60,\"is_once\":false}");
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long at = alarm.getTriggerAtMs();
        assertTrue(at >= before + 60000 && at <= System.currentTimeMillis() + 60000);
        // Scheduling alone posts nothing; the notification appears only when the alarm fires.
        assertNull(notifications.getNotification(3));

        // Moves Robolectric's clock past the trigger before firing, so the helper computes the
        // next day from a time after the first trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = notifications.getNotification(3);
        assertEquals("Your daily gift is ready", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Exactly one alarm remains: the fired one is gone and its replacement sits 86400000 ms
        // (24 h) after the first trigger.
        List<ScheduledAlarm> next = alarms.getScheduledAlarms();
        assertEquals(1, next.size());
        assertEquals(at + 86400000, next.get(0).getTriggerAtMs());
    }

    @Test
    public void repeatedAlarmKeepsItsSoundAndLargeIcon() throws Exception {
        File chest = chest();
        NotificationHelper.setAlarmWithData(app, "{\"notification_id\":6,\"message\":\"Your daily gift is ready\",\"time\":60,\"is_once\":false,"
                + "\"sound\":\"muu_splash_video\",\"large_icon\":\"" + chest + "\"}");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the rescheduled alarm checks that sound and large_icon are carried into the next
        // day's alarm data.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the next day's
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = notifications.getNotification(6);
        // The channel id is taken from the sound name.
        assertEquals("muu_splash_video", n.getChannelId());
        assertNotNull(n.getLargeIcon());
    }

    @Test
    public void cancelledAlarmIsGoneAndTheOtherStays() {
        NotificationHelper.setAlarmWithData(app, "{\"notification_id\":4,\"message\":\"The raid starts\",\"time\":30}");
        NotificationHelper.setAlarmWithData(app, "{\"notification_id\":5,\"message\":\"The shop has new goods\",\"time\":90}");

        // Cancelling id 4 must leave id 5 untouched.
        NotificationHelper.cancelAlarm(app, 4);

        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        // The remaining PendingIntent's request code is the notification id, which is how
        // cancelAlarm finds the one to remove.
        assertEquals(5, shadowOf(left.get(0).operation).getRequestCode());
    }

    /** a picture file for the large icon */
    private File chest() throws Exception {
        // Copies the app icon resource into the cache as a file; REPLACE_EXISTING lets a second
        // call in the same run overwrite it.
        File chest = new File(app.getCacheDir(), "chest.png");
        try (InputStream png = app.getResources().openRawResource(R.drawable.m2_app_icon)) {
            Files.copy(png, chest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return chest;
    }
}
