/*
 * Lets the user tune the on and off durations of the call flash pattern with two seek bars, where
 * each step is worth 50 ms, and try them live before saving. Durations are read from and written
 * to MainActivity's preference helper. They are converted between milliseconds and bar progress
 * with (ms / 50) - 1 and (progress + 1) * 50. The Test button toggles a FlashManager that runs on
 * its own thread. While it runs, moving a bar pushes the new timing to it, and cancelling or
 * dismissing the dialog stops it.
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
 * The type Call setting dialog.
 */
public class CallSettingDialog extends Dialog {
    /**
     * Milliseconds per seek bar step.
     */
    private static final int DEFAULT_SCALE = 50;

    /**
     * The Main.
     */
    private MainActivity main;

    /**
     * Instantiates a new Call setting dialog.
     *
     * @param mainActivity the main activity
     * @param theme        the theme
     */
    public CallSettingDialog(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        // Kept for its preference helper and for string resources used to relabel the Test button.
        main = mainActivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Dialog makes itself cancelable again once setCanceledOnTouchOutside(true) runs, so
        // outside taps still cancel.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_call_setting);
        tvOnLengthCount = (TextView) findViewById(R.id.call_setting_onlength_count);
        tvOffLengthCount = (TextView) findViewById(R.id.call_setting_offlength_count);
        tvOk = (TextView) findViewById(R.id.call_setting_bt_ok);
        tvCancel = (TextView) findViewById(R.id.call_setting_bt_cancel);
        tvTest = (TextView) findViewById(R.id.call_setting_bt_test);
        sbOnLength = (SeekBar) findViewById(R.id.call_setting_onlength_seekbar);
        sbOffLength = (SeekBar) findViewById(R.id.call_setting_offlength_seekbar);
        sbOnLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbOffLength.setOnSeekBarChangeListener(onSeekBarChangeListener);
        tvOk.setOnClickListener(onClickListener);
        tvCancel.setOnClickListener(onClickListener);
        tvTest.setOnClickListener(onClickListener);
        // Integer division turns milliseconds into a step: a stored 300 ms gives 300 / 50 - 1 = 5,
        // which maps back to (5 + 1) * 50 = 300 ms.
        sbOnLength.setProgress((main.getSharePreferenceUtils().getCallOnLength() / DEFAULT_SCALE) - 1);
        sbOffLength.setProgress((main.getSharePreferenceUtils().getCallOffLength() / DEFAULT_SCALE) - 1);
        // The labels are set from preferences after setProgress, replacing any text the seek
        // listener wrote while the progress changed.
        tvOnLengthCount.setText(main.getSharePreferenceUtils().getCallOnLength() + " ms");
        tvOffLengthCount.setText(main.getSharePreferenceUtils().getCallOffLength() + " ms");
        // Both cancel and dismiss stop a running test, so the flashing does not continue after the
        // dialog closes.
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
                case R.id.call_setting_bt_ok:
                    // Converts each bar position back to milliseconds before saving; for example,
                    // progress 3 stores 200 ms.
                    main.getSharePreferenceUtils().setCallOnLength((sbOnLength.getProgress() + 1) * DEFAULT_SCALE);
                    main.getSharePreferenceUtils().setCallOffLength((sbOffLength.getProgress() + 1) * DEFAULT_SCALE);
                    dismiss();
                    break;
                case R.id.call_setting_bt_cancel:
                    dismiss();
                    break;
                case R.id.call_setting_bt_test:
                    // A null manager means no test is running. In that case a run starts with the
                    // bars' current timings on a new thread, and the button shows test_off.
                    // Otherwise the run is stopped if it is still going and the field is cleared,
                    // so the next tap starts a new run.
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
                case R.id.call_setting_onlength_seekbar:
                    // While a test runs, the new on time is pushed into it, so the change shows up
                    // without restarting.
                    if (flashManager != null) {
                        flashManager.setTime_on((progress + 1) * DEFAULT_SCALE);
                    }
                    tvOnLengthCount.setText(((progress + 1) * DEFAULT_SCALE) + " ms");
                    break;
                case R.id.call_setting_offlength_seekbar:
                    // Same as above, but for the off time.
                    if (flashManager != null) {
                        flashManager.setTime_off((progress + 1) * DEFAULT_SCALE);
                    }
                    tvOffLengthCount.setText(((progress + 1) * DEFAULT_SCALE) + " ms");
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
}
