/*
 * Application entry point that starts ScreenOffService as soon as the app process is created,
 * before any activity runs.
 */
package tools.soft.callblinkflashalert.Flash_Call;

import android.app.Application;
import android.content.Intent;

import tools.soft.callblinkflashalert.Flash_Call.listener.ScreenOffService;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, ScreenOffService.class));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
