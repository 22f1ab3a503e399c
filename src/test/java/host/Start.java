/*
 * Runs the app once under Robolectric as a JUnit test. main passes its arguments to the test
 * through the start.calls system property, runs it with JUnitCore and exits with 0 only if it
 * passed. The test starts PlatformServer, builds ChannelAppActivity through setup and pumps the
 * main looper until the SDK logs initFinished. Each call string then goes through play, which
 * calls ChannelAndroid and waits for GameScript to record a new answer. Finally, savePng draws
 * every visible window root into one bitmap and writes it as a PNG.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.m2.m2frame.ChannelAppActivity;
import com.m2.sdk.ChannelAndroid;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import script.GameScript;
import server.PlatformServer;

/**
 * The program's start, with Robolectric as the Android host: starts the platform-server
 * replacement on 127.0.0.1 (the SDK's hosts point at it), launches ChannelAppActivity with the
 * manifest's Application, plays the game script's calls (init, login, then one per argument:
 * "logout:", "pay:{json}", "extenInter:type:{json}"), prints each answer the script gets, and
 * saves a PNG of the screen (system property start.png, default target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // A system property holds one string, so the arguments are joined with newlines and run
        // splits them back; an argument that contains a newline therefore becomes two calls.
        System.setProperty("start.calls", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PlatformServer.get();
        ChannelAppActivity activity = Robolectric.buildActivity(ChannelAppActivity.class).setup().get();
        // Waits up to ten seconds for the initFinished message under tag RALLEROUtil; settle
        // reports no timeout, so the test carries on either way.
        settle(10000, () -> ShadowLog.getLogsForTag("RALLEROUtil").stream().anyMatch(l -> l.msg.equals("initFinished")));
        System.out.println("[start] SDK init finished");

        // init and login always come first, with empty parameters. With no arguments the property
        // is empty and split gives one empty string, which the isEmpty check skips.
        List<String> calls = new ArrayList<>(List.of("init:", "login:"));
        for (String call : System.getProperty("start.calls", "").split("\n")) {
            if (!call.isEmpty()) {
                calls.add(call);
            }
        }
        for (String call : calls) {
            play(call);
        }

        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        savePng(activity.getWindow().getDecorView(), png);
        System.out.println("[start] screen saved to " + png.getAbsolutePath());
    }

    /** one script call, then the answers it brings (printed by the script's side) */
    private static void play(String call) {
        // The limit keeps colons inside the JSON: pay:{"a":1} with limit 2 gives pay and {"a":1},
        // and extenInter:t:{"x":2} with limit 3 gives extenInter, t and {"x":2}. A call with no
        // colon gives one part and an empty parameter.
        String[] part = call.split(":", call.startsWith("extenInter:") ? 3 : 2);
        String param = part.length > 1 ? part[1] : "";
        System.out.println("[start] script calls " + call);
        switch (part[0]) {
            case "init": ChannelAndroid.init(param); break;
            case "login": ChannelAndroid.login(param); break;
            case "logout": ChannelAndroid.logout(param); break;
            case "pay": ChannelAndroid.pay(param); break;
            case "extenInter": ChannelAndroid.extenInter(param, part.length > 2 ? part[2] : ""); break;
            // An unknown call returns here, so no answer is awaited for it.
            default: System.out.println("[start] unknown call " + part[0]); return;
        }
        // The count is taken after the call, so an answer recorded during the call is already
        // counted; settle then waits up to three seconds for one more.
        int before = GameScript.answers().size();
        settle(3000, () -> GameScript.answers().size() > before);
    }

    /**
     * Idles the main looper every 20 ms so that posted tasks run, until done holds or the time
     * runs out. A timeout is not reported. The last idle runs tasks posted after the final check.
     */
    private static void settle(long millis, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once and skips the final idle.
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the Activity's window with every other window (dialogs) drawn centred on it */
    @SuppressWarnings("unchecked")
    private static void savePng(View decor, File file) throws Exception {
        // The bitmap takes the decor view's size; a decor that is not laid out (width or height 0)
        // makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // WindowManagerGlobal is a hidden class, so its list of window roots (mViews) is read by
        // reflection. The list holds the decor view and any dialog roots, and it is copied so that
        // drawing does not iterate the live list.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new ArrayList<>((List<View>) views.get(global))) {
            if (root.getVisibility() == View.VISIBLE && root.getWidth() > 0) {
                canvas.save();
                // Centring example: a 400x300 dialog on a 1080x1920 bitmap is drawn at (340, 810).
                // The decor view has the bitmap's size, so it lands at (0, 0).
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
