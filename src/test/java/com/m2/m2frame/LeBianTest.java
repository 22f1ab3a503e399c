/*
 * Drives the lebian_* commands through ModuleUtil.lebianExtenInter and reads each answer from
 * GameScript. Queries go through ask, which demands exactly one new answer per call, so they must
 * answer synchronously. Download progress is followed by polling lebian_getCurrentDlSize, with
 * until idling the main looper between real sleeps and assertStill checking that the size stops
 * growing. Each test starts from a reset PlatformServer and a freshly set up ChannelAppActivity.
 */
package com.m2.m2frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weldeno.moduel.game.InGame;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import script.GameScript;
import server.PlatformServer;

/** The script's lebian_* commands against the resource-download stand-in, and their answers. */
@RunWith(RobolectricTestRunner.class)
public class LeBianTest {
    /**
     * Full resource size, 256 * 1024 = 262144 bytes, as the uncompressed total reports.
     */
    private static final long TOTAL = 256 * 1024;
    private ModuleUtil module;

    @Before
    public void setUp() throws Exception {
        PlatformServer.get().reset();
        InGame.forgetLastRun();
        Robolectric.buildActivity(ChannelAppActivity.class).setup();
        module = ModuleUtil.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        InGame.settle();
        module.onDestroy();
    }

    @Test
    public void queriesAnswerFromTheDownloadStateAndASingleFileIsFetched() {
        // Before any download: small package, not finished, nothing fetched.
        assertEquals("true", ask("lebian_isSmallPkg", ""));
        assertEquals("false", ask("lebian_isDownloadFinished", ""));
        assertEquals("0", ask("lebian_getCurrentDlSize", ""));
        assertEquals(String.valueOf(TOTAL), ask("lebian_getTotalSize", "{\"compress\":false}"));
        assertEquals(String.valueOf(166 * 1024), ask("lebian_getTotalSize", "{\"compress\":true}"));
        String path = ask("lebian_getResCachePath", "");

        // "1" fetches one 48 KiB file into the cache path and the current size becomes 49152; an
        // unknown name gives "-1".
        assertEquals("1", ask("lebian_singleFileDownload", "{\"filename\":\"ui.pak\"}"));
        assertEquals(48 * 1024, new File(path, "ui.pak").length());
        assertEquals(String.valueOf(48 * 1024), ask("lebian_getCurrentDlSize", ""));
        assertEquals("-1", ask("lebian_singleFileDownload", "{\"filename\":\"none.pak\"}"));
    }

    @Test
    public void fullDownloadReportsItsProportionUntilFinished() {
        module.lebianExtenInter("lebian_getDownloadProportion", "");
        until(() -> GameScript.last("lebian_getDownloadProportion") != null);
        assertEquals("0", GameScript.last("lebian_getDownloadProportion").data);

        module.lebianExtenInter("lebian_downloadFullRes", "");
        until(() -> "100".equals(GameScript.last("lebian_getDownloadProportion").data));
        // Every proportion answer in order: more than 10 steps, none below the one before.
        List<Integer> steps = GameScript.answers().stream().filter(a -> "lebian_getDownloadProportion".equals(a.type))
                .map(a -> Integer.parseInt(a.data)).collect(Collectors.toList());
        assertTrue(steps.toString(), steps.size() > 10);
        for (int i = 1; i < steps.size(); i++) {
            assertTrue(steps.toString(), steps.get(i) >= steps.get(i - 1));
        }
        assertEquals("true", ask("lebian_isDownloadFinished", ""));
        assertEquals(String.valueOf(TOTAL), ask("lebian_getCurrentDlSize", ""));
        // A completed full download no longer counts as a small package.
        assertEquals("false", ask("lebian_isSmallPkg", ""));
        module.lebianExtenInter("lebian_twiceLoad", "");
    }

    @Test
    public void openCloseExtractingAndBackgroundLoadingStartAndStopTheDownload() {
        module.lebianExtenInter("lebian_openDownload", "");
        until(() -> size() > 0);
        // Each switch is judged by the size: it must grow after open, resume, background load and
        // full download, and stand still after extracting, close and background stop.
        module.lebianExtenInter("lebian_setResExtracting", "{\"isExtracting\":true}");
        assertStill();
        module.lebianExtenInter("lebian_setResExtracting", "{\"isExtracting\":false}");
        // Read after resuming, so growth past this value proves the download runs again.
        long paused = size();
        until(() -> size() > paused);
        module.lebianExtenInter("lebian_closeDownload", "");
        long closed = assertStill();

        module.lebianExtenInter("lebian_twiceLoadBackground", "");
        until(() -> size() > closed);
        module.lebianExtenInter("lebian_twiceLoadBackgroundStop", "");
        long stopped = assertStill();

        module.lebianExtenInter("lebian_downloadFullRes", "{\"noPrompt\":true}");
        until(() -> size() > stopped);
        // Polls with ask inside until, re-reading the finished flag each round.
        until(() -> "true".equals(ask("lebian_isDownloadFinished", "")));
    }

    private String ask(String type, String ext) {
        // Counting answers before and after proves the command answered during the call, not
        // later.
        int before = GameScript.answers().size();
        module.lebianExtenInter(type, ext);
        assertEquals(before + 1, GameScript.answers().size());
        return GameScript.last(type).data;
    }

    private long size() {
        return Long.parseLong(ask("lebian_getCurrentDlSize", ""));
    }

    /** the size doesn't grow any more (after the step running now) */
    private long assertStill() {
        // The first pause lets a step already running land; the size must then hold across 150 ms
        // and differ from TOTAL, so a finished download can't pass as stopped.
        sleep(60);
        long now = size();
        sleep(150);
        assertEquals(now, size());
        assertNotEquals(TOTAL, now);
        return now;
    }

    private static void until(BooleanSupplier condition) {
        // 10 s deadline; each round idles the main looper, then sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
