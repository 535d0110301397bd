/*
 * Robolectric tests that build MainActivity and Back_Activity from their real layouts and check
 * what each screen shows or starts. Before each test, grantPermissions gives the home screen every
 * permission it asks for, so it makes no request unless a test denies one. A test seeds the "ads"
 * shared preferences with storeAds before calling home(). It then reads results from the shadow
 * activity's queue of started intents with nextView. The grid test reuses StartTest's sheet file,
 * port and waitFor.
 */
package galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger.info.AppConstants;
import mitpi.GirlyVoiceChangerBoyToGirlVoiceChanger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import sheet.SheetServer;

/** The home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static final String PACKAGE = "galnelin.GirlyVoiceChangerBoyToGirlVoiceChanger";
    /**
     * These are the permissions the home screen asks for, in its order. The permission test
     * compares arrays element by element, so reordering them on either side makes it fail.
     */
    static final String[] EIGHT = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EIGHT);
    }

    static MainActivity home(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // anything shown during onCreate, such as a dialog, is already up when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void storeAds(boolean ads, boolean publish) {
        // commit writes synchronously, so the values are in place before the next home() reads
        // them. The two prompt tests store false and false, then expect the prompt for the app
        // named in NewApp.
        RuntimeEnvironment.getApplication().getSharedPreferences("ads", 0).edit()
                .putBoolean("ads", ads).putBoolean("Publish", publish).putString("NewApp", "com.example.kidssongs").commit();
    }

    static Uri nextView(Activity activity) {
        // Each call takes the oldest queued intent; when none is queued it gives null, and the
        // next line then throws instead of failing an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getData();
    }

    /** Clicks the "newly updated app" prompt's OK and gives the page it opens. */
    static Uri clickPromptOk(MainActivity home) {
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by the platform's OK text, so the lookup works whichever dialog
        // class drew it.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(buttons, home.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        return nextView(home);
    }

    @Test
    public void newlyUpdatedAppPromptOpensItsStorePage() {
        storeAds(false, false);
        MainActivity home = home(null);
        assertEquals("market://details?id=com.example.kidssongs", clickPromptOk(home).toString());
    }

    @Test
    public void promptFallsBackToTheWebPageWhenNothingTakesMarket() {
        storeAds(false, false);
        Application app = RuntimeEnvironment.getApplication();
        String web = "https://play.google.com/store/apps/details?id=com.example.kidssongs";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL gets a resolving activity. With checkActivities on, the shadow throws
        // ActivityNotFoundException for any started intent that nothing resolves, so the market
        // link fails and the fallback is taken.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        MainActivity home = home(null);
        assertEquals(web, clickPromptOk(home).toString());
    }

    @Test
    public void updateExtraShowsTheMessageAndItsButtonOpensTheStore() {
        Intent intent = new Intent().putExtra("update", "1").putExtra("msg", "Version 2 is out");
        MainActivity home = home(intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons dispatch their listener through a handler on the main looper, so the
        // looper must be idled before the started intent is queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + PACKAGE, nextView(home).toString());
    }

    @Test
    public void noUpdateExtraShowsNothing() {
        home(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsGridListsEveryOtherAppAndOpensItsStorePage() throws Exception {
        // finally stops the server even when an assertion fails, which frees the fixed port for
        // later tests.
        HttpServer server = SheetServer.start(StartTest.SHEET, StartTest.PORT);
        try {
            MainActivity home = home(null);
            final RecyclerView grid = home.findViewById(R.id.recyclerView);
            // The adapter is set only after the sheet's reply arrives, so the main looper is
            // pumped until then.
            StartTest.waitFor(() -> grid.getAdapter() != null);
            // Robolectric lays nothing out on its own. Measuring and laying out at 1080 by 1920
            // makes the grid bind its rows, so getChildAt has children to return.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);

            assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            String[] names = new String[grid.getChildCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString();
            }
            assertArrayEquals(new String[]{"Voice Recorder", "Kids Song Maker", "Baby Sounds"}, names);
            // The first row's icon loads asynchronously, so the tap waits until its drawable is
            // set.
            StartTest.waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.appimage)).getDrawable() != null);
            grid.getChildAt(0).performClick();
            assertEquals("market://details?id=com.example.voicerecorder", nextView(home).toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity home = home(null);
        shadowOf(home).clickMenuItem(R.id.rate);
        assertEquals(AppConstants.playStoreUrl, nextView(home).toString());
    }

    @Test
    public void backOpensTheExitScreenWhichClosesOrReturns() {
        MainActivity home = home(null);
        // Back queues a start of Back_Activity; the next lines read its class from that intent.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(Back_Activity.class.getName(), exit.getComponent().getClassName());

        // Each button finishes the activity it sits in, so a fresh instance is built from the same
        // intent for each button.
        Back_Activity yes = Robolectric.buildActivity(Back_Activity.class, exit).setup().get();
        yes.findViewById(R.id.yes).performClick();
        assertTrue(yes.isFinishing());
        Back_Activity no = Robolectric.buildActivity(Back_Activity.class, exit).setup().get();
        no.findViewById(R.id.no).performClick();
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
    }

    @Test
    public void bannerShowsUnlessOnlineWithAdsOn() {
        MainActivity home = home(null);
        // With no ads preferences stored, the banner image shows and the ad view stays invisible.
        // With both flags true, the two swap.
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.adView).getVisibility());

        storeAds(true, true);
        home = home(null);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void allEightPermissionsAreAskedForTogetherWhenAnyIsMissing() {
        assertNull(shadowOf(home(null)).getLastRequestedPermission());

        // One missing permission is enough: the home screen then requests all eight together, with
        // request code 10.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionsRequest request = shadowOf(home(null)).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(EIGHT, request.requestedPermissions);
    }
}
