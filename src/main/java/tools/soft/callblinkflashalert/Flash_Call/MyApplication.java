package tools.soft.callblinkflashalert.Flash_Call;

import android.app.Application;
import android.content.Intent;

import tools.soft.callblinkflashalert.Flash_Call.listener.ScreenOffService;

public class MyApplication extends Application {
    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Starts ScreenOffService each time the app process is created, before any screen opens.
        startService(new Intent(this, ScreenOffService.class));
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
    }
}
