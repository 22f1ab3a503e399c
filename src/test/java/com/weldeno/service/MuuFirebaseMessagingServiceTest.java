/*
 * Sends a push intent that the manifest must route to MuuFirebaseMessagingService, runs the
 * service on it, and checks the three lines it logs: sender, data payload and notification body.
 * It also checks that the service stops itself afterwards.
 */
package com.weldeno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** A push message reaches the service the manifest declares for it, which reads its sender, data and body. */
@RunWith(RobolectricTestRunner.class)
public class MuuFirebaseMessagingServiceTest {

    @Test
    public void pushMessageIsHandled() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra("from", "1093847561").putExtra("gift", "gems").putExtra("gcm.notification.body", "A gift is waiting");
        // Resolving the intent through the package manager shows that the manifest routes this
        // action to the service.
        ResolveInfo declared = app.getPackageManager().resolveService(push, 0);
        assertEquals(MuuFirebaseMessagingService.class.getName(), declared.serviceInfo.name);

        // create() then startCommand() delivers the push intent the way the system would.
        MuuFirebaseMessagingService service = Robolectric.buildService(MuuFirebaseMessagingService.class, push)
                .create().startCommand(0, 1).get();

        List<String> log = ShadowLog.getLogsForTag("MuuFirebaseMessagingService").stream().map(l -> l.msg).collect(Collectors.toList());
        // The data payload shows only gift, so from and the gcm.notification key are not counted
        // as data.
        assertEquals(List.of("From: 1093847561", "Message data payload: {gift=gems}", "Message Notification Body: A gift is waiting"), log);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
