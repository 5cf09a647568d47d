/*
 * Wraps one private SharedPreferences file, named by KEY_DATA, in a lazily created singleton that
 * gives typed getters and setters for the alert settings. getInstance must run once before any
 * other call, because the constructor is what fills the static preferences and editor fields. The
 * static getBattery and setBattery depend on those fields too. Each setter writes through the
 * single shared editor and commits straight away. The app list is stored as one Gson JSON string.
 */
package tools.soft.callblinkflashalert.Flash_Call.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfo;

public class SharePreferenceUtils {
    /**
     * Static, and assigned only in the constructor, so they stay null until getInstance has run at
     * least once.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * One editor is reused by every setter. Each setter calls commit, which writes synchronously,
     * and its boolean result is dropped.
     */
    public static SharedPreferences.Editor editor;
    private static SharePreferenceUtils sharePreferenceUtils;
    private Context context;

    /**
     * Opens the KEY_DATA file with private and multi-process flags and creates the single editor
     * that all writes go through.
     */
    private SharePreferenceUtils(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SharePreferenceConstant.KEY_DATA, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
    }

    /**
     * Only the context from the first call is kept. Later calls return that same instance whatever
     * context they pass.
     */
    public static SharePreferenceUtils getInstance(Context context) {
        if (sharePreferenceUtils == null) sharePreferenceUtils = new SharePreferenceUtils(context);
        return sharePreferenceUtils;
    }

    public static int getBattery() {
        // Reads as 0 when no battery value was ever stored.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_BATTERY, 0);//for int
    }

    public static void setBattery(int value) {
        editor.putInt(SharePreferenceConstant.KEY_BATTERY, value);
        editor.commit();
    }

    public void setSMS(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_SMS, flag);
        editor.commit();
    }

    public boolean isSMS() {
        // SMS, call, vibrate, silent, normal and flash flags all default to true when unset.
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SMS, true);//for boolean
    }

    public void setTimes(int times) {
        editor.putInt(SharePreferenceConstant.KEY_TIME, times);
        editor.commit();
    }

    public int getTimes() {
        // An unset count reads as 3.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_TIME, 3);//for int
    }

    public void setCall(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_CALL, flag);
        editor.commit();
    }

    public boolean isCall() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_CALL, true);//for boolean
    }

    public void setVibrateMode(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, flag);
        editor.commit();
    }

    public boolean isVibrateMode() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, true);//for boolean
    }

    public void setSilentMode(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_SILENT_MODE, flag);
        editor.commit();
    }

    public boolean isSilentMode() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SILENT_MODE, true);//for boolean
    }

    public void setNormalMode(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, flag);
        editor.commit();
    }

    public boolean isNormalMode() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, true);//for boolean
    }

    public void setFlashOnOff(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, flag);
        editor.commit();
    }

    public boolean isFlashOnOff() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, true);//for boolean
    }


    public int getOnLength() {
        // These length getters all default to 500 when the key is unset.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, 500);//for int
    }

    public int getOffLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, 500);//for int
    }


    public void setSMSOnLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, value);
        editor.commit();
    }

    public void setSMSOffLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, value);
        editor.commit();
    }



    public int getCallOnLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, 500);//for int
    }

    public int getCallOffLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, 500);//for int
    }

    public int getSMSOnLength() { return sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, 500); }

    public int getSMSOffLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, 500);//for int
    }


    public void setCallOnLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, value);
        editor.commit();
    }

    public void setCallOffLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, value);
        editor.commit();
    }



    public boolean isDNDOnOff() {
        // Unlike the other flags in this class, DND defaults to false.
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_DND, false);//for boolean
    }

    public void setDNDOnOff(boolean flag) {
        editor.putBoolean(SharePreferenceConstant.KEY_DND, flag);
        editor.commit();
    }

    public int getDNDStartTime() {
        // Start and stop both read as 0 when unset. They return whatever int the caller stored,
        // with no range check.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_START, 0);//for int
    }

    public void setDNDStartTime(int time) {
        editor.putInt(SharePreferenceConstant.KEY_DND_START, time);
        editor.commit();
    }

    public int getDNDStopTime() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_STOP, 0);//for int
    }

    public void setDNDStopTime(int time) {
        editor.putInt(SharePreferenceConstant.KEY_DND_STOP, time);
        editor.commit();
    }

    /**
     * Returns an empty list when no JSON has been saved. Otherwise Gson rebuilds the list from the
     * string, using the generic type captured by the anonymous TypeToken subclass, because
     * ArrayList.class alone cannot carry the element type.
     */
    public ArrayList<ApplicationInfo> getAppList() {

        ArrayList<ApplicationInfo> list = new ArrayList<>();

        Type listType = new TypeToken<ArrayList<ApplicationInfo>>() {
        }.getType();


        String json = sharedPreferences.getString(SharePreferenceConstant.KEY_APPS_LIST, null);

        if (json != null) {
            Gson gson = new Gson();
            list = gson.fromJson(json, listType);
        }


        return list;
    }

    public void saveAppList(ArrayList<ApplicationInfo> list) {

        Gson gson = new Gson();
        // Serialises the whole list into one string, which replaces any list stored earlier.
        String json = gson.toJson(list);
        editor.putString(SharePreferenceConstant.KEY_APPS_LIST, json);
        editor.commit();

    }

    /**
     * Generic accessors for keys that have no named setter. The caller chooses both the key and
     * the default.
     */
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String KEY_BOOLEAN,boolean defaultValue) {
        return sharedPreferences.getBoolean(KEY_BOOLEAN,defaultValue);//for boolean
    }
}
