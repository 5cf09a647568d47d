/*
 * Posts a notification saying whether flash alerts are enabled and, when they are, passes
 * CallEvent and SMSEvent to startService for each one whose switch is on. onReceive reads the
 * "flash_alert", "call" and "sms" switches directly from the "data1" preferences, and each
 * defaults to true when unset. The first switch also picks the notification title. Tapping the
 * notification opens MainActivity through a back stack built by TaskStackBuilder. The notification
 * uses id 100, which ScreenOnOff also posts under, so each replaces the other.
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
import android.widget.Toast;

import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;
import tools.soft.callblinkflashalert.R;

public class AutoStart extends BroadcastReceiver {

    private SharePreferenceUtils sharePreferenceUtils;
    /**
     * Static, so every instance shares it, and it is reassigned on each broadcast.
     */
    private static SharedPreferences pre;
    private int mBattery;

    /**
     * Reads the sticky battery broadcast, which registerReceiver with a null receiver returns
     * without registering anything, and turns level of scale into a whole percent by truncating:
     * level 2 of scale 3 gives 66. Returns 50 when either extra is missing.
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
        // MODE_MULTI_PROCESS asks for the file to be reloaded when another process changes it;
        // older platforms use MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            pre = context.getSharedPreferences("data1", context.MODE_MULTI_PROCESS);
        } else {
            pre = context.getSharedPreferences("data1", context.MODE_PRIVATE);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_flash_on_white_24dp)
                        .setContentText("Touch for other options.");
        Intent resultIntent = new Intent(context, MainActivity.class);
        mBattery = getBatteryLevel(context);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes
        // its extras instead of creating another.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setOngoing(false);
        // It is not ongoing and is auto-cancel, so the user can swipe it away and a tap dismisses
        // it.
        mBuilder.setAutoCancel(true);

        if (pre.getBoolean("flash_alert", true)) {
            // Shows the stored "battery" value as a short toast, or 0 when it is unset.
            Toast.makeText(context, pre.getInt("battery", 0) + "", Toast.LENGTH_SHORT).show();
            if (pre.getBoolean("call", true)) {
                context.startService(new Intent(context, CallEvent.class));
            }
            if (pre.getBoolean("sms", true)) {
                context.startService(new Intent(context, SMSEvent.class));
            }
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + " is Enabled");
        } else {
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name) + " is Disabled");
        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(100, mBuilder.build());
    }
}
