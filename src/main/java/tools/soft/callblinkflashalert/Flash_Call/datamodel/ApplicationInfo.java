package tools.soft.callblinkflashalert.Flash_Call.datamodel;

/**
 * One app of the saved selection, stored as JSON by Gson under "apps_list". Two entries with the
 * same package name are equal.
 */
public class ApplicationInfo {
    private String packageName;

    public ApplicationInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationInfo && packageName != null && packageName.equals(((ApplicationInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
