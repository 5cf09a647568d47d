/*
 * Lets the user tune the SMS flash pattern with three seek bars: on duration, off duration (each
 * step is 50 ms) and a repeat count starting at 1. Values are loaded from MainActivity's
 * preference helper in the constructor, and OK saves them after converting progress back with
 * (progress + 1) * 50 for durations and progress + 1 for times. The Test button toggles a
 * FlashManager on its own thread using only the two durations. Moving a bar during a test updates
 * that test live, and cancelling or dismissing the dialog stops it.
 */
package tools.soft.callblinkflashalert.Flash_Call.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import tools.soft.callblinkflashalert.Flash_Call.activities.MainActivity;
import tools.soft.callblinkflashalert.Flash_Call.alert.FlashManager;
import tools.soft.callblinkflashalert.R;

/**
 * The type Sms setting dialog.
 */
public class SmsSettingDialog extends Dialog {
    /**
     * Milliseconds per seek bar step.
     */
    private static final int DEFAULT_SCALE = 50;

    /**
     * The Main.
     */
    private MainActivity main;

    /**
     * Instantiates a new Sms setting dialog.
     *
     * @param mainActivity the main activity
     * @param theme        the theme
     */
    public SmsSettingDialog(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        // Provides the preference helper for loading and saving, and the resources used to relabel
        // the Test button.
        main = mainActivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Dialog turns cancelable back on once setCanceledOnTouchOutside(true) is called, so
        // outside taps cancel.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_sms_setting);
        tvOnLengthCount = (TextView) findViewById(R.id.sms_setting_onlength_count);
        tvOffLengthCount = (TextView) findViewById(R.id.sms_setting_offlength_count);
        tvTimesCount = (TextView) findViewById(R.id.sms_setting_times_count);
        tvOk = (TextView) findViewById(R.id.sms_setting_bt_ok);
        tvCancel = (TextView) findViewById(R.id.sms_setting_bt_cancel);
        tvTest = (TextView) findViewById(R.id.sms_setting_bt_test);
        sbOnLength = (SeekBar) findViewById(R.id.sms_setting_onlength_seekbar);
        sbOffLength = (SeekBar) findViewById(R.id.sms_setting_offlength_seekbar);
        sbTimes = (SeekBar) findViewById(R.id.sms_setting_times_seekbar);
        // Listeners are attached before the progress is set, so the setProgress calls below may
        // already update the labels. The setText calls after them show the stored values.
        sbOnLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbOffLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbTimes.setOnSeekBarChangeListener(onSeekBarChangeListener);
        tvOk.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tvTest.setOnClickListener(onClickListener);
        // A stored 250 ms gives 250 / 50 - 1 = 4, which maps back to (4 + 1) * 50 = 250 ms.
        sbOnLength.setProgress((main.getSharePreferenceUtils().getSMSOnLength() / DEFAULT_SCALE) - 1);
        sbOffLength.setProgress((main.getSharePreferenceUtils().getSMSOffLength() / DEFAULT_SCALE) - 1);
        // The times bar is offset by one: a stored count of 3 gives progress 2.
        sbTimes.setProgress(main.getSharePreferenceUtils().getTimes() - 1);
        tvOnLengthCount.setText(main.getSharePreferenceUtils().getSMSOnLength() + " ms");
        tvOffLengthCount.setText(main.getSharePreferenceUtils().getSMSOffLength() + " ms");
        tvTimesCount.setText(main.getSharePreferenceUtils().getTimes() + " time(s)");
        // Either way the dialog closes, a running test is stopped so it does not keep flashing.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (flashManager != null) {
                    flashManager.stop();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (flashManager != null) {
                    flashManager.stop();
                }
            }
        });

    }

    /**
     * The On click listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sms_setting_bt_ok:
                    main.getSharePreferenceUtils().setSMSOnLength((sbOnLength.getProgress() + 1) * DEFAULT_SCALE);
                    main.getSharePreferenceUtils().setSMSOffLength((sbOffLength.getProgress() + 1) * DEFAULT_SCALE);
                    // Stores the count with the same offset; for example, progress 0 saves 1 time.
                    main.getSharePreferenceUtils().setTimes(sbTimes.getProgress() + 1);
                    dismiss();
                    break;
                case R.id.sms_setting_bt_cancel:
                    dismiss();
                    break;
                case R.id.sms_setting_bt_test:
                    // A null manager means no test is running. Tapping starts one with the current
                    // on and off durations on a new thread and shows test_off. The times bar is
                    // not passed; the call gets the fixed arguments 0 and false instead. A second
                    // tap stops the run if it is active and clears the field.
                    if (flashManager == null) {
                        tvTest.setText(main.getResources().getString(R.string.test_off));
                        flashManager = FlashManager.getInstance((sbOnLength.getProgress() + 1) * DEFAULT_SCALE, (sbOffLength.getProgress() + 1) * DEFAULT_SCALE, 0, false);
                        new Thread(flashManager).start();
                    } else {
                        tvTest.setText(main.getResources().getString(R.string.test_on));
                        if (flashManager.isRunning()) {
                            flashManager.stop();
                        }
                        flashManager = null;
                    }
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
                case R.id.sms_setting_onlength_seekbar:
                    // During a test, the new on time goes straight into the running manager.
                    if (flashManager != null) {
                        flashManager.setTime_on((progress + 1) * DEFAULT_SCALE);
                    }
                    tvOnLengthCount.setText(((progress + 1) * DEFAULT_SCALE) + " ms");
                    break;
                case R.id.sms_setting_offlength_seekbar:
                    // During a test, the new off time goes straight into the running manager.
                    if (flashManager != null) {
                        flashManager.setTime_off((progress + 1) * DEFAULT_SCALE);
                    }
                    tvOffLengthCount.setText(((progress + 1) * DEFAULT_SCALE) + " ms");
                    break;
                case R.id.sms_setting_times_seekbar:
                    // Only the label changes here, because a running test does not use the count.
                    tvTimesCount.setText((progress + 1) + " time(s)");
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

    /**
     * The Flash manager.
     */
    private FlashManager flashManager;

    /**
     * The Tv on length count.
     */
    private TextView tvOnLengthCount;

    /**
     * The Tv off length count.
     */
    private TextView tvOffLengthCount;

    /**
     * The Tv times count.
     */
    private TextView tvTimesCount;

    /**
     * The Tv ok.
     */
    private TextView tvOk;

    /**
     * The Tv cancel.
     */
    private TextView tvCancel;

    /**
     * The Tv test.
     */
    private TextView tvTest;

    /**
     * The Seek bar on length.
     */
    private SeekBar sbOnLength;

    /**
     * The Seek bar off length.
     */
    private SeekBar sbOffLength;

    /**
     * The Seek bar times.
     */
    private SeekBar sbTimes;
}
