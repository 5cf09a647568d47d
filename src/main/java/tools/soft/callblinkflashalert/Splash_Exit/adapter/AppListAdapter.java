/*
 * Binds each AppList of the list it holds to an item_app_list row showing the app's name, and
 * makes a tap open the store page for that package. resetAppList swaps in another list and redraws
 * the grid.
 */
package tools.soft.callblinkflashalert.Splash_Exit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tools.soft.callblinkflashalert.R;
import tools.soft.callblinkflashalert.Splash_Exit.modal.AppList;

/**
 * Grid of promoted apps; a tap opens the app's store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<AppList> objAppList;

    public AppListAdapter(Context context, ArrayList<AppList> objAppList) {
        this.context = context;
        this.objAppList = objAppList;
    }

    /**
     * Keeps the reference rather than a copy; notifyDataSetChanged redraws every row because old
     * and new lists are not compared.
     */
    public void resetAppList(ArrayList<AppList> objAppList) {
        this.objAppList = objAppList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener uses this row's entry; a recycled holder gets a new listener
        // on each bind.
        final AppList app = objAppList.get(position);
        holder.tvAppName.setText(app.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // With no such app, startActivity throws ActivityNotFoundException, which
                    // becomes this toast instead of a crash.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return objAppList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAppName;

        ViewHolder(View itemView) {
            super(itemView);
            // Looks up the name view once per holder so each bind reuses it.
            tvAppName = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }
}
