/*
 * Flashes while an incoming call rings and stops the flash when the call state leaves ringing or
 * the volume changes. The flash is subject to the stored switches, the battery threshold, the
 * ringer mode and the do-not-disturb window. Each PHONE_STATE broadcast reads the battery percent
 * and swaps in a fresh PhoneListener. That listener's onCallStateChanged reads this receiver's
 * preferences, audio manager and battery through its callEvent reference. The flash runs as a
 * FlashManager on its own thread.
 */
package tools.soft.callblinkflashalert.Flash_Call.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;

import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;

public class CallEvent extends BroadcastReceiver {

    private SharePreferenceUtils sharePreferenceUtils;
    private int battery;
    // Static, so the listener that replaces another can still stop the flash that one started.
    private static FlashManager flashManager;
    private static PhoneListener phoneListener;
    private boolean isOnThisRingerMode;
    private Context context;
    private AudioManager audioManager;

    /**
     * Times are hhmm integers from getTimeNow, and both ends count. With start 2200 and stop 0700
     * the window wraps past midnight, so 2330 and 0630 match but 1200 does not. When start equals
     * stop, only that one minute matches.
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
     * Whole percent of level over scale, truncated; returns 50 when either extra is missing.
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
     * Encodes local time as hours times 100 plus minutes, so 14:05 gives 1405, the hhmm form that
     * isTimeNowDND compares.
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
        String action = intent.getAction();
        if (action.equals("android.intent.action.PHONE_STATE")) {
            // Kept in the field, so the listener compares against the percent read at the latest
            // PHONE_STATE broadcast.
            battery = getBatteryLevel(context);
            // The listener of the previous broadcast is removed, so only one reports each change.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneListener != null) {
                tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListener = new PhoneListener(this);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
            // Stops the manager returned by the no-argument getInstance unless its isNormalMode
            // reports true.
            flashManager = FlashManager.getInstance();
            if (!flashManager.isNormalMode()) {
                flashManager.stop();
            }
        }
    }

    /**
     * Inner class, so isOnThisRingerMode and isTimeNowDND belong to the CallEvent that created it,
     * which is also the object held in callEvent.
     */
    private class PhoneListener extends PhoneStateListener {
        final CallEvent callEvent;

        private PhoneListener(CallEvent callEvent) {
            this.callEvent = callEvent;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Maps each ringer mode to its own stored switch; any other mode value leaves
                    // the flag false.
                    switch (callEvent.audioManager.getRingerMode()) {
                        case AudioManager.RINGER_MODE_SILENT:
                            isOnThisRingerMode = callEvent.sharePreferenceUtils.isSilentMode();
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            isOnThisRingerMode = callEvent.sharePreferenceUtils.isVibrateMode();
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            isOnThisRingerMode = callEvent.sharePreferenceUtils.isNormalMode();
                            break;
                        default:
                            isOnThisRingerMode = false;
                            break;
                    }
                    if (callEvent.sharePreferenceUtils.isFlashOnOff()) {
                        if (callEvent.sharePreferenceUtils.isCall()) {
                            // Strictly above the threshold: with a threshold of 15, a battery of
                            // 15 does not flash but 16 does.
                            if (callEvent.battery > callEvent.sharePreferenceUtils.getBattery()) {
                                if (isOnThisRingerMode) {
                                    // Equivalent to DND being off or the current time lying
                                    // outside the window.
                                    if (!callEvent.sharePreferenceUtils.isDNDOnOff() || (callEvent.sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND())) {
                                        // The third argument is 0 here, where SMSEvent passes the
                                        // stored count. The on and off lengths are the
                                        // call-specific ones.
                                        callEvent.flashManager = FlashManager.getInstance(callEvent.sharePreferenceUtils.getCallOnLength(), callEvent.sharePreferenceUtils.getCallOffLength(), 0, isOnThisRingerMode);
                                        new Thread(callEvent.flashManager).start();
                                    }
                                }
                            }
                        }
                    }
                    // Ringing keeps the flash it may have started running.
                    return;
            }
            // Runs on every other call-state change, so answering or ending the call stops a
            // flash started while ringing.
            if (callEvent.flashManager != null) {
                if (callEvent.flashManager.isRunning()) {
                    callEvent.flashManager.stop();
                }
            }
        }
    }
}
