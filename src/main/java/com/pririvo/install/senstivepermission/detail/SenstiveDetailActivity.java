/*
 * Detail screen for one app received as a SenstiveApp extra: it shows the app's name, its icon,
 * the count from getNomarlPermissionCount and a list of sensitive permissions. initView binds the
 * views and attaches the adapter to an empty shared list. It then reads the extra and, if present,
 * calls setData, which adds a header, fills the list and tells the adapter to refresh. The
 * view-details button opens the system app-settings page for the same package.
 */
package com.pririvo.install.senstivepermission.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.install.senstivepermission.bean.SenstiveApp;
import com.pririvo.install.senstivepermission.bean.SenstivePermission;
import com.pririvo.install.util.DividerItemDecoration;
import com.pririvo.install.util.ListUtils;
import com.pririvo.locker.AppLockUtils;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SenstiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mSensitiveTv;
    private TextView mNoramlCountTv;
    private RecyclerView mPermissionRv;
    private TextView mDetailTv;
    private ImageView mAppIcon;
    private TextView mAppNameTv;

    private SenstiveDetailAdapter mDetailAdapter;

    private SenstiveApp senstiveApp;
    /**
     * This is the same list handed to the adapter in initView; setData fills it in place and then
     * calls notifyDataSetChanged, so it must not be replaced by a new list.
     */
    private List<SenstivePermission> senstivePermissionList = new ArrayList<>();

    /**
     * The "senstiveApp" key must match the one read in initView. The drawable does not survive the
     * parcel, so the icon is loaded again in setData.
     */
    public static void launch(Context context, SenstiveApp senstiveApp) {
        Intent intent = new Intent(context, SenstiveDetailActivity.class);
        intent.putExtra("senstiveApp", senstiveApp);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senstive_detail);

        initView();

        TrackEvent.sendNewEvent(this, "install_permissions_pv");
    }

    private void initView() {
        mSensitiveTv = findViewById(R.id.tv_senstive_detail);
        mNoramlCountTv = findViewById(R.id.tv_normal_count);
        mPermissionRv = findViewById(R.id.rv_senstive_detail);
        mDetailTv = findViewById(R.id.tv_view_details);
        mAppIcon = findViewById(R.id.img_app_icon);
        mAppNameTv = findViewById(R.id.tv_senstive_app_name);
        mDetailTv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mToolbar = findViewById(R.id.toolbar_senstive_detail);
        // The toolbar's navigation icon and the separate back view both finish the activity.
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(view -> finish());

        mPermissionRv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, ToolUtils.dp2px(this, 36.0F), Color.parseColor("#14000000"), 60);
        decoration.setDividRightMargin(ToolUtils.dp2px(this, 14.0F));
        mPermissionRv.addItemDecoration(decoration);
        // The adapter is built before the extra is read, so it starts empty and only shows rows
        // once setData adds them.
        mDetailAdapter = new SenstiveDetailAdapter(senstivePermissionList);
        mPermissionRv.setAdapter(mDetailAdapter);

        senstiveApp = getIntent().getParcelableExtra("senstiveApp");
        // With no extra, setData is skipped and the screen keeps its layout defaults; onClick also
        // checks for null so the details button does nothing.
        if (senstiveApp != null) {
            setData();
        }
    }

    private void setData() {
        // The count is set even when the sensitive list is empty or null.
        mNoramlCountTv.setText(String.valueOf(senstiveApp.getNomarlPermissionCount()));
        // Inflated with no parent, so the header takes its size from the RecyclerView when the
        // adapter adds it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_view_senstive_permission, null, false);
        TextView senstiveCountTv = headerView.findViewById(R.id.tv_senstive_count);
        // The header is added before the empty check, so it appears even with no permissions, and
        // its count then keeps the layout default.
        mDetailAdapter.setHeaderView(headerView);

        mAppNameTv.setText(senstiveApp.getAppName());
        // The icon is looked up again by package name because the parcelled SenstiveApp has no
        // drawable.
        Drawable drawable = AppLockUtils.getAppIcon(SenstiveDetailActivity.this, senstiveApp.getPkgName());
        mAppIcon.setImageDrawable(drawable);

        List<SenstivePermission> senstivePermissions = senstiveApp.getSenstivePermissionList();
        // For an empty or null list, both sensitive-count texts keep their layout defaults and no
        // rows are added. For three permissions the header shows "3" and the title shows "3 "
        // followed by the sensitive_permissions string.
        if (!ListUtils.isEmpty(senstivePermissions)) {
            senstiveCountTv.setText(String.valueOf(senstivePermissions.size()));
            mSensitiveTv.setText(senstivePermissions.size() + " " + getString(R.string.sensitive_permissions));
            senstivePermissionList.addAll(senstivePermissions);
            mDetailAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The null check stops a launch with a null package name when the activity started without
        // an extra.
        if (id == R.id.tv_view_details && senstiveApp != null) {
            TrackEvent.sendNewEvent(this, "install_viewdetails_click");
            Intent intent = new Intent();
            // NEW_TASK lets the settings screen open as its own task instead of stacking in this
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI with the app's package name selects which app's settings page
            // opens.
            intent.setData(Uri.fromParts("package", senstiveApp.getPkgName(), null));
            startActivity(intent);
        } else if (id == R.id.iv_back) {
            finish();
        }
    }
}
