/*
 * Shows the promoted apps from Globals.splashAppList in a three-column grid and opens MainActivity
 * from the start control. While the screen is in the foreground, a NetworkChangeReceiver watches
 * connectivity, and setNetworkdetail rebinds the grid to whatever list Globals holds at that
 * moment.
 */
package tools.soft.callblinkflashalert.Splash_Exit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.R;
import tools.soft.callblinkflashalert.Splash_Exit.adapter.AppListAdapter;
import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;
import tools.soft.callblinkflashalert.Splash_Exit.receiver.NetworkChangeReceiver;

/**
 * Second splash: the splash app list and the start control. Back opens ExitActivity; when the
 * user confirms the exit there, this screen answers RESULT_OK to SplashActivity and finishes.
 */
public class SplashActivity2 extends AppCompatActivity {
    /**
     * Ties the result in onActivityResult to the launch in onBackPressed.
     */
    private static final int REQUEST_EXIT = 1011;
    private AppListAdapter objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        RecyclerView rvApplist = findViewById(R.id.rvAppList);
        rvApplist.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter keeps the list object that Globals holds now; a later replacement of that
        // field shows only through setNetworkdetail.
        objAppListAdapter = new AppListAdapter(this, Globals.splashAppList);
        rvApplist.setAdapter(objAppListAdapter);
        findViewById(R.id.txtStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen does not finish here, so it stays under MainActivity in the back
                // stack.
                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver on each resume, unregistered in onPause, so registrations stay balanced
        // across every foreground period.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the instance created by the last onResume, which always precedes onPause.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Shows the splash list again, which SplashActivity may have fetched since.
     */
    public void setNetworkdetail() {
        objAppListAdapter.resetAppList(Globals.splashAppList);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back, so back alone never closes this screen.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks must hold: a cancelled ExitActivity, a missing Intent or an isExit of
        // false leaves this screen open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK && data != null && data.getBooleanExtra("isExit", false)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
