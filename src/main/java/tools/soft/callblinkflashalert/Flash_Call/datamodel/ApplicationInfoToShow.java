/*
 * Holds the name, icon, package and checked state of one launcher app for a manage-apps row.
 * toApplicationInfo turns a row into the package-only entry that the saved selection stores.
 */
package tools.soft.callblinkflashalert.Flash_Call.datamodel;

import android.graphics.drawable.Drawable;

/**
 * One launcher app as a row of the manage-apps list.
 */
public class ApplicationInfoToShow {
    private String name;
    private Drawable icon;
    private String packageName;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Keeps only the package name, so the result equals any saved entry with that package,
     * whatever the row's name, icon or selected flag.
     */
    public ApplicationInfo toApplicationInfo() {
        return new ApplicationInfo(packageName);
    }
}
