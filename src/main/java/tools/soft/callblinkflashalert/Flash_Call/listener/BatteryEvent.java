/*
 * Starts a flash pattern when flash alerts are on and the battery percent equals the stored
 * threshold. onReceive stores the context and reads the percent. On a match it starts
 * StopFlashService, tries to turn the torch on, and then runs a FlashManager built from the stored
 * on and off lengths and the normal-mode flag on its own thread. The intent's action is never
 * checked, so any broadcast delivered here runs the same check.
 */
package tools.soft.callblinkflashalert.Flash_Call.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.util.Log;

import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;

public class BatteryEvent extends BroadcastReceiver {
    private int mBattery;
    private boolean flashOn;
    /**
     * Set in onReceive; until then startSceenOffService does nothing.
     */
    private Context mContext;
    private FlashManager flashManager;
    private SharePreferenceUtils sharePreferenceUtils;
    private Camera camera;
    private Camera.Parameters parameters;

    private void startSceenOffService() {
        if (mContext != null) {
            Intent myService = new Intent(mContext, StopFlashService.class);
            mContext.startService(myService);
        }
    }

    /**
     * Computed the same way as in the other receivers: level 30 of scale 100 gives 30, and a
     * missing extra gives 50.
     */
    public int getBatteryLevel(Context context) {
        int level = -1, scale = -1;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, ifilter);
        level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        Log.d("TEST", "Get battery " + level + " / " + scale);
        return (level == -1 || scale == -1) ? 50 : (int) ((float) level / scale * 100.0f);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        mContext = context;
        mBattery = getBatteryLevel(context);
        if (sharePreferenceUtils.isFlashOnOff()) {
            // Exact equality, so with a threshold of 20, a broadcast at 21 or at 19 does not start
            // the flash.
            if (mBattery == sharePreferenceUtils.getBattery()) {
                // The flash repeats until stopped, so StopFlashService stops it when the screen
                // goes off, as for ScreenOnOff.
                startSceenOffService();
                turnOnFlash();
                flashManager = FlashManager.getInstance(sharePreferenceUtils.getOnLength(), sharePreferenceUtils.getOffLength(), 0, sharePreferenceUtils.isNormalMode());
                new Thread(flashManager).start();
            }
        }
    }

    /**
     * Returns at once unless camera and parameters are both set. flashOn stops a second call from
     * applying torch mode again. A RuntimeException from setParameters leaves flashOn false, so a
     * later call tries again.
     */
    public void turnOnFlash() {
        if (!flashOn) {
            if (camera == null || parameters == null) {
                return;
            }
            try {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                flashOn = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

}
