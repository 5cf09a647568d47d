/*
 * Shows a confirm-exit screen with a three-column grid of other apps, yes and no buttons, and a
 * rate link, while blocking the back key. Yes shows the AdMob interstitial if it has loaded,
 * otherwise the thank-you dialog; closing the ad also opens that dialog, whose button sets
 * RESULT_OK with isExit=true and finishes. No finishes with a bare RESULT_OK. A connectivity
 * receiver is registered in onResume and removed in onPause. setNetworkdetail fetches the app list
 * online through AppListJSONParser, whose callback stores it in Globals.exitAppList, or rebuilds
 * the list offline from JSON cached under exit_json.
 */
package tools.soft.callblinkflashalert.Splash_Exit.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.soft.callblinkflashalert.R;
import tools.soft.callblinkflashalert.Splash_Exit.adapter.AppListAdapter;
import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;
import tools.soft.callblinkflashalert.Splash_Exit.modal.AppList;
import tools.soft.callblinkflashalert.Splash_Exit.parser.AppListJSONParser;
import tools.soft.callblinkflashalert.Splash_Exit.receiver.NetworkChangeReceiver;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {
    private RecyclerView rvApplist;
    private AppListAdapter objAppListAdapter;
    private GridLayoutManager gridLayoutManager;
    private TextView txtYes, txtNo;

    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    private AppListJSONParser objAppListJSONParser;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private LinearLayout llRateUs;

    /**
     * The empty body means the back key does nothing here, so the screen is left through the yes
     * or no buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        // Loading starts now so the ad may be ready by the time txtYes is tapped.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();



        objAppListJSONParser = new AppListJSONParser();
        bindView();

        // Vertical, three columns. It is attached to rvApplist only when setRecyclerView first
        // creates the adapter.
        gridLayoutManager = new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);


    }

    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        // Only onAdClosed acts: it opens the final dialog, so dismissing the ad leads to the same
        // confirm step as having no ad. A failed load does nothing here, and showAdmobIntrestitial
        // checks isLoaded at click time instead.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openFinalDialog();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void openFinalDialog() {
        // The dialog uses a translucent theme, its window is made fullscreen, and it is sized to
        // the display's pixel width and height.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window takes the full display size.
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.thank_you_dialog);
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);
        // Consumes the back key so the dialog closes only through its yes button or a touch
        // outside it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView txtBtnYes = (TextView) dialog.findViewById(R.id.final_yes);

        txtBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // The isExit extra lets the caller tell this confirmed exit from the bare
                // RESULT_OK that txtNo returns.
                returnIntent.putExtra("isExit", true);
                setResult(RESULT_OK, returnIntent);
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    private void bindView() {
        rvApplist = (RecyclerView) findViewById(R.id.rvAppList);

        txtYes = (TextView) findViewById(R.id.txtYes);
        txtYes.setOnClickListener(this);

        txtNo = (TextView) findViewById(R.id.txtNo);
        txtNo.setOnClickListener(this);

        llRateUs = (LinearLayout) findViewById(R.id.llRateUs);
        llRateUs.setOnClickListener(this);

        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmerFrameLayout.startShimmerAnimation();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume and paired with the unregisterReceiver in
        // onPause, which keeps registrations balanced across pause and resume cycles.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail() {
        // When online, a fresh exit list is requested. If Globals.exitAppList already holds
        // entries, they are shown at once until OnAppListReceived replaces them. When offline, the
        // list comes from the cached JSON instead.
        if (Globals.CheckNet(this)) {
            requestAppList(true);
            if (Globals.exitAppList.size() > 0) {
                setRecyclerView(Globals.exitAppList);
            } else {
                requestAppList(true);
            }
        } else {

            showMoreApps();
        }
    }

    /**
     * fromExit picks the exit or the splash path and is passed through to OnAppListReceived.
     */
    private void requestAppList(boolean fromExit) {
        if (fromExit) {
            objAppListJSONParser.SelectAllApps(this, "app_link/tools_exit/", fromExit);
        } else {
            objAppListJSONParser.SelectAllApps(this, "app_link/tools_splash/", fromExit);
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> applist, boolean fromExit) {
        // Only exit-path results are used here. A null list is turned into an empty one before
        // being stored and displayed.
        if (fromExit) {
            if (applist != null) {
                Globals.exitAppList = applist;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.exitAppList);
        }
    }

    /**
     * Makes the list visible. The first call creates the adapter and attaches the grid layout
     * manager; later calls pass the new list to resetAppList on the same adapter.
     */
    private void setRecyclerView(ArrayList<AppList> applist) {
        rvApplist.setVisibility(View.VISIBLE);
        if (objAppListAdapter == null) {
            objAppListAdapter = new AppListAdapter(this, applist);
            rvApplist.setLayoutManager(gridLayoutManager);
            rvApplist.setAdapter(objAppListAdapter);
        } else {
            objAppListAdapter.resetAppList(applist);
        }
    }


    private void showAdmobIntrestitial() {

        // The ad is shown only once it reports loaded. Otherwise the thank-you dialog opens
        // straight away instead of waiting for the ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            openFinalDialog();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtYes) {
            showAdmobIntrestitial();

        } else if (view.getId() == R.id.txtNo) {
            setResult(RESULT_OK);
            finish();
        } else if (view.getId() == R.id.llRateUs) {
            gotoStore();
        }
    }

    /**
     * This Function Is Used For Go To Google Play Store To Rate App
     */
    public void gotoStore() {
        // The market: scheme opens this package's store page. If no installed app handles that
        // scheme, startActivity throws ActivityNotFoundException, and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void showMoreApps() {
        String jsonData = Globals.getPrefString(this, "exit_json");
        // A missing or empty cached string leaves the list and the view unchanged.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // optString returns an empty string for a missing key, so the isEmpty check keeps
                // the existing Globals link when the key is absent.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Globals.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Globals.privacyPolicy = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws if "data" is missing or is not an array. The catch only
                // prints the stack trace, leaving the previous list and view in place.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    Globals.exitAppList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(Globals.exitAppList);
                } else {
                    Globals.exitAppList = new ArrayList<>();
                    setRecyclerView(Globals.exitAppList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
