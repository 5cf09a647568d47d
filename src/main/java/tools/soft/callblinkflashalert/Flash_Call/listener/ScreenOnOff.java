/*
 * Starts a flash pattern and posts an "is Enabled" notification when the battery percent equals
 * the stored threshold. It also offers helpers for charger detection, a shared instance and
 * control of StopFlashService. onReceive stores the context and reads the percent and the "data1"
 * preferences. On a match it starts StopFlashService, then runs a FlashManager built from the
 * stored lengths, count and normal-mode flag on its own thread. Last, it posts the notification.
 * The notification reuses id 100 from AutoStart and replaces whatever that receiver posted.
 */
package tools.soft.callblinkflashalert.Flash_Call.listener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;
import tools.soft.callblinkflashalert.R;

public class ScreenOnOff extends BroadcastReceiver {

    private SharePreferenceUtils sharePreferenceUtils;
    /**
     * Filled lazily by newInstance; it is public, so other code can read it or replace it.
     */
    public static ScreenOnOff screenOn;
    private int mBattery;
    private Context mContext;
    /**
     * Static, and reloaded on every broadcast.
     */
    private static SharedPreferences pre;
    private FlashManager flashManager;

    /**
     * True only for AC or USB power; any other plug type, or -1 when the extra is missing, gives
     * false.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ScreenOnOff newInstance() {
        if (screenOn == null) {
            screenOn = new ScreenOnOff();
        }
        return screenOn;
    }

    /**
     * Always titled "is Enabled", because it runs only after the flash check has passed. Tapping
     * it opens MainActivity over its parent stack and dismisses it.
     */
    private void notificationBattery(Context context) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_flash_on_white_24dp)
                        .setContentText("Touch for other options.");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent resultIntent = new Intent(context, MainActivity.class);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + " is Enabled");
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(100, mBuilder.build());
    }

    /**
     * Both service helpers need mContext, which onReceive sets, so they do nothing before the
     * first broadcast.
     */
    private void startSceenOffService() {
        if (mContext != null) {
            Intent myService = new Intent(mContext, StopFlashService.class);
            mContext.startService(myService);
        }
    }

    private void stopSceenOffService() {
        if (mContext != null) {
            Intent myService = new Intent(mContext, StopFlashService.class);
            mContext.stopService(myService);
        }
    }

    /**
     * Percent of the reported scale, as the other receivers compute it, e.g. level 45 of scale 50
     * gives 90; 50 when either extra is missing.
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
        // Uses MODE_MULTI_PROCESS from Honeycomb on, so changes made by other processes are picked
        // up; uses MODE_PRIVATE on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pre = context.getSharedPreferences("data1", context.MODE_MULTI_PROCESS);
        } else {
            pre = context.getSharedPreferences("data1", context.MODE_PRIVATE);
        }
        if (sharePreferenceUtils.isFlashOnOff()) {
            // Exact match against the percent; a level that skips the threshold between
            // broadcasts never triggers.
            if (mBattery == sharePreferenceUtils.getBattery()) {
                startSceenOffService();
                // The count comes from getTimes here, whereas BatteryEvent passes 0 for the same
                // battery-threshold case.
                flashManager = FlashManager.getInstance(sharePreferenceUtils.getOnLength(), sharePreferenceUtils.getOffLength(), sharePreferenceUtils.getTimes(), sharePreferenceUtils.isNormalMode());
                new Thread(flashManager).start();
                notificationBattery(mContext);
            }
        }
    }
}
