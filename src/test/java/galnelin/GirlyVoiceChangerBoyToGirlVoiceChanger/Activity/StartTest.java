/*
 * Robolectric tests for the launch path. launch() finds the launcher activity through the package
 * manager, checks that it is Splash_Activity and builds it, while SheetServer serves a CSV over
 * local HTTP for the splash to fetch. The fetch completes off the main thread, so each test first
 * moves the main looper's clock on by a second and then polls with waitFor. HomeTest also uses
 * SHEET, PORT and waitFor. @After stops any server so the fixed port is free for the next test.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sheet.SheetServer;

/**
 * The splash, and the start: the app is launched from its manifest's launcher activity as Android
 * would, with the sheet's stand-in serving the example sheet on the address the app is set to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The path is relative, so it resolves against the working directory and tests must run from
     * the module root.
     */
    static final File SHEET = new File("stubs/sheet/sheet.csv");
    static final int PORT = 8091;
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of a 50 ms sleep make up the ten seconds. The sleep lets background work go
        // on, and idle then runs whatever that work posted to the main looper.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with a message
        // instead of returning quietly.
        assertTrue("timed out", condition.call());
    }

    /** Starts the activity that the manifest names as the launcher, as Android would. */
    Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest names no launcher activity, and getComponent then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(Splash_Activity.class, launcher);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void splashStoresTheSheetAndOpensHome() throws Exception {
        server = SheetServer.start(SHEET, PORT);
        final Activity splash = launch();
        // idleFor advances the looper clock, running anything posted with a delay of up to one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(splash::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences ads = splash.getSharedPreferences("ads", 0);
        String list = splash.getSharedPreferences("list", 0).getString("list", "");
        // The list preference holds the sheet as JSON text, so a substring check finds one app's
        // name.
        assertTrue(list.contains("\"App_Name\":\"Kids Song Maker\""));
        assertTrue(ads.getBoolean("ads", false));
        assertTrue(ads.getBoolean("Publish", false));
        assertEquals(splash.getPackageName(), ads.getString("NewApp", ""));
    }

    @Test
    public void aReplyWithoutRowTwoToastsAndTheSplashStays() throws Exception {
        File sheet = File.createTempFile("sheet", ".csv");
        Files.write(sheet.toPath(), Arrays.asList("GirlyVoice,App_Name", "1,One", "0,Two"));
        server = SheetServer.start(sheet, PORT);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The toast text is matched exactly against the app's own text, spelling included.
        assertEquals("Exception check yout network", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNetworkBar() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash shows its bar and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ArrayList<View> bars = new ArrayList<>();
        splash.getWindow().getDecorView().findViewsWithText(bars, "Check Your Network Connection", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, bars.size());
        // isShown is true only when the bar and every one of its ancestors are visible and
        // attached.
        assertTrue(bars.get(0).isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
