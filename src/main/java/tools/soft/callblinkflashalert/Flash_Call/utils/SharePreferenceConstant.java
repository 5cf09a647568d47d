/*
 * Holds the string keys under which SharePreferenceUtils stores and reads each setting, plus the
 * name of the preferences file itself.
 */
package tools.soft.callblinkflashalert.Flash_Call.utils;

public class SharePreferenceConstant {

    /**
     * getOnLength and getSMSOnLength both read this key, and getOffLength and getSMSOffLength both
     * read the off key.
     */
    public static final String KEY_SMS_ON_LENGTH="sms_on";
    public static final String KEY_SMS_OFF_LENGTH="sms_off";

    public static final String KEY_CALL_ON_LENGTH="call_on";
    public static final String KEY_CALL_OFF_LENGTH="call_off";

    public static final String KEY_DND_START = "dnd_start";
    public static final String KEY_DND_STOP = "dnd_stop";

    public static final String KEY_DND = "dnd";


    public static final String KEY_TIME = "times";

    public static final String KEY_SMS = "sms";
    public static final String KEY_CALL = "call";
    public static final String KEY_VIBRATE_MODE = "vibrate";
    public static final String KEY_SILENT_MODE = "silent";
    public static final String KEY_NORMAL_MODE = "nomal";
    public static final String KEY_FLASH_ALERT = "flash_alert";
    public static final String KEY_BATTERY = "battery";
    /**
     * SharePreferenceUtils passes this to getSharedPreferences as the file name, so it is never a
     * key inside the file.
     */
    public static final String KEY_DATA = "data1";
    public static final String KEY_APPS_LIST = "apps_list";


}
