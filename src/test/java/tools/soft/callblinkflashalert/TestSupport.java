package tools.soft.callblinkflashalert;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import tools.soft.callblinkflashalert.Flash_Call.NotificationService;
import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;
import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;
import tools.soft.callblinkflashalert.Splash_Exit.pubads.PublisherInterstitial;

/**
 * Puts back what the app keeps in statics, which outlive a test in Robolectric's sandbox, and
 * waits for the app's background work.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        stopFlash();
        ReflectionHelpers.setStaticField(SharePreferenceUtils.class, "sharePreferenceUtils", null);
        NotificationService.isActive = false;
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.accountLink = "";
        Globals.privacyPolicy = "";
        PublisherInterstitial.pubAdsList = new ArrayList<>();
    }

    /**
     * Stops the shared flasher, also a thread of it that is only starting, waits until it has let
     * the camera go, and drops it.
     */
    public static void stopFlash() {
        FlashManager flashManager = FlashManager.instance;
        long settled = System.currentTimeMillis() + 100, end = settled + 5000;
        while (flashManager != null && System.currentTimeMillis() < end
                && (System.currentTimeMillis() < settled || !released())) {
            flashManager.stop();
            sleep(5);
        }
        FlashManager.instance = null;
    }

    /**
     * Runs the main looper until the condition holds, for work that ends on another thread.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(10);
        }
    }

    /**
     * The flash mode that the shared flasher last gave the camera: "torch", "off" or null.
     */
    public static String flashMode() {
        Camera.Parameters parameters = ReflectionHelpers.getField(FlashManager.instance, "parameters");
        return parameters == null ? null : parameters.getFlashMode();
    }

    /**
     * Whether the shared flasher holds no camera: it has let it go, or not yet opened it.
     * (isRunning() turns false as soon as stop() is called, before the flasher lets the camera go.)
     */
    public static boolean released() {
        return ReflectionHelpers.getField(FlashManager.instance, "camera") == null;
    }

    public static void awaitRelease() {
        waitFor(TestSupport::released);
    }

    public static void awaitTorch() {
        waitFor(() -> FlashManager.instance != null && "torch".equals(flashMode()));
    }

    /**
     * Sends the sticky battery broadcast that the receivers read the level from.
     */
    public static void setBattery(int level, int scale) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
