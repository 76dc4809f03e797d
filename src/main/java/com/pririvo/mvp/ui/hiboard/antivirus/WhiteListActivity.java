/*
 * Shows the stored whitelist: onCreate reads package names from CloudSharePreferenceFiles, wraps
 * each in an AppResultInfo with score 0, and lists them in a RecyclerView. Tapping a row's remove
 * view drops that entry from the in-memory set, the list and the stored whitelist, then redraws.
 * Rows follow HashSet order, so their order is not fixed.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.supports.recycler.decoration.LinearDecoration;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhiteListActivity extends AppCompatActivity {

    private Context context;

    private Set<String> whiteAppList = new HashSet<>();
    private List<AppResultInfo> appInfoList = new ArrayList<>();

    private RecyclerView appListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        // Kept so the adapter can inflate rows with this activity as context.
        context = this;

        initToolsBar();

        appListView = findViewById(R.id.app_list);
        // Filled before the adapter is built; the adapter keeps this same list object, so its
        // removals change appInfoList too.
        initWhiteAppList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        appListView.setLayoutManager(layoutManager);
        AppListAdapter adapter = new AppListAdapter(appInfoList);
        appListView.setAdapter(adapter);
        // 8 dp converted to pixels serves as both the transparent gap between rows and the space
        // above the first row.
        int size = Utilities.pxFromDp(8.0F, context.getResources().getDisplayMetrics());
        appListView.addItemDecoration(new LinearDecoration.Builder(1)
                .size(size).color(Color.TRANSPARENT).header(0, size).build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initWhiteAppList() {
        Set<String> sets = CloudSharePreferenceFiles.getWhiteList(this);
        if (sets != null) {
            for (String string : sets) {
                whiteAppList.add(string);
                // Score 0 is a placeholder; a package that is no longer installed still gets a
                // row, with a null icon and title.
                AppResultInfo resultInfo = new AppResultInfo(string, 0);
                appInfoList.add(resultInfo);
            }
        }
    }

    private void initToolsBar() {

    }

    private void setActionBarBg(ActionBar actionBar, int color) {

    }


    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.VH> {
        List<AppResultInfo> appInfoList;

        public AppListAdapter(List<AppResultInfo> list) {
            appInfoList = list;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_app_cloudscan, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            AppResultInfo resultInfo = appInfoList.get(position);
            holder.iconView.setImageDrawable(resultInfo.getAppIcon());
            holder.titleView.setText(resultInfo.getAppName());
            // The click handler uses the position from this bind, removes that row and the stored
            // entry, then redraws the whole list.
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pkg = resultInfo.getPackageName();
                    whiteAppList.remove(pkg);
                    appInfoList.remove(position);
                    CloudSharePreferenceFiles.delWhiteApp(context, pkg);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty or null list shows no rows.
            return appInfoList != null ? appInfoList.size() : 0;
        }

        /**
         * Holds the icon, title and remove views looked up once for each inflated row.
         */
        class VH extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            View removeView;

            public VH(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
                removeView = itemView.findViewById(R.id.remove);
            }
        }
    }

}
