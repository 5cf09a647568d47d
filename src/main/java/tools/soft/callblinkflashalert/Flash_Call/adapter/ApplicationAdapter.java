/*
 * Draws one row per ApplicationInfoToShow, with its name, its icon and a checkbox image chosen by
 * its selected flag. The adapter keeps the caller's list reference rather than a copy of it.
 * Changes the owner makes in place therefore show up after notifyDataSetChanged. Row views are
 * recycled through a holder stored in each view's tag.
 */
package tools.soft.callblinkflashalert.Flash_Call.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tools.soft.callblinkflashalert.Flash_Call.datamodel.ApplicationInfoToShow;
import tools.soft.callblinkflashalert.R;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfoToShow> {
    Context context;
    ArrayList<ApplicationInfoToShow> items;
    PackageManager packageManager;

    /**
     * View holder that caches the three child views of a row, so recycled rows skip findViewById.
     */
    private static class appsInfo {
        ImageView icon;
        ImageView checkBox;
        TextView name;

        private appsInfo() {
        }
    }

    public ApplicationAdapter(Context context, int resource, ArrayList<ApplicationInfoToShow> arrayList) {
        super(context, resource, arrayList);
        this.items = arrayList;
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    public int getCount() {
        // Reads the kept reference directly, so the count follows in-place changes to the caller's
        // list.
        return this.items != null ? this.items.size() : 0;
    }

    public ApplicationInfoToShow getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are inserted.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        appsInfo appsinfo;
        // A new row is inflated only when the list gives no recycled view. A recycled view brings
        // its holder back from the tag.
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the ListView.
            rowView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.row_app_layout, null);
            appsinfo = new appsInfo();
            appsinfo.name = (TextView) rowView.findViewById(R.id.row_app_layout_tv_name);
            appsinfo.icon = (ImageView) rowView.findViewById(R.id.row_app_layout_iv_icon);
            appsinfo.checkBox = (ImageView) rowView.findViewById(R.id.row_app_layout_iv_cb);
            rowView.setTag(appsinfo);
        } else {
            rowView = convertView;
            appsinfo = (appsInfo) convertView.getTag();
        }
        ApplicationInfoToShow applicationInfoToShow = this.items.get(position);
        appsinfo.name.setText(applicationInfoToShow.getName());
        appsinfo.icon.setImageDrawable(applicationInfoToShow.getIcon());
        if (applicationInfoToShow.isSelected()) {
            appsinfo.checkBox.setImageResource(R.drawable.ic_check_box_white_24dp);
        } else {
            appsinfo.checkBox.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
        }
        // The tint is applied on every bind, because either branch above has just set a fresh
        // image on the checkbox.
        appsinfo.checkBox.getDrawable().setColorFilter(ContextCompat.getColor(this.context, R.color.lollipop_light_icon_2), PorterDuff.Mode.MULTIPLY);
        return rowView;
    }
}
