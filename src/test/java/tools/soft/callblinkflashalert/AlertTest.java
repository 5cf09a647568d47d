/*
 * Drives the alert paths through real broadcasts, the telephony shadow and a bound
 * NotificationService, then checks FlashManager's lengths, the elapsed clock time and the camera's
 * state. setUp saves one selected app and a battery of 80 of 100, so each rule test starts where
 * every trigger flashes, as flashSwitchOffBlocksEveryAlert asserts first. The helper flashes fires
 * one trigger between two stopFlash calls and reports only whether a FlashManager appeared, which
 * lets the rule tests flip one preference at a time.
 */
package tools.soft.callblinkflashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import tools.soft.callblinkflashalert.Flash_Call.NotificationService;
import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfo;
import tools.soft.callblinkflashalert.Flash_Call.listener.ScreenOffService;
import tools.soft.callblinkflashalert.Flash_Call.listener.StopFlashService;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;

/**
 * The flash alerts for calls, SMS, notifications, the battery and boot, and the rules they share.
 * Robolectric's SystemClock.sleep advances its clock at once, so a flasher's cycles show as the
 * time that its thread let pass.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    /**
     * The one package saved in setUp; notifications from it pass the app filter and those from any
     * other package do not.
     */
    private static final String SELECTED_APP = "com.example.mail";
    /**
     * The keys that flashes understands; every rule test loops over all three.
     */
    private static final String[] TRIGGERS = {"call", "sms", "notification"};

    private Application app;
    private SharePreferenceUtils prefs;
    private TelephonyManager telephonyManager;
    private NotificationService notificationService;

    @Before
    public void setUp() {
        // Runs before anything in the test reads the preferences or FlashManager.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePreferenceUtils.getInstance(app);
        telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        prefs.saveAppList(new ArrayList<>(Collections.singletonList(new ApplicationInfo(SELECTED_APP))));
        // 80 of 100 is 80 percent, the level that batteryMustBeStrictlyAboveTheThreshold sets the
        // threshold to 80 and 79 against.
        TestSupport.setBattery(80, 100);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Robolectric queues broadcasts on the main looper; idling it delivers them before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StatusBarNotification posted(String packageName) {
        // A notification posted as if by packageName, with id 1, no tag, uid and pid 0, for the
        // current user.
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0L);
    }

    /**
     * Sends a call, an SMS or a selected app's notification as the system does, and tells whether
     * a flash started; any flash is stopped again.
     */
    private boolean flashes(String trigger) {
        // Clears any earlier flash so instance below reflects this trigger alone.
        TestSupport.stopFlash();
        if (trigger.equals("call")) {
            // Going back to idle and resending PHONE_STATE registers a new call listener, so the
            // switch to ringing reaches it as a fresh state change.
            shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
            send("android.intent.action.PHONE_STATE");
            shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        } else if (trigger.equals("sms")) {
            send("android.provider.Telephony.SMS_RECEIVED");
        } else {
            // Built and bound once per test and reused by later calls.
            if (notificationService == null) {
                notificationService = Robolectric.buildService(NotificationService.class).create().bind().get();
            }
            notificationService.onNotificationPosted(posted(SELECTED_APP));
        }
        // Reads only whether a flash began, not its lengths; a blocked trigger leaves instance
        // null.
        boolean started = FlashManager.instance != null;
        TestSupport.stopFlash();
        return started;
    }

    private static long elapsedSince(long start) {
        return SystemClock.uptimeMillis() - start;
    }

    private static String notificationTitle() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification with id 100, the one the battery and boot paths post.
        return shadowOf(manager).getNotification(100).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void ringingCallBlinksWithTheCallLengthsUntilTheCallStateChanges() {
        prefs.setCallOnLength(250);
        prefs.setCallOffLength(350);
        // PHONE_STATE alone, with the call still idle, must not flash; it registers the listener
        // that the following state change reaches.
        send("android.intent.action.PHONE_STATE");
        assertNull(FlashManager.instance);

        // The shadow notifies the registered listener directly, with no further broadcast.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestSupport.awaitTorch();
        assertEquals(250, FlashManager.instance.getTime_on());
        assertEquals(350, FlashManager.instance.getTime_off());

        // Answering the call must stop the blinking and turn the torch off.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        TestSupport.awaitRelease();
        assertEquals("off", TestSupport.flashMode());

        prefs.setCall(false);
        assertFalse(flashes("call"));
    }

    @Test
    public void eachPhoneStateBroadcastReplacesTheCallStateListener() {
        // Two broadcasts must leave exactly one registration in the shadow's map.
        send("android.intent.action.PHONE_STATE");
        send("android.intent.action.PHONE_STATE");
        Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(telephonyManager), "phoneStateRegistrations");
        assertEquals(1, listeners.size());
    }

    @Test
    public void incomingSmsBlinksTheSavedNumberOfTimesWithTheSmsLengths() {
        prefs.setSMSOnLength(150);
        prefs.setSMSOffLength(250);
        // 4 cycles of 150 on and 250 off give 1600 ms, which the clock must hit exactly because
        // sleeps advance it at once.
        prefs.setTimes(4);
        long start = SystemClock.uptimeMillis();
        send("android.provider.Telephony.SMS_RECEIVED");
        // Waits until the whole run has passed and the camera has been released.
        TestSupport.waitFor(() -> elapsedSince(start) >= 1600 && TestSupport.released());
        assertEquals(4 * (150 + 250), elapsedSince(start));
        assertEquals("off", TestSupport.flashMode());

        prefs.setSMS(false);
        assertFalse(flashes("sms"));
    }

    @Test
    public void notificationOfASelectedAppBlinksAndOfAnotherAppDoesNot() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().bind().get();
        // An unselected app's notification must leave FlashManager unstarted.
        service.onNotificationPosted(posted("com.example.other"));
        assertNull(FlashManager.instance);

        long start = SystemClock.uptimeMillis();
        service.onNotificationPosted(posted(SELECTED_APP));
        TestSupport.waitFor(() -> elapsedSince(start) >= 5000 && TestSupport.released());
        // No lengths or count are set, so the defaults give 5 cycles of 500 on and 500 off, 5000
        // ms.
        assertEquals(5 * (500 + 500), elapsedSince(start));
    }

    @Test
    public void startedAppBlinksAndNotifiesWhenTheBatteryPercentEqualsTheThreshold() {
        // App startup has started ScreenOffService; building it from that intent registers its
        // battery receiver.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenOffService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ScreenOffService.class, started).create();
        prefs.setTimes(2);
        // Threshold of 20 percent, matched by the level set below.
        SharePreferenceUtils.setBattery(20);

        long start = SystemClock.uptimeMillis();
        // level 10 of a scale of 50 is 20 percent
        TestSupport.setBattery(10, 50);
        TestSupport.waitFor(() -> FlashManager.instance != null && elapsedSince(start) >= 2000 && TestSupport.released());
        // 2 cycles of 500 on and 500 off give 2000 ms.
        assertEquals(2 * (500 + 500), elapsedSince(start));
        // A battery alert also starts StopFlashService and posts the enabled notification.
        assertEquals(StopFlashService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Flash Alert is Enabled", notificationTitle());
    }

    @Test
    public void lowBatteryBlinksUntilTheScreenGoesOff() {
        SharePreferenceUtils.setBattery(20);
        TestSupport.setBattery(10, 50);
        send(Intent.ACTION_BATTERY_LOW);
        // No repeat count is set here; the test only needs the torch to come on.
        TestSupport.awaitTorch();

        // Skips ScreenOffService, started at app startup, to reach the service the alert started.
        shadowOf(app).getNextStartedService();
        Intent stopFlash = shadowOf(app).getNextStartedService();
        assertEquals(StopFlashService.class.getName(), stopFlash.getComponent().getClassName());
        // Creating it registers the screen-off receiver that the broadcast below reaches.
        Robolectric.buildService(StopFlashService.class, stopFlash).create();
        send(Intent.ACTION_SCREEN_OFF);
        TestSupport.awaitRelease();
        assertEquals("off", TestSupport.flashMode());
    }

    @Test
    public void bootPostsWhetherFlashAlertsAreEnabled() {
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("Flash Alert is Enabled", notificationTitle());
        // The same broadcast reposts id 100 with the disabled title once the master switch is off.
        prefs.setFlashOnOff(false);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("Flash Alert is Disabled", notificationTitle());
    }

    @Test
    public void flashSwitchOffBlocksEveryAlert() {
        // Each trigger first flashes, so the false results after the switch come from the switch
        // alone.
        for (String trigger : TRIGGERS) {
            assertTrue(trigger, flashes(trigger));
        }
        prefs.setFlashOnOff(false);
        for (String trigger : TRIGGERS) {
            assertFalse(trigger, flashes(trigger));
        }
    }

    @Test
    public void batteryMustBeStrictlyAboveTheThreshold() {
        for (String trigger : TRIGGERS) {
            // At 80, equal to the level from setUp, each trigger is blocked; at 79 it flashes.
            SharePreferenceUtils.setBattery(80);
            assertFalse(trigger, flashes(trigger));
            SharePreferenceUtils.setBattery(79);
            assertTrue(trigger, flashes(trigger));
        }
    }

    @Test
    public void eachRingerModeHasItsOwnSwitch() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        for (String trigger : TRIGGERS) {
            for (int mode : modes) {
                // In each ringer mode, only the matching switch allows the flash, and enabling
                // just the other two blocks it.
                audioManager.setRingerMode(mode);
                prefs.setSilentMode(mode == AudioManager.RINGER_MODE_SILENT);
                prefs.setVibrateMode(mode == AudioManager.RINGER_MODE_VIBRATE);
                prefs.setNormalMode(mode == AudioManager.RINGER_MODE_NORMAL);
                assertTrue(trigger + mode, flashes(trigger));
                prefs.setSilentMode(mode != AudioManager.RINGER_MODE_SILENT);
                prefs.setVibrateMode(mode != AudioManager.RINGER_MODE_VIBRATE);
                prefs.setNormalMode(mode != AudioManager.RINGER_MODE_NORMAL);
                assertFalse(trigger + mode, flashes(trigger));
            }
        }
    }

    /**
     * HHMM of the time that many minutes from now.
     */
    private static int hhmm(int minutesFromNow) {
        // Calendar rolls over hours and days, so 60 minutes back from 00:30 gives 2330.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutesFromNow);
        // For example, 14:05 gives 1405.
        return time.get(Calendar.HOUR_OF_DAY) * 100 + time.get(Calendar.MINUTE);
    }

    private boolean flashesWithin(String trigger, int start, int stop) {
        prefs.setDNDStartTime(hhmm(start));
        prefs.setDNDStopTime(hhmm(stop));
        return flashes(trigger);
    }

    @Test
    public void doNotDisturbBlocksOnlyInsideItsWindow() {
        for (String trigger : TRIGGERS) {
            prefs.setDNDOnOff(false);
            // With do-not-disturb off, a window around now blocks nothing.
            assertTrue(trigger, flashesWithin(trigger, -60, 60));
            prefs.setDNDOnOff(true);
            // Now lies between an hour ago and an hour ahead, so the trigger is blocked.
            assertFalse(trigger, flashesWithin(trigger, -60, 60));
            // A window one to two hours ahead leaves now outside it.
            assertTrue(trigger, flashesWithin(trigger, 60, 120));
            // start after stop: the window wraps past midnight
            assertFalse(trigger, flashesWithin(trigger, -60, -120));
            // From an hour ahead to an hour ago wraps past midnight yet skips the two hours around
            // now.
            assertTrue(trigger, flashesWithin(trigger, 60, -60));
            // equal ends: that minute alone
            assertTrue(trigger, flashesWithin(trigger, 60, 60));
            int now;
            boolean flashed;
            // Repeats until the minute did not change during the call, so a window of start equal
            // to stop really held the current minute.
            do {
                now = hhmm(0);
                flashed = flashesWithin(trigger, 0, 0);
            } while (now != hhmm(0));
            // A window of just the current minute blocks.
            assertFalse(trigger, flashed);
        }
    }

    @Test
    public void flashManagerRunsItsRepeatCountThenReleasesTheCamera() {
        // 100 on and 200 off, 3 times, run on this thread: 3 times 300 is 900 ms.
        FlashManager flashManager = FlashManager.getInstance(100, 200, 3, false);
        long start = SystemClock.uptimeMillis();
        flashManager.run();
        assertEquals(3 * (100 + 200), elapsedSince(start));
        assertEquals("off", TestSupport.flashMode());

        // a repeat of 0 blinks until stopped
        FlashManager.getInstance(100, 200, 0, false);
        // Runs on its own thread, since with no end it would block the test until stopped.
        new Thread(flashManager).start();
        TestSupport.awaitTorch();
        // Kept while the flash runs so its release can be checked after stop.
        Camera camera = ReflectionHelpers.getField(flashManager, "camera");
        // stop from this thread ends the endless run, which must release the camera.
        flashManager.stop();
        TestSupport.awaitRelease();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals("off", TestSupport.flashMode());
    }
}
