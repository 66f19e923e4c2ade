/*
 * Base for the Robolectric tests of the helpers. It replaces WJUtils' native C++ calls with a
 * shadow that records them in cppCalls, which is cleared before each test. It also provides
 * helpers to launch AppActivity, run a local game server, count log lines under the helpers' tag,
 * and advance or poll the main looper.
 */
package wj.utils;

import android.os.Looper;

import com.fenvabex.AppActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import wj.server.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts AppActivity as Android would and records what the game's C++ side is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.ShadowWJUtils.class)
public abstract class AppTestCase {
    /** "act:value" for each call_cpp_back, "action" + act for each cpp_actionvoid. */
    static final List<String> cppCalls = new CopyOnWriteArrayList<String>();

    /**
     * The native methods cannot run on the JVM, so this shadow takes their place for every test
     * class using this config.
     */
    @Implements(WJUtils.class)
    public static class ShadowWJUtils {
        @Implementation
        public static void call_cpp_back(int value, String str, int act) {
            // Only the action code and the int are recorded; str is dropped.
            cppCalls.add(act + ":" + value);
        }

        @Implementation
        public static void cpp_actionvoid(int act, String value) {
            cppCalls.add("action" + act);
        }
    }

    @Before
    public void clearCppCalls() {
        cppCalls.clear();
    }

    static ActivityController<AppActivity> launch() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup runs create, start, postCreate, resume and visible in one call.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The game maker's server on this machine, serving src/test/resources/server. */
    static GameServer startServer() throws IOException {
        GameServer server = new GameServer(new File(AppTestCase.class.getResource("/server").getFile()));
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** How often the helpers logged msg. */
    static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WJUtils")) {
            // Counts exact matches only, not messages that merely contain msg.
            n += item.msg.equals(msg) ? 1 : 0;
        }
        return n;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, for work that other threads hand to it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails after 15 s of wall-clock time; every 20 ms it runs the tasks waiting on the main
        // looper, including those posted from other threads.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
