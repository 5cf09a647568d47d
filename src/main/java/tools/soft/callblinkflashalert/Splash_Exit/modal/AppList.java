/*
 * An immutable pair of display name and package for one promoted app: AppListAdapter shows the
 * name and builds the store link from the package.
 */
package tools.soft.callblinkflashalert.Splash_Exit.modal;

/**
 * One app that the promotion screens show.
 */
public class AppList {
    private String appName;
    private String packageName;

    public AppList(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
