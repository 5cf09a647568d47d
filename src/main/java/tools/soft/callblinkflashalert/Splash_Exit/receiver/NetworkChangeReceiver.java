/*
 * Forwards every broadcast it receives to the activity it was built with, calling setNetworkdetail
 * on that owner if it is one of three known activity types; it does not inspect the intent itself.
 */
package tools.soft.callblinkflashalert.Splash_Exit.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import tools.soft.callblinkflashalert.Splash_Exit.activity.ExitActivity;
import tools.soft.callblinkflashalert.Splash_Exit.activity.SplashActivity;
import tools.soft.callblinkflashalert.Splash_Exit.activity.SplashActivity2;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {
        // Activity that registered this receiver and is told about network changes
        Context owner;

        /**
         * With this constructor owner stays null, so onReceive does nothing, because null fails
         * each instanceof check.
         */
        public NetworkChangeReceiver() {
        }


        public NetworkChangeReceiver(Context owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An owner of any other type is silently ignored.
            if (owner instanceof SplashActivity) {
                ((SplashActivity) owner).setNetworkdetail();
            } else if (owner instanceof ExitActivity) {
                ((ExitActivity) owner).setNetworkdetail();
            } else if (owner instanceof SplashActivity2) {
                ((SplashActivity2) owner).setNetworkdetail();
            }
        }
    }
