/*
 * Fetches a promotion list from the server on a background thread, keeps the raw answer in
 * preferences, copies its account and privacy links into Globals and turns its data array into
 * AppList objects. The result is delivered on the main thread by casting the given context to
 * AppListListener, so the calling screen must implement that interface.
 */
package tools.soft.callblinkflashalert.Splash_Exit.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;
import tools.soft.callblinkflashalert.Splash_Exit.modal.AppList;

public class AppListJSONParser {

    /**
     * isExit lets a single listener tell the exit list from the splash list.
     */
    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> objAppList, boolean isExit);
    }

    /**
     * Fetches the list at path in the background. The answer is kept under "exit_json" or
     * "splash_json" for offline use and its links go into Globals, as showMoreApps reads them. The
     * context, an AppListListener, then gets the list, or null when the fetch failed.
     */
    public void SelectAllApps(final Context context, final String path, final boolean isExit) {
        new AsyncTask<Void, Void, ArrayList<AppList>>() {
            @Override
            protected ArrayList<AppList> doInBackground(Void... voids) {
                try {
                    String response = Globals.callServer(context, path, null);
                    JSONObject jsonResponseObject = new JSONObject(response);
                    // Saved only after the answer parses as a JSON object, so a non-JSON answer
                    // leaves the cached copy as it was; an object without data is still saved.
                    Globals.setPrefString(context, isExit ? "exit_json" : "splash_json", response);
                    // optString gives an empty string for an absent key, so a missing or empty
                    // ac_link keeps the previous Globals value instead of clearing it.
                    if (!TextUtils.isEmpty(jsonResponseObject.optString("ac_link"))) {
                        Globals.accountLink = jsonResponseObject.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(jsonResponseObject.optString("privacy_link"))) {
                        Globals.privacyPolicy = jsonResponseObject.optString("privacy_link");
                    }
                    // getJSONArray throws when data is absent or not an array, and the catch below
                    // turns that into null.
                    return SetAppListPropertiesFromJSONArray(jsonResponseObject.getJSONArray("data"));
                } catch (IOException | JSONException e) {
                    // null rather than an empty list, so the listener can tell a failed fetch from
                    // an empty data array.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<AppList> objAppList) {
                ((AppListListener) context).OnAppListReceived(objAppList, isExit);
            }
        }.execute();
    }

    /**
     * Throws on the first entry that lacks app_name or package_name, so one bad entry fails the
     * whole list; an empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<AppList> objAppList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject app = jsonArray.getJSONObject(i);
            objAppList.add(new AppList(app.getString("app_name"), app.getString("package_name")));
        }
        return objAppList;
    }
}
