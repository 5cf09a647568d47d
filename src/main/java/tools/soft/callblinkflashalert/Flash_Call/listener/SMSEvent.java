/*
 * Starts a flash pattern for an incoming message when the stored switches, the battery threshold,
 * the ringer mode and the do-not-disturb window all allow it. onReceive does everything in one
 * pass. It reads the battery percent and the ringer mode, then runs a FlashManager built from the
 * SMS on and off lengths and the stored count on its own thread. Nothing here stops the flash
 * afterwards, and the intent's action is never inspected.
 */
package tools.soft.callblinkflashalert.Flash_Call.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;

import java.util.Calendar;

import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;

public class SMSEvent extends BroadcastReceiver {

    private SharePreferenceUtils sharePreferenceUtils;
    private int battery;
    private Context context;
    private FlashManager flashManager;
    private boolean isOnThisRingerMode;
    private AudioManager audioManager;

    /**
     * The window is in hhmm form and includes both ends. Start 2300 and stop 0600 wrap past
     * midnight, so 0545 counts and 0601 does not.
     */
    private boolean isTimeNowDND() {
        boolean ret = false;
        int starttime = sharePreferenceUtils.getDNDStartTime();
        int stoptime = sharePreferenceUtils.getDNDStopTime();
        int timenow = getTimeNow();
        if (starttime < stoptime) {
            if (timenow <= stoptime && timenow >= starttime) {
                ret = true;
            }
        } else if (starttime > stoptime) {
            if (timenow >= starttime || timenow <= stoptime) {
                ret = true;
            }
        } else if (starttime == stoptime) {
            if (timenow == starttime) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Level 3 of scale 4 gives 75; returns 50 when either extra is missing.
     */
    public int getBatteryLevel(Context context) {
        int level = -1, scale = -1;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, ifilter);
        level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return (level == -1 || scale == -1) ? 50 : (int) ((float) level / scale * 100.0f);
    }

    /**
     * Hours times 100 plus minutes, so 09:30 gives 930.
     */
    public int getTimeNow() {
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        return hours * 100 + minutes;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        battery = getBatteryLevel(context);

        // Each ringer mode is gated by its own stored switch, and an unknown mode never flashes.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isOnThisRingerMode = sharePreferenceUtils.isSilentMode();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isOnThisRingerMode = sharePreferenceUtils.isVibrateMode();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isOnThisRingerMode = sharePreferenceUtils.isNormalMode();
                break;
            default:
                isOnThisRingerMode = false;
                break;
        }

        if (sharePreferenceUtils.isFlashOnOff()) {
            if (sharePreferenceUtils.isSMS()) {
                // Strictly greater, so a battery level equal to the threshold is skipped.
                if (battery > sharePreferenceUtils.getBattery()) {
                    if (isOnThisRingerMode) {
                        // Runs when DND is off or when the current time falls outside its window.
                        if (!sharePreferenceUtils.isDNDOnOff() || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND())) {
                            flashManager = FlashManager.getInstance(sharePreferenceUtils.getSMSOnLength(), sharePreferenceUtils.getSMSOffLength(), sharePreferenceUtils.getTimes(), isOnThisRingerMode);
                            // The separate thread lets onReceive return while the pattern plays.
                            new Thread(flashManager).start();
                        }
                    }
                }
            }
        }
    }
}
