package tools.soft.callblinkflashalert.Splash_Exit.global;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Sends the app's name and this device's id to the promotion server. Once the server accepts it,
 * the "token" preference is set, so SplashActivity sends it only once.
 */
public class SendAppToken extends AsyncTask<String, Void, Boolean> {
    private static final String TOKEN_PATH = "app_token/";
    private Context context;

    public SendAppToken(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... appName) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            String body = "app_name=" + URLEncoder.encode(appName[0], "UTF-8") + "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
            return new JSONObject(Globals.callServer(context, TOKEN_PATH, body)).optBoolean("status");
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean accepted) {
        if (accepted) {
            Globals.setPrefBoolean(context, "token", true);
        }
    }
}
