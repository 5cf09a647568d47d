/*
 * Exercises the settings screen and the app chooser under Robolectric, reading results back
 * through the SharePreferenceUtils singleton and the views. setUp clears the app's statics first,
 * so the singleton and the shared flasher do not carry over from another test. Dialog tests take
 * the latest dialog from ShadowDialog, move its seek bars and press its buttons. The length tests
 * run the real flasher on another thread and wait on its camera state through TestSupport. The
 * chooser tests register launcher activities with the shadow package manager, and one of them
 * holds back the background loader to click while apps are still loading.
 */
package tools.soft.callblinkflashalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import tools.soft.callblinkflashalert.Flash_Call.NotificationService;
import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.Flash_Call.activities.ManageAppActivity;
import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfo;
import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfoToShow;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;

/**
 * The settings screen, its dialogs and the choice of apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Taken after reset in setUp, so each test gets a fresh instance that reads this test's
     * preferences.
     */
    private SharePreferenceUtils prefs;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = SharePreferenceUtils.getInstance(app);
    }

    private static MainActivity openSettings() {
        // setup() runs create, start and resume, so the switches already show the saved values
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean checked(MainActivity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSwitchIsSavedAndShownWhenTheScreenReopens() {
        MainActivity activity = openSettings();
        // Some clicks go to a switch and some to its row; from the defaults each click turns one
        // setting over, the five mode switches from on to off and do-not-disturb from off to on.
        activity.findViewById(R.id.ivCallOnOff).performClick();
        activity.findViewById(R.id.ivSMSOnOff).performClick();
        activity.findViewById(R.id.rlNormalMode).performClick();
        activity.findViewById(R.id.rlVibrateMode).performClick();
        activity.findViewById(R.id.ivSilentMode).performClick();
        activity.findViewById(R.id.ivDNDTitle).performClick();
        activity.finish();

        MainActivity again = openSettings();
        // The flash switch is not touched and keeps its default of on.
        assertTrue(checked(again, R.id.ivFlashOnOff));
        assertFalse(checked(again, R.id.ivCallOnOff));
        assertFalse(checked(again, R.id.ivSMSOnOff));
        assertFalse(checked(again, R.id.ivNormalMode));
        assertFalse(checked(again, R.id.ivVibrateMode));
        assertFalse(checked(again, R.id.ivSilentMode));
        assertTrue(checked(again, R.id.ivDNDTitle));
        assertFalse(prefs.isCall() || prefs.isSMS() || prefs.isNormalMode() || prefs.isVibrateMode() || prefs.isSilentMode());
        assertTrue(prefs.isDNDOnOff());
    }

    @Test
    public void masterSwitchLocksEveryRowAndRestoresTheRowsOfItsSubSwitches() {
        // Call off and do-not-disturb on before the screen opens, so turning the master back on
        // shows which rows follow their own switch.
        prefs.setCall(false);
        prefs.setDNDOnOff(true);
        MainActivity activity = openSettings();
        int[] rows = {R.id.rlCallOnOff, R.id.rlSMSOnOff, R.id.rlNormalMode, R.id.rlVibrateMode, R.id.rlSilentMode,
                R.id.rlAppSetting, R.id.rlBattery, R.id.rlDNDStart, R.id.rlDNDEnd};

        activity.findViewById(R.id.ivFlashOnOff).performClick();
        assertFalse(prefs.isFlashOnOff());
        for (int row : rows) {
            // With the master off, every row stops taking clicks, whatever its own switch says.
            assertFalse(activity.findViewById(row).isClickable());
        }
        assertFalse(activity.findViewById(R.id.ivCallOnOff).isEnabled());

        activity.findViewById(R.id.ivFlashOnOff).performClick();
        assertTrue(prefs.isFlashOnOff());
        // The call row stays locked because its own switch is off. Every other row becomes
        // clickable again, including both do-not-disturb rows, whose switch is on; rows[0] is the
        // call row, so it is skipped below.
        assertFalse(activity.findViewById(R.id.rlCallOnOff).isClickable());
        for (int row : Arrays.copyOfRange(rows, 1, rows.length)) {
            assertTrue(activity.findViewById(row).isClickable());
        }
    }

    @Test
    public void doNotDisturbRowsStoreThePickedTimeAsHhmm() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.rlDNDStart).performClick();
        // pickTime works on the latest dialog, so each row click must open its picker first.
        pickTime(22, 30);
        activity.findViewById(R.id.rlDNDEnd).performClick();
        pickTime(7, 5);

        // The time is stored as hour * 100 + minute: 22:30 gives 2230 and 7:05 gives 705, while
        // the label pads both parts to two digits.
        assertEquals(2230, prefs.getDNDStartTime());
        assertEquals(705, prefs.getDNDStopTime());
        assertEquals("22:30", text(activity, R.id.tvDNDStartTime));
        assertEquals("07:05", text(activity, R.id.tvDNDEndTime));
        // A newly opened screen shows the same label, so it is rebuilt from the stored number.
        assertEquals("07:05", text(openSettings(), R.id.tvDNDEndTime));
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker, the positive button fires its listener, and idling the main
        // looper runs anything the click posted.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryDialogSavesThePercentAndTheLabelFollows() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.rlBattery).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.battery_setting_onlength_seekbar)).setProgress(35);
        // The bar's progress is the percent itself: 35 shows as "35 %" before OK is pressed.
        assertEquals("35 %", text(dialog, R.id.battery_setting_onlength_count));
        dialog.findViewById(R.id.battery_setting_bt_ok).performClick();

        // The battery level is read through a static getter, not the instance kept in prefs.
        assertEquals(35, SharePreferenceUtils.getBattery());
        assertEquals("35 %", text(activity, R.id.tvBatteryPercent));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appSettingSwitchOpensManageApps() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.ivAppSetting).performClick();
        // Turning on this switch opens the app chooser at once, rather than only saving the
        // switch.
        assertEquals(ManageAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the call or SMS dialog, moves the length bars to 300 and 500 ms, tests and saves them.
     */
    private Dialog checkLengthDialog(MainActivity activity, int row, int on, int off, int test, int ok, int cancel) {
        // The asserted lengths fit (progress + 1) * 50 ms: progress 5 gives 300 and 9 gives 500.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(on)).setProgress(5);
        ((SeekBar) dialog.findViewById(off)).setProgress(9);

        // Test starts the flasher on another thread with the lengths on the bars, not yet saved.
        // awaitTorch waits until the camera is in torch mode, and the label then changes to the
        // stop text.
        dialog.findViewById(test).performClick();
        TestSupport.awaitTorch();
        assertEquals(300, FlashManager.instance.getTime_on());
        assertEquals(500, FlashManager.instance.getTime_off());
        assertEquals(app.getString(R.string.test_off), text(dialog, test));
        // A second press stops the flasher; once it has let the camera go, its last parameters
        // show the flash off.
        dialog.findViewById(test).performClick();
        TestSupport.awaitRelease();
        assertEquals("off", TestSupport.flashMode());
        assertEquals(app.getString(R.string.test_on), text(dialog, test));

        dialog.findViewById(ok).performClick();
        assertFalse(dialog.isShowing());

        // Reopening shows the saved steps, so OK stored them.
        activity.findViewById(row).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(5, ((SeekBar) again.findViewById(on)).getProgress());
        assertEquals(9, ((SeekBar) again.findViewById(off)).getProgress());
        // closing the dialog stops a running test
        again.findViewById(test).performClick();
        TestSupport.awaitTorch();
        // Cancel while a test runs must also stop the flasher, or awaitRelease would time out.
        again.findViewById(cancel).performClick();
        TestSupport.awaitRelease();
        // The reopened dialog goes back so callers can check its labels.
        return again;
    }

    @Test
    public void callDialogSavesLengthsInFiftyMsStepsAndTestBlinksWithThem() {
        MainActivity activity = openSettings();
        Dialog again = checkLengthDialog(activity, R.id.rlCallOnOff, R.id.call_setting_onlength_seekbar, R.id.call_setting_offlength_seekbar,
                R.id.call_setting_bt_test, R.id.call_setting_bt_ok, R.id.call_setting_bt_cancel);
        // Lengths are stored in milliseconds, not bar steps.
        assertEquals(300, prefs.getCallOnLength());
        assertEquals(500, prefs.getCallOffLength());
        assertEquals("300 ms", text(again, R.id.call_setting_onlength_count));
    }

    @Test
    public void smsDialogSavesLengthsAndTimes() {
        MainActivity activity = openSettings();
        activity.findViewById(R.id.rlSMSOnOff).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sms_setting_times_seekbar)).setProgress(4);
        dialog.findViewById(R.id.sms_setting_bt_ok).performClick();
        // Times are stored one above the bar's progress: 4 gives 5.
        assertEquals(5, prefs.getTimes());

        // The length dialog runs after times were saved, and the label checked below shows that
        // its OK kept them.
        Dialog again = checkLengthDialog(activity, R.id.rlSMSOnOff, R.id.sms_setting_onlength_seekbar, R.id.sms_setting_offlength_seekbar,
                R.id.sms_setting_bt_test, R.id.sms_setting_bt_ok, R.id.sms_setting_bt_cancel);
        assertEquals(300, prefs.getSMSOnLength());
        assertEquals(500, prefs.getSMSOffLength());
        assertEquals("5 time(s)", text(again, R.id.sms_setting_times_count));
    }

    /**
     * Gives a package a Main activity with a MAIN/LAUNCHER filter, so the chooser's launcher query
     * finds it.
     */
    private void installLauncherApp(String packageName) throws Exception {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void manageAppsListsLauncherAppsAndSavesTheSelection() throws Exception {
        installLauncherApp("com.example.mail");
        installLauncherApp("com.example.chat");
        // Only chat of the saved apps has a launcher activity; gone has none.
        prefs.saveAppList(new ArrayList<>(Arrays.asList(new ApplicationInfo("com.example.chat"), new ApplicationInfo("com.example.gone"))));
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ManageAppActivity> controller = Robolectric.buildActivity(ManageAppActivity.class).setup();
        ManageAppActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.manage_app_listview);
        // Apps load in the background, so the test runs the main looper until the list shows three
        // rows.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);

        // the saved app that is no longer installed is dropped, the other leads the list
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.chat")), prefs.getAppList());
        ApplicationInfoToShow first = (ApplicationInfoToShow) list.getAdapter().getItem(0);
        assertEquals(new ApplicationInfo("com.example.chat"), first.toApplicationInfo());
        assertTrue(first.isSelected());

        // Mail is found by package, because only the saved app's place at the top is fixed.
        int mail = -1;
        for (int i = 0; i < 3; i++) {
            if (((ApplicationInfoToShow) list.getAdapter().getItem(i)).toApplicationInfo().equals(new ApplicationInfo("com.example.mail"))) {
                mail = i;
            }
        }
        // Selecting mail appends it after chat; deselecting row 0, chat, leaves mail alone, and
        // the counter follows the saved list's size.
        list.performItemClick(null, mail, mail);
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.chat"), new ApplicationInfo("com.example.mail")), prefs.getAppList());
        assertEquals("2", text(activity, R.id.tvCount));
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(new ApplicationInfo("com.example.mail")), prefs.getAppList());
        assertEquals("1", text(activity, R.id.tvCount));

        assertEquals("OFF", text(activity, R.id.manage_app_active_text_status));
        NotificationService.isActive = true;
        // The status label is refreshed on resume, so a pause and resume is needed to see the new
        // isActive value.
        controller.pause().resume();
        assertEquals("ON", text(activity, R.id.manage_app_active_text_status));
        activity.findViewById(R.id.manage_app_active_container).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // a device without that settings screen opens the accessibility settings
        shadowOf(app).checkActivities(true);
        Intent accessibility = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.Accessibility";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(accessibility, settings);
        activity.findViewById(R.id.manage_app_active_container).performClick();
        assertEquals(accessibility.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aTapWhileTheAppsLoadKeepsTheSavedAppsNotShownYet() throws Exception {
        installLauncherApp("com.example.mail");
        installLauncherApp("com.example.chat");
        ArrayList<ApplicationInfo> saved = new ArrayList<>(Arrays.asList(new ApplicationInfo("com.example.chat"), new ApplicationInfo("com.example.mail")));
        prefs.saveAppList(new ArrayList<>(saved));
        ArrayList<Runnable> loader = new ArrayList<>();
        // Background tasks are put in this list instead of running, so the test decides when
        // loading happens.
        ShadowPausedAsyncTask.overrideExecutor(loader::add);
        ManageAppActivity activity = Robolectric.buildActivity(ManageAppActivity.class).setup().get();
        // Runs the loading on the test thread; what it posts to the main looper is not yet
        // delivered.
        loader.get(0).run();
        // the first row is shown, the second still waits
        shadowOf(Looper.getMainLooper()).runOneTask();
        ListView list = activity.findViewById(R.id.manage_app_listview);
        // The first row's app is read from the list instead of assumed, since it depends on the
        // loader.
        ApplicationInfo first = ((ApplicationInfoToShow) list.getAdapter().getItem(0)).toApplicationInfo();

        // Deselecting the first row may drop only that app; the other saved app, not shown yet,
        // stays saved.
        list.performItemClick(null, 0, 0);
        saved.remove(first);
        // Comparing with the whole remaining saved list also checks its order.
        assertEquals(saved, prefs.getAppList());
    }
}
