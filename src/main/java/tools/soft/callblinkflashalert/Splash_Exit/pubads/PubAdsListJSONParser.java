/*
 * Runs the same fetch, cache and parse path as the splash list for the publisher's own ads: the
 * raw answer goes under ads_json and each data entry becomes a PubAdsList. The result reaches the
 * caller's context, cast to PubAdsListListener, on the main thread.
 */
package tools.soft.callblinkflashalert.Splash_Exit.pubads;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import tools.soft.callblinkflashalert.Splash_Exit.global.Globals;

public class PubAdsListJSONParser {

    public interface PubAdsListListener {
        void OnPubAdsListReceived(ArrayList<PubAdsList> objPubAdsApps);
    }

    /**
     * Fetches the ads list at path in the background and keeps the answer under "ads_json" for
     * offline use. The context, a PubAdsListListener, then gets the list, or null when the fetch
     * failed.
     */
    public void SelectAdsAllApps(final Context context, final String path) {
        new AsyncTask<Void, Void, ArrayList<PubAdsList>>() {
            @Override
            protected ArrayList<PubAdsList> doInBackground(Void... voids) {
                try {
                    String response = Globals.callServer(context, path, null);
                    JSONObject jsonResponseObject = new JSONObject(response);
                    // Stored as soon as the answer parses as a JSON object, even when its data
                    // array turns out to be missing.
                    Globals.setPrefString(context, "ads_json", response);
                    return SetAppListPropertiesFromJSONArray(jsonResponseObject.getJSONArray("data"));
                } catch (IOException | JSONException e) {
                    // Every network, HTTP status or parse failure ends here as null for the
                    // listener.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<PubAdsList> objPubAdsApps) {
                ((PubAdsListListener) context).OnPubAdsListReceived(objPubAdsApps);
            }
        }.execute();
    }

    /**
     * Each entry needs both app_name and package_name; one lacking either throws, and the caller
     * then gets null. An empty data array yields an empty list.
     */
    public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        ArrayList<PubAdsList> objPubAdsApps = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject ad = jsonArray.getJSONObject(i);
            objPubAdsApps.add(new PubAdsList(ad.getString("app_name"), ad.getString("package_name")));
        }
        return objPubAdsApps;
    }
}
