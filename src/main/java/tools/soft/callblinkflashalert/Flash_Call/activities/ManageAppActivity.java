/*
 * Lets the user mark which launcher apps go into a saved list, and shows whether
 * NotificationService is active. onCreate attaches an adapter over arrAppListToShow and starts
 * LoadApplications. That task reads the JSON list from the "data1" preferences, drops packages no
 * longer installed, writes the pruned list back, and then publishes one row per launcher activity
 * to the UI thread. onProgressUpdate places rows whose app is saved ahead of the unmarked rows.
 * Each row tap toggles the mark and rewrites "apps_list" as JSON, or as null when nothing is
 * marked.
 */
package tools.soft.callblinkflashalert.Flash_Call.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import tools.soft.callblinkflashalert.Flash_Call.NotificationService;
import tools.soft.callblinkflashalert.Flash_Call.adapter.ApplicationAdapter;
import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfo;
import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfoToShow;
import tools.soft.callblinkflashalert.R;

public class ManageAppActivity extends AppCompatActivity {
    private ApplicationAdapter applicationAdapter;
    /**
     * Apps saved under "apps_list". The loader replaces this list when saved JSON exists, and each
     * tap edits it. Contains and remove calls match entries through ApplicationInfo equality on
     * the result of toApplicationInfo().
     */
    private ArrayList<ApplicationInfo> arrAppList = new ArrayList<>();
    /**
     * Rows of the list view. This same instance is handed to ApplicationAdapter, so it must be
     * changed in place (clear, add, insert) and never reassigned, or the adapter would keep
     * showing the old list.
     */
    private ArrayList<ApplicationInfoToShow> arrAppListToShow = new ArrayList<>();
    /**
     * Shared by both header containers: the active container opens the system settings and the up
     * container closes the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.manage_app_active_container:
                    ManageAppActivity.this.openNotificationListenerSettings();
                    break;
                case R.id.manage_app_title_container_up:
                    ManageAppActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
    private SharedPreferences.Editor editor;
    private ListView lvApp;
    private TextView tvCount;
    private TextView tvStatus;
    private TextView tvTitle;
    /**
     * Static and assigned in onCreate. LoadApplications reads it on its background thread, so it
     * must be set before the task is executed.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Shows how many apps are saved and leaves the text blank for none, e.g. 3 saved apps give "3"
     * and an empty list gives "".
     */
    private void countApp() {
        if (!(this.tvCount == null || this.arrAppList == null)) {
            this.tvCount.setText(this.arrAppList.size() > 0 ? String.valueOf(this.arrAppList.size()) : "");
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * turned into false.
     */
    private boolean havePackageName(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * If the device has no notification-listener settings screen, the accessibility settings
     * screen is opened instead.
     */
    private void openNotificationListenerSettings() {
        Intent intent;
        try {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            startActivityForResult(intent, 0);
        }
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_manage_app);


        // The "data1" file holds the "apps_list" entry. The editor is kept in a field so the tap
        // handler and the loader commit through it.
        sharedPreferences = getSharedPreferences("data1", MODE_PRIVATE);
        this.editor = sharedPreferences.edit();


        findViewById(R.id.manage_app_title_container_up).setOnClickListener(this.clickListener);

        findViewById(R.id.manage_app_active_container).setOnClickListener(this.clickListener);

        this.tvCount = (TextView) findViewById(R.id.tvCount);


        this.tvTitle = (TextView) findViewById(R.id.manage_app_active_text_title);


        this.tvStatus = (TextView) findViewById(R.id.manage_app_active_text_status);

        this.lvApp = (ListView) findViewById(R.id.manage_app_listview);
        // Resource 0 is passed because getView inflates its own row layout.
        this.applicationAdapter = new ApplicationAdapter(this, 0, this.arrAppListToShow);

        lvApp.setAdapter(this.applicationAdapter);

        // Started only after the adapter is attached, since each progress update adds rows and
        // notifies this adapter.
        new LoadApplications(this).execute();

        this.lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int selectedCount = 0;
                // A tap on a marked row unmarks it, and a tap on any other row marks it.
                if (ManageAppActivity.this.arrAppListToShow.get(position).isSelected()) {
                    ManageAppActivity.this.arrAppListToShow.get(position).setSelected(false);
                } else {
                    for (ApplicationInfoToShow applicationInfoToShow : ManageAppActivity.this.arrAppListToShow) {
                        if (applicationInfoToShow.isSelected()) {
                            selectedCount++;
                        }
                    }
                    ManageAppActivity.this.arrAppListToShow.get(position).setSelected(true);
                }
                ManageAppActivity.this.applicationAdapter.notifyDataSetChanged();

                // The persisted list is rebuilt from every selected row, not patched. An
                // unselected row is dropped simply by being left out. Only the apps of the rows
                // shown so far are taken out first, so saved apps still loading stay.
                for (ApplicationInfoToShow applicationInfoToShow : ManageAppActivity.this.arrAppListToShow) {
                    ManageAppActivity.this.arrAppList.remove(applicationInfoToShow.toApplicationInfo());
                }
                for (ApplicationInfoToShow applicationInfoToShow : ManageAppActivity.this.arrAppListToShow) {
                    if (applicationInfoToShow.isSelected()) {
                        ManageAppActivity.this.arrAppList.add(applicationInfoToShow.toApplicationInfo());
                    }
                }
                ManageAppActivity.this.countApp();
                // An empty selection stores null, so the next load sees no JSON and skips parsing
                // and pruning.
                if (ManageAppActivity.this.arrAppList.isEmpty()) {
                    ManageAppActivity.this.editor.putString("apps_list", null);
                    ManageAppActivity.this.editor.commit();
                    return;
                }
                ManageAppActivity.this.editor.putString("apps_list", new Gson().toJson(ManageAppActivity.this.arrAppList));
                ManageAppActivity.this.editor.commit();
            }
        });
    }

    /**
     * Runs again on return from the settings screen, so the labels show the current
     * NotificationService.isActive value.
     */
    protected void onResume() {
        if (NotificationService.isActive) {
            this.tvTitle.setText(getString(R.string.tab_to_turn_off));
            this.tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            this.tvStatus.setText("ON");
            this.tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.status_on));
        } else {
            this.tvTitle.setText(getString(R.string.tab_to_turn_on));
            this.tvTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

            this.tvStatus.setText("OFF");
            this.tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color.status_off));
        }
        super.onResume();
    }

    /**
     * Loads saved apps and enumerates launcher apps off the UI thread, then hands each row to
     * onProgressUpdate on the UI thread. The constructor argument is ignored, because the inner
     * class uses its enclosing activity.
     */
    private class LoadApplications extends AsyncTask<Void, ApplicationInfoToShow, Void> {

        private LoadApplications(ManageAppActivity manageAppActivity) {
        }

        protected Void doInBackground(Void... params) {
            // With no saved entry, arrAppList keeps its empty initial list and pruning is skipped.
            String json = ManageAppActivity.sharedPreferences.getString("apps_list", null);
            if (json != null) {
                ManageAppActivity.this.arrAppList = new Gson().fromJson(json, new TypeToken<ArrayList<ApplicationInfo>>() {
                }.getType());
                // Iterates over a copy so that removing from arrAppList does not throw
                // ConcurrentModificationException.
                ArrayList<ApplicationInfo> arrayList = new ArrayList<>();
                arrayList.addAll(ManageAppActivity.this.arrAppList);
                Iterator<ApplicationInfo> it = arrayList.iterator();
                while (it.hasNext()) {
                    ApplicationInfo applicationInfo = it.next();
                    if (!ManageAppActivity.this.havePackageName(applicationInfo.getPackageName())) {
                        ManageAppActivity.this.arrAppList.remove(applicationInfo);
                    }
                }
                // Writes the pruned list back, so uninstalled apps stay out of later loads.
                if (ManageAppActivity.this.arrAppList.isEmpty()) {
                    ManageAppActivity.this.editor.putString("apps_list", null);
                    ManageAppActivity.this.editor.commit();
                } else {
                    ManageAppActivity.this.editor.putString("apps_list", new Gson().toJson(ManageAppActivity.this.arrAppList));
                    ManageAppActivity.this.editor.commit();
                }
            }
            PackageManager packageManager = ManageAppActivity.this.getApplicationContext().getPackageManager();
            // A MAIN plus LAUNCHER query returns one entry per launcher activity, so an app with
            // two launcher activities yields two rows.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            Iterator<ResolveInfo> it2 = ManageAppActivity.this.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0)
                    .iterator();
            ManageAppActivity.this.arrAppListToShow.clear();
            while (it2.hasNext()) {
                ResolveInfo resolveInfo = it2.next();
                ApplicationInfoToShow applicationInfoToShow = new ApplicationInfoToShow();
                applicationInfoToShow.setName(resolveInfo.loadLabel(packageManager).toString());
                applicationInfoToShow.setIcon(resolveInfo.loadIcon(packageManager));
                applicationInfoToShow.setPackageName(resolveInfo.activityInfo.packageName);
                // Each item reaches onProgressUpdate separately, so rows appear one by one while
                // the scan continues.
                publishProgress(applicationInfoToShow);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A saved app is inserted before the first unmarked row, so marked apps gather at the top
         * in launcher order. For example, with rows [A marked, B, C], a marked D goes to index 1,
         * giving [A, D, B, C]. If every row is already marked, D is appended.
         */
        protected void onProgressUpdate(ApplicationInfoToShow... showItems) {
            super.onProgressUpdate(showItems);
            ApplicationInfoToShow showItem = showItems[0];
            ManageAppActivity.this.countApp();
            if (ManageAppActivity.this.arrAppList.contains(showItem.toApplicationInfo())) {
                showItem.setSelected(true);
                if (ManageAppActivity.this.arrAppListToShow.isEmpty()) {
                    ManageAppActivity.this.arrAppListToShow.add(0, showItem);
                } else {
                    // The copy is scanned while the live list receives the insert. The break
                    // leaves index below size, so only a scan that finds no unmarked row reaches
                    // the append below.
                    ArrayList<ApplicationInfoToShow> arrayList = new ArrayList<>();
                    arrayList.addAll(ManageAppActivity.this.arrAppListToShow);
                    int index = 0;
                    while (index < arrayList.size()) {
                        if (!arrayList.get(index).isSelected()) {
                            ManageAppActivity.this.arrAppListToShow.add(index, showItem);
                            break;
                        }
                        index++;
                    }
                    if (index == arrayList.size()) {
                        ManageAppActivity.this.arrAppListToShow.add(showItem);
                    }
                }
            } else {
                ManageAppActivity.this.arrAppListToShow.add(showItem);
            }
            ManageAppActivity.this.applicationAdapter.notifyDataSetChanged();
        }
    }
}
