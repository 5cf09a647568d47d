/*
 * Blinks the camera flash in torch mode from a Runnable, held as a lazily created single instance.
 * Callers set the on and off durations and a repeat count through getInstance, then run the
 * instance on a worker thread. stop() flips volatile flags, which the blink loop checks between
 * cycles. run holds the object's lock while it opens the camera, blinks, turns the flash off and
 * releases the camera. count changes only through increaseCountNormalMode and is reset by stop.
 */
package tools.soft.callblinkflashalert.Flash_Call.alert;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;

public class FlashManager implements Runnable {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static FlashManager instance;
    private Camera camera;
    private int count;
    private boolean flashOn = false;
    /**
     * True while idle or after stop(). It is read across threads, so it is volatile.
     */
    private volatile boolean isStopping = true;
    private boolean normalMode;
    private Camera.Parameters parameters;
    private int repeat = 0;
    /**
     * Cleared by run on entry and set by stop(), so a run still waiting for the lock returns if
     * stop() came during the wait.
     */
    public volatile boolean done = true;
    private int time_off = 200;
    private int time_on = 200;

    /**
     * The 500 ms on and off times and repeat 0 (blink until stopped) replace the 200 ms field
     * initializers.
     */
    private FlashManager() {
        this.time_on = 500;
        this.time_off = 500;
        this.repeat = 0;
    }

    public static FlashManager getInstance() {
        if (instance == null) {
            instance = new FlashManager();
        }
        return instance;
    }

    /**
     * Applies the settings to an existing instance too. The blink loop reads these fields on each
     * pass.
     */
    public static FlashManager getInstance(int timeOn, int timeOff, int repeat, boolean normalMode) {
        if (instance == null) {
            instance = new FlashManager();
        }
        instance.setNormalMode(normalMode);
        instance.setTime_on(timeOn);
        instance.setTime_off(timeOff);
        instance.setRepeat(repeat);
        return instance;
    }

    /**
     * Releases any camera still held, then opens the default camera and starts a preview. A
     * failure is printed and leaves camera null, which turns turnOnFlash and turnOffFlash into
     * no-ops.
     */
    private void openCamera() {
        if (this.camera != null) {
            try {
                this.camera.release();
                this.camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.camera == null) {
            try {
                this.camera = Camera.open();
                this.parameters = this.camera.getParameters();
                // On Nexus models the preview gets a dummy SurfaceTexture as its target before
                // startPreview is called.
                if (Build.MODEL.contains("Nexus")) {
                    try {
                        this.camera.setPreviewTexture(new SurfaceTexture(100));
                    } catch (IOException e2) {
                    }
                }
                this.camera.startPreview();
            } catch (RuntimeException e3) {
                e3.printStackTrace();
            }
        }
    }

    public int getCountNormalMode() {
        return this.count;
    }

    public int getRepeat() {
        return this.repeat;
    }

    public int getTime_off() {
        return this.time_off;
    }

    public int getTime_on() {
        return this.time_on;
    }

    public void increaseCountNormalMode() {
        this.count++;
    }

    public boolean isNormalMode() {
        return this.normalMode;
    }

    public boolean isRunning() {
        return !this.isStopping;
    }

    public void run() {
        // A call while already running returns at once instead of opening the camera a second
        // time. A call after stop() waits until the previous run has released the camera, and
        // returns if stop() is called again while it waits.
        if (this.isStopping) {
            this.done = false;
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.isStopping = false;
                openCamera();
                // repeat 0 blinks until stop(), and any other value caps the number of cycles. For
                // example, repeat 3 with 500 ms on and off lasts about 3 seconds.
                if (this.repeat == 0) {
                    while (!this.isStopping) {
                        turnOnFlash();
                        SystemClock.sleep(this.time_on);
                        turnOffFlash();
                        SystemClock.sleep(this.time_off);
                    }
                } else {
                    for (int i = 0; i < this.repeat && !this.isStopping; i++) {
                        turnOnFlash();
                        SystemClock.sleep(this.time_on);
                        turnOffFlash();
                        SystemClock.sleep(this.time_off);
                    }
                }
                turnOffFlash();
                if (this.camera != null) {
                    try {
                        this.camera.stopPreview();
                    } catch (RuntimeException e) {
                    }
                    try {
                        this.camera.release();
                        this.camera = null;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Set before the lock is let go, so a run waiting on it starts after this cleanup.
                this.isStopping = true;
            }
        }
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setTime_off(int timeOff) {
        this.time_off = timeOff;
    }

    public void setTime_on(int timeOn) {
        this.time_on = timeOn;
    }

    /**
     * Does not wait for the loop. A running loop finishes its current sleep, up to time_on plus
     * time_off ms, before it turns the flash off and releases the camera.
     */
    public void stop() {
        this.isStopping = true;
        this.done = true;
        this.count = 0;
    }

    /**
     * The flashOn guard skips redundant setParameters calls. If setParameters throws, flashOn
     * stays unchanged, so the next call tries again.
     */
    public void turnOffFlash() {
        if (this.flashOn && this.camera != null && this.parameters != null) {
            try {
                this.parameters.setFlashMode("off");
                this.camera.setParameters(this.parameters);
                this.flashOn = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void turnOnFlash() {
        if (!this.flashOn && this.camera != null && this.parameters != null) {
            try {
                this.parameters.setFlashMode("torch");
                this.camera.setParameters(this.parameters);
                this.flashOn = true;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
