/*
 * Watches posted notifications and blinks the camera flash when the posting app is in the saved
 * app list and every preference check passes. onBind loads the preferences and the app list, and
 * onNotificationPosted reloads the list. It then checks the ringer mode, battery level and
 * do-not-disturb window, and starts a FlashManager on a new thread. The static isActive flag is
 * set on create and bind and cleared on destroy, so it shows whether the listener is running.
 * onBind must run before the first notification arrives, because onNotificationPosted reads
 * sharePreferenceUtils before it reassigns it.
 */
package tools.soft.callblinkflashalert.Flash_Call;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfo;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;

@SuppressLint({"NewApi"})
public class NotificationService extends NotificationListenerService {
    public static boolean isActive = false;
    public ArrayList<ApplicationInfo> appList;
    private int battery;
    private Context context;
    private FlashManager flashManager;
    // Recomputed for each notification from the ringer-mode switch, and also passed to
    // FlashManager.
    private boolean isOnThisRingerMode;
    private SharePreferenceUtils sharePreferenceUtils;
    private String TAG = getClass().getSimpleName();
    // Reset to false at the start of each notification and set only when the package matches.
    private boolean isAppSelected = false;
    private AudioManager audioManager = null;
    private String appPackageName;

    @SuppressLint({"NewApi"})
    private String getStatusPackageName(StatusBarNotification statusBarNotification) {
        return statusBarNotification.getPackageName();
    }

    // The do-not-disturb window may wrap past midnight (start later than stop).
    private boolean isTimeNowDND() {
        boolean isDND = false;
        int DNDStartTime = this.sharePreferenceUtils.getDNDStartTime();
        int DNDStopTime = this.sharePreferenceUtils.getDNDStopTime();
        int timeNow = getTimeNow();
        // Normal window, both ends included: with start 900 and stop 1700, a time of 1200 matches
        // and 1800 does not.
        if (DNDStartTime < DNDStopTime) {
            if (timeNow <= DNDStopTime && timeNow >= DNDStartTime) {
                isDND = true;
            }
            return isDND;
        } else if (DNDStartTime > DNDStopTime) {
            // Wrapped window: with start 2200 and stop 600, both 2330 and 500 match, but 1200 does
            // not.
            if (timeNow >= DNDStartTime || timeNow <= DNDStopTime) {
                isDND = true;
            }
            return isDND;
        } else if (DNDStartTime != DNDStopTime) {
            return false;
        } else {
            // When start equals stop, the window is a single minute and matches only when the
            // current HHMM equals it.
            if (timeNow != DNDStartTime) {
                return false;
            }
            return true;
        }
    }

    public int getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without leaving a receiver registered.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int level = batteryStatus.getIntExtra("level", -1);
        int scale = batteryStatus.getIntExtra("scale", -1);
        // If level or scale is missing, 50 is returned in place of a reading.
        if (level == -1 || scale == -1) {
            return 50;
        }
        // Float division keeps fractions before truncation: level 45 of scale 100 gives 45, and
        // level 1 of scale 3 gives 33.
        return (int) (((float) level / scale) * 100.0f);
    }

    // Current time encoded as HHMM.
    public int getTimeNow() {
        Calendar instance = Calendar.getInstance();
        // 14:05 becomes 1405, so plain integer comparison follows clock order.
        return instance.get(Calendar.HOUR_OF_DAY) * 100 + instance.get(Calendar.MINUTE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        isActive = true;
        // Loading here is what lets onNotificationPosted use sharePreferenceUtils on its first
        // call.
        this.sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        this.appList = this.sharePreferenceUtils.getAppList();
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        isActive = true;
    }

    @Override
    public void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        // Reloaded on every notification, so changes to the selected apps take effect without
        // rebinding.
        this.appList = this.sharePreferenceUtils.getAppList();
        this.isAppSelected = false;
        // Linear scan by package name that stops at the first match; an empty list leaves
        // isAppSelected false.
        Iterator<ApplicationInfo> it = this.appList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().getPackageName().equals(getStatusPackageName(statusBarNotification))) {
                this.isAppSelected = true;
                break;
            }
        }
        // Taken from the application context captured in onCreate.
        this.sharePreferenceUtils = SharePreferenceUtils.getInstance(this.context);
        this.audioManager = (AudioManager) this.context.getSystemService("audio");
        this.battery = getBatteryLevel(this.context);
        // Each ringer mode flashes only if that mode is enabled in the preferences.
        switch (this.audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (this.sharePreferenceUtils.isSilentMode()) {
                    this.isOnThisRingerMode = true;
                    break;
                } else {
                    this.isOnThisRingerMode = false;
                    break;
                }
            case AudioManager.RINGER_MODE_VIBRATE:
                if (this.sharePreferenceUtils.isVibrateMode()) {
                    this.isOnThisRingerMode = true;
                    break;
                } else {
                    this.isOnThisRingerMode = false;
                    break;
                }
            case AudioManager.RINGER_MODE_NORMAL:
                if (this.sharePreferenceUtils.isNormalMode()) {
                    this.isOnThisRingerMode = true;
                    break;
                } else {
                    this.isOnThisRingerMode = false;
                    break;
                }
            default:
                this.isOnThisRingerMode = false;
                break;
        }
        // The flash runs only if flash is on and the battery is strictly above the stored
        // threshold. The ringer mode must be enabled and the app selected. DND must be off, or the
        // current time must be outside its window.
        if (this.sharePreferenceUtils.isFlashOnOff() && this.battery > SharePreferenceUtils.getBattery() && this.isOnThisRingerMode && this.isAppSelected && (!this.sharePreferenceUtils.isDNDOnOff() || (this.sharePreferenceUtils.isDNDOnOff() && !this.isTimeNowDND()))) {
            // FlashManager is obtained with 500, 500, 5 and the ringer flag, then run on a new
            // thread so this callback returns without waiting for the flashing.
            this.flashManager = FlashManager.getInstance(500, 500, 5, this.isOnThisRingerMode);
            new Thread(this.flashManager).start();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }

    class NLServiceReceiver extends BroadcastReceiver {
        NLServiceReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
