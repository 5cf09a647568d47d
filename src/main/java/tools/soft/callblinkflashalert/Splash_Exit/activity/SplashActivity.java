/*
 * Shows a splash screen with a grid of promoted apps, asks for runtime permissions and preloads a
 * Facebook interstitial. When setNetworkdetail runs with network access, it sends a token and asks
 * the two JSON parsers for the ads list and the splash and exit app lists. Their callbacks,
 * OnAppListReceived and OnPubAdsListReceived, write the results into static lists on Globals and
 * PublisherInterstitial that other screens share. Without network access, the same lists are
 * rebuilt from JSON cached in preferences. onCreate must create the parsers and the grid layout
 * manager before any callback reaches setRecyclerView.
 */
package tools.soft.callblinkflashalert.Splash_Exit.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.soft.callblinkflashalert.R;
import tools.soft.callblinkflashalert.Splash_Exit.adapter.AppListAdapter;
import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;
import tools.soft.callblinkflashalert.Splash_Exit.global.SendAppToken;
import tools.soft.callblinkflashalert.Splash_Exit.modal.AppList;
import tools.soft.callblinkflashalert.Splash_Exit.parser.AppListJSONParser;
import tools.soft.callblinkflashalert.Splash_Exit.pubads.PubAdsList;
import tools.soft.callblinkflashalert.Splash_Exit.pubads.PubAdsListJSONParser;
import tools.soft.callblinkflashalert.Splash_Exit.pubads.PublisherInterstitial;
import tools.soft.callblinkflashalert.Splash_Exit.receiver.NetworkChangeReceiver;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener, PubAdsListJSONParser.PubAdsListListener {
    /**
     * Ties the permission request made in checkMultiplePermissions to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQ_CODE_GALLERY_CAMERA = 111;
    private LinearLayout llPrivacyPolicy,llStart;

    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvApplist;
    private AppListAdapter objAppListAdapter;
    private GridLayoutManager gridLayoutManager;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private InterstitialAd interstitialAd;
    private PubAdsListJSONParser objPubAdsListJSONParser;

    /**
     * Registers this activity as the click handler for both layouts, so onClick tells them apart
     * by view id, and starts both shimmer placeholders.
     */
    private void bindView() {
        rvApplist = findViewById(R.id.rvAppList);
        llPrivacyPolicy = findViewById(R.id.llPrivacyPolicy);
        llPrivacyPolicy.setOnClickListener(this);
        llStart = findViewById(R.id.llStart);
        llStart.setOnClickListener(this);
        ((ShimmerFrameLayout) findViewById(R.id.shimmer_view_container)).startShimmerAnimation();
        ((ShimmerFrameLayout) findViewById(R.id.shimmer_view_container1)).startShimmerAnimation();
    }


    /**
     * Offline path for the splash grid: rebuilds Globals.splashAppList from the JSON cached under
     * "splash_json", and does nothing if that cache is empty.
     */
    private void showMoreApps() {
        String responseString = Globals.getPrefString(SplashActivity.this, "splash_json");
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonResponseObject = new JSONObject(responseString);
                // The account and privacy links are overwritten only when non-empty, so earlier
                // values survive a response that leaves them out.
                if (jsonResponseObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonResponseObject.optString("ac_link"))) {
                    Globals.accountLink = jsonResponseObject.optString("ac_link");
                }

                if (jsonResponseObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonResponseObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonResponseObject.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing; the catch below then leaves the list
                // and grid untouched, but any links already copied above stay set.
                JSONArray jsonArray = jsonResponseObject.getJSONArray("data");
                // An empty array clears the grid with a new empty list instead of passing it to
                // the parser.
                if (jsonArray.length() != 0) {
                    Globals.splashAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(Globals.splashAppList);
                } else {
                    Globals.splashAppList = new ArrayList<>();
                    setRecyclerView(Globals.splashAppList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline path for publisher ads: reads "ads_json" and replaces
     * PublisherInterstitial.pubAdsList only when "status" is true and "data" is non-empty;
     * otherwise the current list stays.
     */
    private void showAdsApps() {
        String responseString = Globals.getPrefString(this, "ads_json");
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject jsonResponseObject = new JSONObject(responseString);
                if (jsonResponseObject.getBoolean("status")) {
                    JSONArray jsonArray = jsonResponseObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        ArrayList<PubAdsList> objPubAdsApps = objPubAdsListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                        // A null result from the parser becomes an empty list, so readers of
                        // pubAdsList get a list rather than null.
                        if (objPubAdsApps != null) {
                            PublisherInterstitial.pubAdsList = objPubAdsApps;
                        } else {
                            PublisherInterstitial.pubAdsList = new ArrayList<>();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the endpoint path by isExit and passes the flag on, so OnAppListReceived knows which
     * global list the answer belongs to.
     */
    private void requestAppList(boolean isExit) {
        if (isExit)
            objAppListJSONParser.SelectAllApps(this, "app_link/tools_exit/", isExit);
        else
            objAppListJSONParser.SelectAllApps(this, "app_link/tools_splash/", isExit);

    }

    /**
     * The first call creates the adapter and attaches the three-column grid built in onCreate;
     * later calls reuse the adapter and swap its data through resetAppList.
     */
    private void setRecyclerView(ArrayList<AppList> objAppList) {
        rvApplist.setVisibility(View.VISIBLE);
        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapter(this, objAppList);
            rvApplist.setLayoutManager(gridLayoutManager);
            rvApplist.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(objAppList);
        }
    }

    /**
     * Sends the token only while the "token" preference is false or unset, with the app name
     * string as its argument.
     */
    private void requestToken() {
        if (!Globals.getPrefBoolean(this, "token")) {
            new SendAppToken(this).execute(getResources().getString(R.string.app_name));
        }
    }

    /**
     * Left empty so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code used when llStart opens SplashActivity2; if that screen returns
        // RESULT_OK, this splash closes too. Any other result keeps it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1010:
                    finish();
                    break;
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each of the five permissions starts as granted, so one not present in this answer, for
        // example because it was already granted and not requested, passes the check. Example:
        // only CAMERA requested and denied gives CAMERA = PERMISSION_DENIED and the rest granted,
        // so the app shows the toast and closes.
        Map<String, Integer> perms = new HashMap<>();
        switch (requestCode) {
            case REQ_CODE_GALLERY_CAMERA: {

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    // Relies on permissions and grantResults having the same length, as the
                    // platform delivers them.
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                        ) {
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds the permission to the list when it is not yet granted. Returns false only when it is
     * missing and no rationale should be shown, such as on a first request or after "don't ask
     * again". Below Marshmallow it always returns true and adds nothing.
     */
    private boolean addPermission(List<String> permissionList, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Asks for all missing permissions among the five in one system dialog, and makes no request
     * when all of them are already granted.
     */
    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionLog = new ArrayList<>();
            List<String> permissionsNeeded = new ArrayList<>();

            if (!addPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionLog.add("Read Storage");
            if (!addPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                permissionLog.add("Write Storage");
            if (!addPermission(permissionsNeeded, Manifest.permission.CAMERA))
                permissionLog.add("camera");
            if (!addPermission(permissionsNeeded, Manifest.permission.READ_PHONE_STATE))
                permissionLog.add("phone state");
            if (!addPermission(permissionsNeeded, Manifest.permission.RECEIVE_SMS))
                permissionLog.add("sms");


            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQ_CODE_GALLERY_CAMERA);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPrivacyPolicy:
                startActivity(new Intent(this, WebActivity.class));
                break;
            case R.id.llStart:
                // The interstitial is shown after SplashActivity2 starts, so it appears over that
                // screen, and only if it has finished loading.
                startActivityForResult(new Intent(this, SplashActivity2.class), 1010);
                showFBInterstitial();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions();
        }
        // initFBInterstitial must run before loadFBInterstitial, which does nothing while the
        // field is null.
        initFBInterstitial(this);
        loadFBInterstitial();
        objPubAdsListJSONParser = new PubAdsListJSONParser();
        objAppListJSONParser = new AppListJSONParser();
        bindView();
        // Built after bindView but before any parser callback can call setRecyclerView.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and handed this activity. onPause unregisters that
        // same instance, so registration and removal stay paired.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(SplashActivity.this);
        registerReceiver(mNetworkBroadcastReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Releases the interstitial before the activity is torn down.
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> objAppList, boolean isExit) {
        // Exit lists are only stored for later use; only the splash list is shown here. A null
        // list becomes an empty one in both cases.
        if (isExit) {
            if (objAppList != null) {
                Globals.exitAppList = objAppList;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        } else {
            if (objAppList != null) {
                Globals.splashAppList = objAppList;
            } else {
                Globals.splashAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.splashAppList);

        }

    }

    @Override
    public void OnPubAdsListReceived(ArrayList<PubAdsList> objPubAdsApps) {
        // A null or empty result resets the list to a new empty one.
        if (objPubAdsApps != null && objPubAdsApps.size() > 0) {
            PublisherInterstitial.pubAdsList = objPubAdsApps;
        } else {
            PublisherInterstitial.pubAdsList = new ArrayList<>();
        }
    }

    private void requestAdsAppList() {
        objPubAdsListJSONParser.SelectAdsAllApps(this, Globals.adsstr);
    }

    public void setNetworkdetail() {
        // Online path: requests the token, the ads list and the splash list. A non-empty cached
        // splash list is shown right away while the new one loads. The exit list is fetched only
        // when it is still empty.
        if (Globals.CheckNet(this)) {
            requestToken();
            requestAdsAppList();
            requestAppList(false);
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList(false);
            }
            if (Globals.exitAppList.size() <= 0) {
                requestAppList(true);
            }
        } else {
            // Offline path: ads and apps come only from the JSON cached in preferences.
            showAdsApps();
            showMoreApps();
        }
    }


    /**
     * The placement id comes from the fb_inter string resource. The listener only logs events, so
     * errors and dismissal trigger no reload or navigation.
     */
    private void initFBInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb_Error_msg", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("fb_Error_msg", "Loading: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb_Error_msg", "Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("fb_Error_msg", "Impression: ");
            }
        });
    }

    private void loadFBInterstitial() {
        // Loads only when no ad is already loaded, so repeated calls do not start a second load.
        if (!(interstitialAd == null)) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    public void showFBInterstitial() {
        if (!(interstitialAd == null)) {
            // If the ad has not finished loading, nothing is shown and no retry happens here.
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

}
