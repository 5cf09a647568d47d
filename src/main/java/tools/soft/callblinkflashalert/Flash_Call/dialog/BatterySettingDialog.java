/*
 * Shows a seek bar for a battery percentage, starting from the value in MainActivity's preference
 * helper. Moving the bar only changes the percent label. OK writes the bar's progress back to
 * preferences and passes it, as "N %" text, to MainActivity.updateBattery. Every view is looked up
 * in the constructor, so the layout must contain each id used there.
 */
package tools.soft.callblinkflashalert.Flash_Call.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.R;

/**
 * The type Battery setting dialog.
 */
public class BatterySettingDialog extends Dialog {
    /**
     * The Main activity.
     */
    private MainActivity mainActivity;

    /**
     * Instantiates a new Battery setting dialog.
     *
     * @param mainActivity the main activity
     * @param theme        the theme
     */
    public BatterySettingDialog(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Dialog makes itself cancelable again when setCanceledOnTouchOutside(true) is called, so
        // this later call lets an outside tap cancel the dialog despite the line above.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_battery_setting);
        tvBatteryPercent = (TextView) findViewById(R.id.battery_setting_onlength_count);
        tvOk = (TextView) findViewById(R.id.battery_setting_bt_ok);
        tvCancel = (TextView) findViewById(R.id.battery_setting_bt_cancel);
        sbBattery = (SeekBar) findViewById(R.id.battery_setting_onlength_seekbar);
        // The listener is attached before the progress is set, so setProgress below can already
        // rewrite the label. The explicit setText after it then shows the stored value.
        sbBattery.setOnSeekBarChangeListener(onSeekBarChangeListener);
        tvOk.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        // The progress is the percent itself, with no scaling: a stored 30 gives progress 30 and
        // the label "30 %".
        sbBattery.setProgress(mainActivity.getSharePreferenceUtils().getBattery());
        tvBatteryPercent.setText(mainActivity.getSharePreferenceUtils().getBattery() + " %");
    }

    /**
     * The Seek bar battery.
     */
    private SeekBar sbBattery;

    /**
     * The Tv ok.
     */
    private TextView tvOk;

    /**
     * The Tv cancel.
     */
    private TextView tvCancel;

    /**
     * The Tv battery percent.
     */
    private TextView tvBatteryPercent;

    /**
     * The On click listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.battery_setting_bt_ok:
                    // Saves the raw progress, then hands the same number to the activity already
                    // formatted; for example, progress 15 becomes "15 %".
                    mainActivity.getSharePreferenceUtils().setBattery(sbBattery.getProgress());
                    mainActivity.updateBattery(sbBattery.getProgress() + " %");
                    dismiss();
                case R.id.battery_setting_bt_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The On seek bar change listener.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.battery_setting_onlength_seekbar:
                    // Only the label follows the bar. Nothing is saved until OK.
                    tvBatteryPercent.setText(progress + " %");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
