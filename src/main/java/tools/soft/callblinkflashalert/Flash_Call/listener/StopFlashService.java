/*
 * A started service that, for as long as it lives, listens for the screen turning off and then
 * stops the shared FlashManager. The receiver is registered in onCreate and removed in onDestroy.
 */
package tools.soft.callblinkflashalert.Flash_Call.listener;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;

/**
 * While it runs, stops the running flash when the screen goes off.
 */
public class StopFlashService extends Service {
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops whatever flash the shared instance is running, whichever alert began it.
            FlashManager.getInstance().stop();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the service is gone.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
