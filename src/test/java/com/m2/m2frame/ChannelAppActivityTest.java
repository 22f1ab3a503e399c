/*
 * Launches ChannelAppActivity under Robolectric and checks what launch leaves behind: a splash
 * dialog that closes, one sdk/init call whose fields match the session, the source entry the
 * session keeps, and the script's init answer. A second launch after IS_BANSHU is set to "true" in
 * the meta-data must show the review notice that the first launch lacks. waitFor idles the main
 * looper with real 20 ms sleeps between checks, for up to 10 s.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.m2.sdk.ChannelAndroid;
import com.rallero.api.R;
import com.weldeno.moduel.game.InGame;
import com.weldeno.local.SdkSession;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import script.GameScript;
import server.Call;
import server.PlatformServer;

/** Android launches the game's Activity; the SDK inits against the server; the script's init is answered. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAppActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.get();
        // Reset so only this test's calls are recorded and lastCall finds them.
        server.reset();
        InGame.forgetLastRun();
    }

    @After
    public void tearDown() throws Exception {
        InGame.settle();
    }

    @Test
    public void launchEndsWithInitFinishedAndTheScriptsInitAnswered() {
        ChannelAppActivity activity = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
        // Taken right after setup, the latest dialog is the splash; later checks need this
        // reference to see it closed.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash.findViewById(R.id.muu_splash_video_view));

        // initFinished under the RALLEROUtil tag marks the end of SDK init.
        waitFor(() -> ShadowLog.getLogsForTag("RALLEROUtil").stream().anyMatch(l -> l.msg.equals("initFinished")));
        Call init = server.lastCall("sdk/init");
        assertEquals("1001", init.str("g"));
        // The device number sent as dn must be the one the session holds.
        assertEquals(SdkSession.getInstance().getDeviceNo(), init.str("dn"));
        assertEquals(3, SdkSession.getInstance().getSourceInfoEntry().sourceId);
        assertFalse(splash.isShowing());

        ChannelAndroid.init("");
        // Once init has finished, the script's init is answered at once, with empty data.
        assertEquals("", GameScript.last("onInitedRespone").data);
        assertNotNull(activity);
    }

    @Test
    public void reviewOverlayShowsOnlyWhenIsBanshuIsTrue() throws Exception {
        ChannelAppActivity plain = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
        assertFalse(showsNotice(plain.getWindow().getDecorView()));

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The meta-data change sticks for the rest of the test, so only the second launch sees it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString("IS_BANSHU", "true");
        ChannelAppActivity review = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
        assertTrue(showsNotice(review.getWindow().getDecorView()));
    }

    private static boolean showsNotice(View decor) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the notice, ignoring case.
        decor.findViewsWithText(found, decor.getContext().getString(R.string.m2_banshu_notice), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0) instanceof TextView;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test as timed out once the 10 s deadline passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
