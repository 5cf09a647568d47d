/*
 * A settings screen that shows a set of switches and rows, loads their state from
 * SharePreferenceUtils and writes each change straight back to it. onCreate fetches the
 * preferences, inflates the layout and starts the interstitial and native ads, then initView binds
 * every view, attaches the two shared listeners and restores switch states from the preferences.
 * onCheckedChangeListener saves each switch change and updates which dependent rows accept clicks.
 * onClickListener opens dialogs, ManageAppActivity and time pickers, or flips a mode switch.
 * flash() lets the master switch enable or grey out the rest of the screen, and onResume syncs
 * ivAppSetting with NotificationService.isActive.
 */
package tools.soft.callblinkflashalert.Flash_Call.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import tools.soft.callblinkflashalert.Flash_Call.NotificationService;
import tools.soft.callblinkflashalert.Flash_Call.dialog.BatterySettingDialog;
import tools.soft.callblinkflashalert.Flash_Call.dialog.CallSettingDialog;
import tools.soft.callblinkflashalert.Flash_Call.dialog.SmsSettingDialog;
import tools.soft.callblinkflashalert.Flash_Call.utils.SharePreferenceUtils;
import tools.soft.callblinkflashalert.R;

public class MainActivity extends AppCompatActivity {
    /**
     * One slot shared by the call, SMS and battery dialogs; the call and SMS rows check it, so a
     * second tap while one of those dialogs is showing opens nothing new.
     */
    private Dialog dialog;
    private SwitchCompat ivAppSetting;

    private LinearLayout relativeAppSetting;
    private LinearLayout relativeBattery;
    private SwitchCompat ivCallOnOff;
    private LinearLayout relativeCallOnOff;

    /**
     * One handler for every switch, chosen by view ID. Each branch saves the new state first, then
     * updates any dependent row. It runs on user taps and also on programmatic setChecked calls
     * that change a switch's state, such as the restore in initView and the row taps in
     * onClickListener.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        final MainActivity activity = MainActivity.this;

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.ivCallOnOff:
                    // Turning call alerts on makes the call row clickable, so tapping it opens
                    // CallSettingDialog; the second label takes the title colour to show the row
                    // is active.
                    if (isChecked) {
                        activity.sharePreferenceUtils.setCall(true);
                        activity.relativeCallOnOff.setClickable(true);
                        activity.tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        activity.tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
                        return;
                    }
                    // Turning call alerts off stops the row taking clicks, so the call dialog
                    // cannot be opened until the switch is on again.
                    activity.sharePreferenceUtils.setCall(false);
                    activity.relativeCallOnOff.setClickable(false);
                    activity.tvCallOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    activity.tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    return;
                case R.id.ivSilentMode:
                    if (isChecked) {
                        activity.sharePreferenceUtils.setSilentMode(true);
                    } else {
                        activity.sharePreferenceUtils.setSilentMode(false);
                    }
                    return;
                case R.id.ivFlashOnOff:
                    // Master switch: saves the state, has flash() re-apply enabled and clickable
                    // state to every other control, then shows an interstitial if one is loaded.
                    // initView restores this switch, so a stored true value runs this branch
                    // during startup.
                    if (isChecked) {
                        activity.sharePreferenceUtils.setFlashOnOff(true);
                        MainActivity.this.flash(true);
                        showAdmobIntrestitial();
                        return;
                    }
                    activity.sharePreferenceUtils.setFlashOnOff(false);
                    MainActivity.this.flash(false);
                    showAdmobIntrestitial();
                    return;
                case R.id.ivSMSOnOff:
                    // Mirrors the call branch for SMS: the row is clickable, and so can open
                    // SmsSettingDialog, only while this switch is on.
                    if (isChecked) {
                        activity.sharePreferenceUtils.setSMS(true);
                        activity.relativeSmsOnOff.setClickable(true);
                        activity.tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        activity.tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_seekbar_text_title));
                        return;
                    }
                    activity.sharePreferenceUtils.setSMS(false);
                    activity.relativeSmsOnOff.setClickable(false);
                    activity.tvSmsOnOff.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    activity.tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    return;
                case R.id.ivNormalMode:
                    // Only saved here; the matching row tap in onClickListener flips this switch,
                    // so both paths end in this save.
                    if (isChecked) {
                        activity.sharePreferenceUtils.setNormalMode(true);
                    } else {
                        activity.sharePreferenceUtils.setNormalMode(false);
                    }
                    return;
                case R.id.ivVibrateMode:
                    if (isChecked) {
                        activity.sharePreferenceUtils.setVibrateMode(true);
                        return;
                    }
                    activity.sharePreferenceUtils.setVibrateMode(false);
                    return;
                case R.id.ivDNDTitle:
                    // The DND switch controls both time rows together; when it is off, neither
                    // time picker can be opened.
                    if (isChecked) {
                        activity.sharePreferenceUtils.setDNDOnOff(true);
                        activity.relativeDNDStart.setClickable(true);
                        activity.relativeDNDEnd.setClickable(true);
                        activity.tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        activity.tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                        return;
                    }
                    activity.sharePreferenceUtils.setDNDOnOff(false);
                    activity.relativeDNDStart.setClickable(false);
                    activity.relativeDNDEnd.setClickable(false);
                    activity.tvDNDStart.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    activity.tvDNDEnd.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.lollipop_light_text_normal));
                    return;
                default:
                    return;
            }
        }
    };

    private SwitchCompat ivDNDTitle;
    private LinearLayout linearDNDSetting;
    private MainActivity mainActivity;
    /**
     * One click handler for the rows and ivAppSetting, chosen by view ID. The mode rows only flip
     * their switch, so saving happens in onCheckedChangeListener rather than here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        final MainActivity activity = MainActivity.this;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // ivAppSetting has only this click listener and no checked-change listener, so its
                // checked state is never saved here; onResume overwrites it from
                // NotificationService.isActive.
                case R.id.ivAppSetting:
                    activity.startActivity(new Intent(activity, ManageAppActivity.class));
                    return;
                case R.id.rlCallOnOff:
                    // A new dialog is created only when none exists or the last one has been
                    // dismissed, so repeated taps do not stack call dialogs.
                    if (activity.dialog == null || !activity.dialog.isShowing()) {
                        activity.dialog = new CallSettingDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        activity.dialog.show();
                        return;
                    }
                    return;
                case R.id.rlSMSOnOff:
                    if (activity.dialog == null || !activity.dialog.isShowing()) {
                        activity.dialog = new SmsSettingDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
                        activity.dialog.show();
                        return;
                    }
                    return;
                case R.id.rlNormalMode:
                    // setChecked with the opposite value fires onCheckedChangeListener, which
                    // stores the new normal-mode setting.
                    if (activity.ivNormalMode.isChecked()) {
                        activity.ivNormalMode.setChecked(false);
                        return;
                    }
                    activity.ivNormalMode.setChecked(true);
                    return;
                case R.id.rlVibrateMode:
                    if (activity.ivVibrateMode.isChecked()) {
                        activity.ivVibrateMode.setChecked(false);
                        return;
                    }
                    activity.ivVibrateMode.setChecked(true);
                    return;
                case R.id.rlSilentMode:
                    if (activity.ivSilentMode.isChecked()) {
                        activity.ivSilentMode.setChecked(false);
                        return;
                    }
                    activity.ivSilentMode.setChecked(true);
                    return;
                case R.id.rlBattery:
                    // Unlike the call and SMS rows, this creates a new BatterySettingDialog on
                    // every tap and stores it in the shared dialog field.
                    activity.dialog = new BatterySettingDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    activity.dialog.show();
                    return;
                case R.id.rlDNDStart:
                    // The picker opens on the saved time split from HHMM: 2230 gives hour 22 and
                    // minute 30. The last argument, true, selects the 24-hour picker.
                    int dNDStartTime = activity.sharePreferenceUtils.getDNDStartTime();
                    new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // stored as HHMM
                            activity.sharePreferenceUtils.setDNDStartTime((hourOfDay * 100) + minute);
                            // Updates the label together with the preference so the two agree
                            // without a reload; hour 9 and minute 5 are shown as "09:05".
                            activity.tvDNDStartTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                        }
                    }, dNDStartTime / 100, dNDStartTime % 100, true).show();
                    return;
                case R.id.rlDNDEnd:
                    // Same flow as the start time, but it reads and writes the DND stop time and
                    // updates the end label.
                    int dNDStopTime = activity.sharePreferenceUtils.getDNDStopTime();
                    new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            activity.sharePreferenceUtils.setDNDStopTime((hourOfDay * 100) + minute);
                            activity.tvDNDEndTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                        }
                    }, dNDStopTime / 100, dNDStopTime % 100, true).show();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Labels whose colours flash() and the switch listener change to show whether their row is
     * active.
     */
    private TextView tvAppSetting;
    private TextView tvBattery;
    private TextView tvBatteryPercent;
    private TextView tvCallOnOff;
    private TextView tvCallOnOff_2nd;
    private TextView tvDNDEnd;
    private TextView tvDNDEndTime;
    private TextView tvDNDStart;
    private TextView tvDNDStartTime;
    private TextView tvNormalMode;
    private TextView tvSilentMode;
    private TextView tvSmsOnOff;
    private TextView tvSmsOnOff_2nd;
    private TextView tvVibrateMode;
    private SwitchCompat ivFlashOnOff;
    private SwitchCompat ivSMSOnOff;
    private SwitchCompat ivNormalMode;
    private SwitchCompat ivVibrateMode;
    private SwitchCompat ivSilentMode;

    private LinearLayout relativeSmsOnOff;
    private LinearLayout relativeNormal;
    private LinearLayout relativeVibrate;
    private LinearLayout relativeSilent;

    private LinearLayout relativeDNDStart;
    private LinearLayout relativeDNDEnd;

    // Enables or disables all settings depending on the master flash switch
    private void flash(boolean enabled) {
        // First pass applies the master state the same way to every switch and row.
        ivCallOnOff.setEnabled(enabled);
        ivSMSOnOff.setEnabled(enabled);
        ivNormalMode.setEnabled(enabled);
        ivVibrateMode.setEnabled(enabled);
        ivSilentMode.setEnabled(enabled);
        ivAppSetting.setEnabled(enabled);
        ivDNDTitle.setEnabled(enabled);
        relativeCallOnOff.setClickable(enabled);
        relativeSmsOnOff.setClickable(enabled);
        relativeNormal.setClickable(enabled);
        relativeVibrate.setClickable(enabled);
        relativeSilent.setClickable(enabled);
        relativeAppSetting.setClickable(enabled);
        relativeBattery.setClickable(enabled);
        relativeDNDStart.setClickable(enabled);
        relativeDNDEnd.setClickable(enabled);
        // Second pass, only when enabled, narrows the call, SMS and DND rows to their own
        // settings. For example, with the master on and the call setting false, the call row ends
        // up not clickable even though the first pass made it clickable.
        if (enabled) {
            relativeCallOnOff.setClickable(this.sharePreferenceUtils.isCall());
            relativeSmsOnOff.setClickable(this.sharePreferenceUtils.isSMS());
            relativeDNDStart.setClickable(this.sharePreferenceUtils.isDNDOnOff());
            relativeDNDEnd.setClickable(this.sharePreferenceUtils.isDNDOnOff());
        }
        // Both colours are looked up once and reused by the colouring blocks below.
        int enabledColor = ContextCompat.getColor(this, R.color.lollipop_light_text_normal);
        int disabledColor = ContextCompat.getColor(this, R.color.lollipop_light_text_normal);
        if (enabled) {
            this.tvNormalMode.setTextColor(enabledColor);
            this.tvVibrateMode.setTextColor(enabledColor);
            this.tvSilentMode.setTextColor(enabledColor);
            this.tvAppSetting.setTextColor(enabledColor);
            this.tvBattery.setTextColor(enabledColor);
            this.tvDNDStart.setTextColor(enabledColor);
            this.tvDNDEnd.setTextColor(enabledColor);
        } else {
            this.tvNormalMode.setTextColor(disabledColor);
            this.tvVibrateMode.setTextColor(disabledColor);
            this.tvSilentMode.setTextColor(disabledColor);
            this.tvAppSetting.setTextColor(disabledColor);
            this.tvBattery.setTextColor(disabledColor);
            this.tvDNDStart.setTextColor(disabledColor);
            this.tvDNDEnd.setTextColor(disabledColor);
        }
        // These checks read clickability after the narrowing above, so each sub-row is coloured by
        // its own setting. For the DND rows this overrides the colour given just above.
        if (relativeCallOnOff.isClickable()) {
            this.tvCallOnOff.setTextColor(enabledColor);
            this.tvCallOnOff_2nd.setTextColor(ContextCompat.getColor(this, R.color.lollipop_seekbar_text_title));
        } else {
            this.tvCallOnOff.setTextColor(disabledColor);
            this.tvCallOnOff_2nd.setTextColor(disabledColor);
        }
        if (relativeSmsOnOff.isClickable()) {
            this.tvSmsOnOff.setTextColor(enabledColor);
            this.tvSmsOnOff_2nd.setTextColor(ContextCompat.getColor(this, R.color.lollipop_seekbar_text_title));
        } else {
            this.tvSmsOnOff.setTextColor(disabledColor);
            this.tvSmsOnOff_2nd.setTextColor(disabledColor);
        }
        if (relativeDNDStart.isClickable()) {
            this.tvDNDStart.setTextColor(enabledColor);
        } else {
            this.tvDNDStart.setTextColor(disabledColor);
        }
        if (relativeDNDEnd.isClickable()) {
            this.tvDNDEnd.setTextColor(enabledColor);
        } else {
            this.tvDNDEnd.setTextColor(disabledColor);
        }
    }

    private ImageView ivBack;
    private InterstitialAd mInterstitialAd;

    /**
     * Creates the interstitial with the ad unit from a string resource. It must run before
     * loadAdmobInterstitial, which does nothing while the field is null.
     */
    private void initAdmobInterstitial(Context context) {
        this.mInterstitialAd = new InterstitialAd(context);
        this.mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading as soon as the ad closes means the next master-switch toggle can show
                // a fresh ad.
                loadAdmobInterstitial();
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
        // The null check lets this run safely before initAdmobInterstitial; in that case no
        // request is made.
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Registers each asset view by its layout ID, then fills it. The casts expect these IDs in
     * ad_content_small to be TextViews and ImageViews.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView nativeContentAdView) {
        nativeContentAdView.setHeadlineView(nativeContentAdView.findViewById(R.id.contentad_headline));
        nativeContentAdView.setImageView(nativeContentAdView.findViewById(R.id.contentad_image));
        nativeContentAdView.setBodyView(nativeContentAdView.findViewById(R.id.contentad_body));
        nativeContentAdView.setCallToActionView(nativeContentAdView.findViewById(R.id.contentad_call_to_action));
        nativeContentAdView.setLogoView(nativeContentAdView.findViewById(R.id.contentad_logo));
        nativeContentAdView.setAdvertiserView(nativeContentAdView.findViewById(R.id.contentad_advertiser));
        ((TextView) nativeContentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) nativeContentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) nativeContentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) nativeContentAdView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is shown; an empty list leaves the image view as the layout defines
        // it.
        if (images.size() > 0) {
            ((ImageView) nativeContentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logo = nativeContentAd.getLogo();
        // A missing logo is hidden rather than removed, so the ad keeps its layout size.
        if (logo == null) {
            // INVISIBLE hides the logo but keeps its layout space.
            nativeContentAdView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeContentAdView.getLogoView()).setImageDrawable(logo.getDrawable());
            nativeContentAdView.getLogoView().setVisibility(View.VISIBLE);
        }
        // The ad is attached last, after every asset view is registered and filled.
        nativeContentAdView.setNativeAd(nativeContentAd);
    }

    private void showAdmobIntrestitial() {
        // Shows the ad only if it has finished loading; otherwise the call does nothing and is not
        // queued for later.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void showGOOGLEAdvance() {
        // Requests one native content ad with the unit ID from resources and places it in the
        // fl_adplaceholder frame when it arrives.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent; addView below attaches it to the placeholder frame.
                NativeContentAdView nativeContentAdView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content_small, null);
                populateContentAdView(nativeContentAd, nativeContentAdView);
                // Clearing the frame first means a later load replaces the shown ad instead of
                // adding a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeContentAdView);
            }
        });
        // Video assets start unmuted. A load failure is only logged, and the placeholder keeps
        // whatever it already holds.
        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build()).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainActivity", "Failed to load native ad:: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private SharePreferenceUtils sharePreferenceUtils;

    public SharePreferenceUtils getSharePreferenceUtils() {
        // Returns the cached field, or fetches an instance without storing it, so repeated calls
        // before onCreate each call getInstance.
        return this.sharePreferenceUtils != null ? this.sharePreferenceUtils : SharePreferenceUtils.getInstance(this);
    }

    /**
     * Needs sharePreferenceUtils assigned and activity_setting inflated, because it uses both
     * directly; onCreate calls it after both steps.
     */
    public void initView() {
        this.relativeCallOnOff = (LinearLayout) findViewById(R.id.rlCallOnOff);
        this.relativeSmsOnOff = (LinearLayout) findViewById(R.id.rlSMSOnOff);
        this.relativeNormal = (LinearLayout) findViewById(R.id.rlNormalMode);
        this.relativeVibrate = (LinearLayout) findViewById(R.id.rlVibrateMode);
        this.relativeSilent = (LinearLayout) findViewById(R.id.rlSilentMode);
        this.relativeAppSetting = (LinearLayout) findViewById(R.id.rlAppSetting);
        this.relativeBattery = (LinearLayout) findViewById(R.id.rlBattery);
        this.sharePreferenceUtils.getOnLength();
        this.sharePreferenceUtils.getOffLength();
        this.relativeDNDStart = (LinearLayout) findViewById(R.id.rlDNDStart);
        this.relativeDNDEnd = (LinearLayout) findViewById(R.id.rlDNDEnd);
        this.tvCallOnOff = (TextView) findViewById(R.id.tvCallOnOff);
        this.tvCallOnOff_2nd = (TextView) findViewById(R.id.tvCallOnOff_2nd);
        this.tvSmsOnOff = (TextView) findViewById(R.id.tvSMSOnOff);
        this.tvSmsOnOff_2nd = (TextView) findViewById(R.id.tvSMSOnOff_2nd);
        this.tvNormalMode = (TextView) findViewById(R.id.tvNormalMode);
        this.tvVibrateMode = (TextView) findViewById(R.id.tvVibrateMode);
        this.tvSilentMode = (TextView) findViewById(R.id.tvSilentMode);
        this.tvAppSetting = (TextView) findViewById(R.id.tvAppSetting);
        this.tvBattery = (TextView) findViewById(R.id.tvBattery);
        this.tvBatteryPercent = (TextView) findViewById(R.id.tvBatteryPercent);
        this.tvDNDStart = (TextView) findViewById(R.id.tvDNDStart);
        this.tvDNDEnd = (TextView) findViewById(R.id.tvDNDEnd);
        this.tvDNDStartTime = (TextView) findViewById(R.id.tvDNDStartTime);
        this.tvDNDEndTime = (TextView) findViewById(R.id.tvDNDEndTime);
        this.ivFlashOnOff = (SwitchCompat) findViewById(R.id.ivFlashOnOff);
        this.ivCallOnOff = (SwitchCompat) findViewById(R.id.ivCallOnOff);
        this.ivSMSOnOff = (SwitchCompat) findViewById(R.id.ivSMSOnOff);
        this.ivNormalMode = (SwitchCompat) findViewById(R.id.ivNormalMode);
        this.ivVibrateMode = (SwitchCompat) findViewById(R.id.ivVibrateMode);
        this.ivSilentMode = (SwitchCompat) findViewById(R.id.ivSilentMode);
        this.ivAppSetting = (SwitchCompat) findViewById(R.id.ivAppSetting);
        this.ivDNDTitle = (SwitchCompat) findViewById(R.id.ivDNDTitle);
        // The rows share onClickListener, which chooses what to do by the tapped view's ID.
        relativeCallOnOff.setOnClickListener(this.onClickListener);
        this.relativeSmsOnOff.setOnClickListener(this.onClickListener);
        this.relativeNormal.setOnClickListener(this.onClickListener);
        this.relativeVibrate.setOnClickListener(this.onClickListener);
        this.relativeSilent.setOnClickListener(this.onClickListener);
        this.relativeAppSetting.setOnClickListener(this.onClickListener);
        this.relativeBattery.setOnClickListener(this.onClickListener);
        this.relativeDNDStart.setOnClickListener(this.onClickListener);
        this.relativeDNDEnd.setOnClickListener(this.onClickListener);
        this.ivAppSetting.setOnClickListener(this.onClickListener);
        this.sharePreferenceUtils.getCallOnLength();
        this.sharePreferenceUtils.getCallOffLength();
        this.sharePreferenceUtils.getSMSOnLength();
        this.sharePreferenceUtils.getSMSOffLength();
        this.sharePreferenceUtils.getTimes();
        // The battery label is built from the static getBattery value with " %" added.
        this.tvBatteryPercent.setText(SharePreferenceUtils.getBattery() + " %");
        int dNDStartTime = this.sharePreferenceUtils.getDNDStartTime();
        // Splits the stored HHMM value: 730 gives hour 7 and minute 30, shown as "07:30".
        int startHour = dNDStartTime / 100;
        dNDStartTime %= 100;
        this.tvDNDStartTime.setText(String.format("%02d", startHour) + ":" + String.format("%02d", dNDStartTime));
        int dNDStopTime = this.sharePreferenceUtils.getDNDStopTime();
        int endHour = dNDStopTime / 100;
        dNDStopTime %= 100;
        this.tvDNDEndTime.setText(String.format("%02d", endHour) + ":" + String.format("%02d", dNDStopTime));
        // Listeners are attached before the states are restored. Any setChecked below that changes
        // a switch from its layout default runs its branch, saves the same value again and, for
        // the master switch, calls flash() and showAdmobIntrestitial.
        this.ivFlashOnOff.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivCallOnOff.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivSMSOnOff.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivNormalMode.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivVibrateMode.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivSilentMode.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivDNDTitle.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.ivFlashOnOff.setChecked(this.sharePreferenceUtils.isFlashOnOff());
        this.ivCallOnOff.setChecked(this.sharePreferenceUtils.isCall());
        this.ivSMSOnOff.setChecked(this.sharePreferenceUtils.isSMS());
        this.ivNormalMode.setChecked(this.sharePreferenceUtils.isNormalMode());
        this.ivVibrateMode.setChecked(this.sharePreferenceUtils.isVibrateMode());
        this.ivSilentMode.setChecked(this.sharePreferenceUtils.isSilentMode());
        this.ivDNDTitle.setChecked(this.sharePreferenceUtils.isDNDOnOff());
        // Called directly because setChecked fires the listener only when the state changes; with
        // the master still at its default, rows would otherwise keep their initial enabled state.
        flash(this.sharePreferenceUtils.isFlashOnOff());
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to whoever started this activity for a result, then closes the screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assigned before initView, which reads the field without a null check.
        this.sharePreferenceUtils = SharePreferenceUtils.getInstance(this);
        setContentView(R.layout.activity_setting);
        // The interstitial is created and then loaded at once, so it may be ready by the first
        // master-switch toggle.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        showGOOGLEAdvance();
        // The back image follows the same path as the system back button, so both return
        // RESULT_OK.
        this.ivBack = (ImageView) findViewById(R.id.ivBack);
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.onBackPressed();
            }
        });
        initView();
    }

    @Override
    protected void onResume() {
        // Runs each time the screen becomes visible, including on return from ManageAppActivity,
        // so the switch shows the current NotificationService.isActive value rather than whatever
        // the last tap left.
        if (NotificationService.isActive) {
            ivAppSetting.setChecked(true);
        } else {
            ivAppSetting.setChecked(false);
        }
        super.onResume();
    }

    public void updateBattery(String str) {
        // Sets the text exactly as given; unlike initView, no " %" is added, so the caller
        // supplies the full label.
        this.tvBatteryPercent.setText(str);
    }
}
