package tools.soft.callblinkflashalert.Flash_Call.listener;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps ScreenOnOff registered for screen on, screen off and battery changes while it runs: the
 * manifest cannot register a receiver for these broadcasts.
 */
public class ScreenOffService extends Service {
    private ScreenOnOff screenOnOff;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        screenOnOff = ScreenOnOff.newInstance();
        registerReceiver(screenOnOff, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOnOff);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
