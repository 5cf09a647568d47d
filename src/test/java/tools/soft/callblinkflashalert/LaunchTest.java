/*
 * Starts the app from its launcher entry the way a home screen would, then follows each screen it
 * opens in turn. It checks that the first splash screen gives way to the second and finishes
 * itself. Each new activity is built from the intent the previous one started, after the main
 * looper is advanced past its timed delays. Following stops when no further screen is started, or
 * after five screens.
 */
package tools.soft.callblinkflashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone's launcher does and prints each activity that comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsFirstSplashThenSplash() throws Exception {
        TestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent within the app's own package, so the first match is the
        // activity marked as the launcher entry; an empty result would throw here.
        ResolveInfo main = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(app, main.activityInfo.name);
        List<String> front = new ArrayList<>();
        Activity first = null;
        // The cap of five keeps a chain of screens that keep opening one another from running
        // forever.
        while (intent != null && front.size() < 5) {
            // Robolectric only records started intents, so each screen is built here by hand from
            // the recorded intent's class name.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            front.add(activity.getClass().getSimpleName());
            System.out.println("In front: " + activity.getClass().getSimpleName());
            first = first == null ? activity : first;
            // past the first splash's 2 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // the system's permission request is no screen of the app's
            do {
                // Intents without a component are passed over; a null intent ends both this loop
                // and the outer one.
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
        assertEquals("FirstSpla_FB", front.get(0));
        assertEquals("SplashActivity", front.get(1));
        assertTrue(first.isFinishing());
    }
}
