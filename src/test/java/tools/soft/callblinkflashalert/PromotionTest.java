/*
 * Checks the splash, second splash, web and exit screens against a Python script started as a
 * child process, which serves the files under stubs/data and writes each token it receives to a
 * temporary file. setUp clears the app's statics, tests that need the server call startServer, and
 * stopServer ends the process after each test. networkChanged drives the app's connectivity
 * receiver. nextStarted and exitWith walk from one screen to the next, handing activity results
 * back by hand.
 */
package tools.soft.callblinkflashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;

import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.Splash_Exit.activity.ExitActivity;
import tools.soft.callblinkflashalert.Splash_Exit.activity.SplashActivity;
import tools.soft.callblinkflashalert.Splash_Exit.activity.SplashActivity2;
import tools.soft.callblinkflashalert.Splash_Exit.activity.WebActivity;
import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;
import tools.soft.callblinkflashalert.Splash_Exit.pubads.PublisherInterstitial;

/**
 * The promotion and exit screens, against the promotion server's replacement in stubs/ with its
 * sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * A folder inside the data directory given to the server, read by sample() so that saved JSON
     * can be compared with what was served.
     */
    private static final String SAMPLE = "stubs/data/app_link/";

    private Application app;
    /**
     * Stays null in tests that never call startServer, which stopServer checks before ending it.
     */
    private Process server;
    /**
     * Temporary file the server writes received tokens to; the first test reads it back line by
     * line.
     */
    private File tokens;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the server's replacement on the port that the server_url setting names.
     */
    private void startServer() throws Exception {
        // Taking the port from the app's own server URL keeps the app and the server in step; a
        // URL with no port would give -1.
        int port = URI.create(app.getString(R.string.server_url)).getPort();
        tokens = File.createTempFile("tokens", ".txt");
        // The arguments are the port, the data directory and the token file; the script's output
        // and errors both go to one log file.
        server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port), "stubs/data", tokens.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // The loop has no condition and leaves only by the return or the rethrow. It tries to
        // connect every 50 ms, and once 10 s have passed the last connection error fails the test.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit, not just signalling it, lets the next test start
            // its own server on the same port.
            server.waitFor();
        }
    }

    private void networkChanged(boolean online) {
        // Only going offline needs setup; online keeps Robolectric's default active network.
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // The broadcast makes the screen's receiver check connectivity again, and idling the main
        // looper delivers it before this returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sample(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(SAMPLE + name)), StandardCharsets.UTF_8);
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.rvAppList);
    }

    /**
     * The next screen that the activity opened, past the system's permission request.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    @Test
    public void onlineSplashShowsTheServersListKeepsEachAnswerAndSendsTheTokenOnce() throws Exception {
        startServer();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        networkChanged(true);
        // Loading finishes off the main thread; the test takes an exit list of two apps, the size
        // of the sample exit data, as the sign that it is done.
        TestSupport.waitFor(() -> Globals.exitAppList.size() == 2);

        // The sample splash list has three apps, laid out in a grid of three columns.
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid(activity).getLayoutManager()).getSpanCount());
        // Each answer is kept unchanged in preferences, so the offline tests can show it later.
        assertEquals(sample("tools_splash.json"), Globals.getPrefString(app, "splash_json"));
        assertEquals(sample("tools_exit.json"), Globals.getPrefString(app, "exit_json"));
        assertEquals(sample("pub_ads.json"), Globals.getPrefString(app, "ads_json"));
        assertEquals(1, PublisherInterstitial.pubAdsList.size());
        assertTrue(Globals.getPrefBoolean(app, "token"));
        // Each token line is the app name and the device id set above, separated by a tab.
        assertEquals(Collections.singletonList("Flash Alert\tdevice-1"), Files.readAllLines(tokens.toPath()));

        // the server accepted the token: it is not sent again
        Globals.exitAppList = new ArrayList<>();
        // With the exit list cleared above, waitFor waits for this second round of loading instead
        // of passing at once on the old entries.
        networkChanged(true);
        TestSupport.waitFor(() -> Globals.exitAppList.size() == 2);
        assertEquals(1, Files.readAllLines(tokens.toPath()).size());
    }

    @Test
    public void offlineSplashShowsTheKeptListAndItsLinks() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        networkChanged(false);
        // With no network and nothing saved, the grid is given no adapter at all.
        assertNull(grid(activity).getAdapter());

        // The saved splash JSON is what the next offline change falls back to; the same JSON
        // carries the privacy and developer links checked below.
        Globals.setPrefString(app, "splash_json", sample("tools_splash.json"));
        networkChanged(false);
        assertEquals(3, grid(activity).getAdapter().getItemCount());
        assertEquals("https://example.com/privacy", Globals.privacyPolicy);
        assertEquals("https://example.com/developer", Globals.accountLink);
    }

    @Test
    public void privacyRowShowsThePrivacyLink() {
        Globals.privacyPolicy = "https://example.com/privacy";
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.llPrivacyPolicy).performClick();
        // The recorded intent is fed to a new WebActivity, because the click only records it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, nextStarted(activity)).setup().get();
        // The test expects the WebView to be the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void startOpensTheSecondSplashWhichOpensSettingsAndOnBackTheExitScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.llStart).performClick();
        Intent second = nextStarted(splash);
        // Start opens the second splash screen, not the settings screen.
        assertEquals(SplashActivity2.class.getName(), second.getComponent().getClassName());

        SplashActivity2 activity = Robolectric.buildActivity(SplashActivity2.class, second).setup().get();
        activity.findViewById(R.id.txtStart).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Back on the second splash screen opens the exit screen instead of simply closing.
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void exitScreenShowsTheExitListOnlineAndKeptOffline() throws Exception {
        startServer();
        ExitActivity online = Robolectric.buildActivity(ExitActivity.class).setup().get();
        networkChanged(true);
        TestSupport.waitFor(() -> grid(online).getAdapter() != null && grid(online).getAdapter().getItemCount() == 2);
        // Finishing the first exit screen keeps it out of the offline half of the test.
        online.finish();

        Globals.exitAppList = new ArrayList<>();
        ExitActivity offline = Robolectric.buildActivity(ExitActivity.class).setup().get();
        networkChanged(false);
        // With the list cleared and the network gone, both apps still show, taken from what the
        // exit screen saved while online.
        assertEquals(2, grid(offline).getAdapter().getItemCount());
    }

    /**
     * Opens SplashActivity, SplashActivity2 and ExitActivity, answers the exit screen with the
     * given button, and hands each result back as the system does.
     */
    private Activity[] exitWith(int button) {
        // Each screen is built from the intent the one before it started, so the exit screen gets
        // the same intent that the result is later matched against.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.llStart).performClick();
        Intent second = nextStarted(splash);
        SplashActivity2 splash2 = Robolectric.buildActivity(SplashActivity2.class, second).setup().get();
        splash2.onBackPressed();
        Intent exitIntent = nextStarted(splash2);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.findViewById(button).performClick();
        // Only Yes leads to the thank-you dialog; No ends the screen at once.
        if (button == R.id.txtYes) {
            // no ad is loaded: the thank-you dialog comes straight away
            ShadowDialog.getLatestDialog().findViewById(R.id.final_yes).performClick();
        }
        assertTrue(exit.isFinishing());
        // Both buttons end the exit screen with RESULT_OK; they differ only in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Results go back down the stack: from the exit screen to the second splash, and on to the
        // first splash only if the second one finished on it.
        shadowOf(splash2).receiveResult(exitIntent, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        if (splash2.isFinishing()) {
            shadowOf(splash).receiveResult(second, shadowOf(splash2).getResultCode(), shadowOf(splash2).getResultIntent());
        }
        return new Activity[]{splash, splash2, exit};
    }

    @Test
    public void yesEndsTheExitScreenWithIsExitAndBothSplashScreensFinish() {
        Activity[] screens = exitWith(R.id.txtYes);
        // The isExit extra is what makes the second splash finish and pass the exit on to the
        // first.
        assertTrue(shadowOf(screens[2]).getResultIntent().getBooleanExtra("isExit", false));
        assertTrue(screens[1].isFinishing());
        assertTrue(screens[0].isFinishing());
    }

    @Test
    public void noReturnsWithoutIsExitAndTheAppStays() {
        Activity[] screens = exitWith(R.id.txtNo);
        // No result intent means no isExit, so neither splash screen finishes.
        assertNull(shadowOf(screens[2]).getResultIntent());
        assertFalse(screens[1].isFinishing());
        assertFalse(screens[0].isFinishing());
    }

    @Test
    public void rateUsOpensTheStorePageOrSaysThatNoStoreIsInstalled() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.llRateUs).performClick();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=tools.soft.callblinkflashalert", nextStarted(exit).getDataString());

        // With this set, starting an intent that no activity resolves throws, as on a device
        // without a store; the app answers with a toast.
        shadowOf(app).checkActivities(true);
        exit.findViewById(R.id.llRateUs).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnAGridAppOpensItsStorePage() throws Exception {
        // Saved before the screen opens, so the offline change below fills the grid from it.
        Globals.setPrefString(app, "splash_json", sample("tools_splash.json"));
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        networkChanged(false);
        RecyclerView grid = grid(activity);
        // Measuring and laying out the grid creates its view holders; before that,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 in the sample splash list is the compass app, so its store page is opened.
        assertEquals("market://details?id=com.example.compass", nextStarted(activity).getDataString());
    }
}
