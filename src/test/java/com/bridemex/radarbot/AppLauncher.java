package com.bridemex.radarbot;

import android.app.Dialog;
import android.view.View;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.ReplacementServer;

/**
 * "Starts the app": the replacement server on 127.0.0.1:8765, then the launcher activity (Splash) under
 * Robolectric, as on a fresh install. Prints the visible view tree and writes PNGs to target/launch/.
 *
 * <p>Not matched by surefire's default includes, so {@code mvn test} skips it. Run it with
 * {@code mvn -q -B test-compile exec:exec@launch} (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // A screenshots.dir given on the command line wins. Only a missing one defaults to
        // target/launch.
        if (System.getProperty("screenshots.dir") == null) {
            System.setProperty("screenshots.dir", "target/launch");
        }
        // This uses the fixed port 8765 named in the class comment, not a free port as the tests
        // do.
        ReplacementServer server = ReplacementServer.start(8765, new File("stubs/server/data"));
        // The controller closes with the block. The finally stops the server even when a capture
        // or dump throws.
        try (ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup()) {
            Splash splash = controller.get();
            View decor = splash.getWindow().getDecorView();
            System.out.println("=== first start: the splash screen");
            Screens.capture(decor, "launch-1-splash");
            Screens.dump(decor);

            // The licence dialog shows over the splash on a fresh install, so it is the latest
            // dialog.
            Dialog eula = ShadowDialog.getLatestDialog();
            System.out.println("=== over it: the licence dialog");
            Screens.capture(eula.getWindow().getDecorView(), "launch-2-eula");
            Screens.dump(eula.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /** Plain main(): drives the same Robolectric run through JUnitCore (no surefire). */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println("AppLauncher: " + (result.wasSuccessful() ? "OK" : "FAILED"));
        // The exit code is 0 or 1 for scripts. System.exit also ends the JVM if non-daemon threads
        // are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
