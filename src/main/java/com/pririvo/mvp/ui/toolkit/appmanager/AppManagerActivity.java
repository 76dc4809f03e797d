/*
 * Lists installed apps and lets the user select some to uninstall. onCreate registers for event
 * bus events and builds the presenter, which loads apps in the background and calls appsLoaded on
 * the UI thread to set up the list. Tapping a row toggles its selection; the uninstall button
 * sends one selected app straight to the presenter's uninstall, or several through its
 * confirmation dialog. Each removal arrives as an AppUninstallEvent that drops the package from
 * both lists, while onActivityResult clears the deleting mark of the row whose request code came
 * back.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.app.event.AppUninstallEvent;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.PkgModel;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * activity to show app manager related views
 */
public class AppManagerActivity extends BaseActivity implements AppManagerContract.View {
    private RecyclerView mAppManagerRv;
    private ConstraintLayout mEmptyLayout;
    private TextView mUninstallTv;
    private ProgressBar mProgressBar;
    private AppManagerPresenter mPresenter;
    private List<PkgModel> pkgModels;
    /**
     * the data currently selected to delete
     */
    private List<PkgModel> selectedPkgs = new ArrayList<>();
    private AppmanagerAdapter mAdapter;
    /**
     * Request code of the last selected package sent for uninstall; -1 means none is pending, and
     * the success toast fires only for this code.
     */
    private long lastRequestCode = -1;


    public static void launch(Context context) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmanager);
        // Paired with the unregister in onDestroy, so onEvent receives uninstall events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        initView();
        loadData();
        TrackEvent.sendSensitivityEvent(this, "app_manager_pv");
    }

    private void initView() {
        mAppManagerRv = findViewById(R.id.appmanager_rv);
        mEmptyLayout = findViewById(R.id.appmanger_empty_layout);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mProgressBar = findViewById(R.id.appmanager_progress);
        mUninstallTv = findViewById(R.id.tv_uninstall_action);
        mUninstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps with nothing selected do nothing.
                if (!CleanToolUtils.isListAvailable(selectedPkgs)) {
                    return;
                }
                TrackEvent.sendSensitivityEvent(AppManagerActivity.this, "uninstall_click");
                // One app goes to the system uninstall screen at once; two or more must first be
                // confirmed in a dialog.
                if (selectedPkgs.size() == 1) {
                    mPresenter.uninstallApps(selectedPkgs);
                } else {
                    mPresenter.showConfimDialog(selectedPkgs);
                }
                // The last item in selection order is remembered; selecting apps with request
                // codes 3 then 7 stores 7, so success is reported when app 7's uninstall event
                // arrives.
                PkgModel model = selectedPkgs.get(selectedPkgs.size() - 1);
                if (model != null) {
                    lastRequestCode = model.getRequestCode();
                }
            }
        });

    }

    private void loadData() {
        mPresenter = new AppManagerPresenter(this, this);
        mPresenter.loadAllApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void appsLoaded(List<PkgModel> list) {
        // onEvent and onActivityResult work on this field, and an empty or missing list shows the
        // empty layout instead of the list.
        pkgModels = list;
        if (CleanToolUtils.isListAvailable(list)) {
            mProgressBar.setVisibility(View.GONE);
            mAdapter = new AppmanagerAdapter(pkgModels);
            // A tap flips the row's selected flag and mirrors it in selectedPkgs; the contains
            // checks keep that list free of duplicates.
            mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                PkgModel pkgModel = list.get(i);
                pkgModel.setSelected(!pkgModel.isSelected());
                if (pkgModel.isSelected()) {
                    if (!selectedPkgs.contains(pkgModel)) {
                        selectedPkgs.add(pkgModel);
                    }
                } else {
                    if (selectedPkgs.contains(pkgModel)) {
                        selectedPkgs.remove(pkgModel);
                    }
                }
                mAdapter.notifyItemChanged(i);
                // The button background tells whether any app is currently selected.
                if (selectedPkgs.size() == 0) {
                    mUninstallTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
                } else {
                    mUninstallTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
                }
            });
            mAppManagerRv.setLayoutManager(new LinearLayoutManager(this));
            mAppManagerRv.addItemDecoration(new AppManagerItemDecoration(this));
            mAppManagerRv.setAdapter(mAdapter);
            mUninstallTv.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    //after a package uninstalled response to the eventbus message
    @Subscribe
    public void onEvent(AppUninstallEvent appUninstallEvent) {
        // Events that arrive before appsLoaded are ignored.
        if (pkgModels == null) {
            return;
        }
        //remove the uninstalled package from the list
        for (int i = pkgModels.size() - 1; i >= 0; i--) {
            if (pkgModels.get(i).getPkgName().equals(appUninstallEvent.pkgName)) {
                pkgModels.remove(i);
                break;
            }
        }
        notifyData();
        // The same goes for the selection; success is reported only if the removed package carries
        // the stored request code, so a multi-app uninstall reports once.
        for (int i = selectedPkgs.size() - 1; i >= 0; i--) {
            PkgModel pkgModel = selectedPkgs.get(i);
            if (pkgModel.getPkgName().equals(appUninstallEvent.pkgName)) {
                if (pkgModel.getRequestCode() == lastRequestCode) {
                    setUninstallSuccess();
                }
                selectedPkgs.remove(i);
                break;
            }
        }
        // An empty app list shows the empty layout; otherwise, once the selection is empty, the
        // button returns to its unselected look.
        if (!CleanToolUtils.isListAvailable(pkgModels)) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (!CleanToolUtils.isListAvailable(selectedPkgs)) {
                mUninstallTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system uninstall screen returns with the request code given at launch, and the
        // matching row leaves its deleting state whatever resultCode says.
        if(CleanToolUtils.isListAvailable(pkgModels)) {
            for (int i = pkgModels.size() - 1; i >= 0; i--) {
                PkgModel pkgModel = pkgModels.get(i);
                if (pkgModel.getRequestCode() == requestCode) {
                    pkgModel.setDeleting(false);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void setUninstallSuccess() {
        ToastUtils.show(getString(R.string.uninstall_success));
        TrackEvent.sendSensitivityEvent(this, "unistall_success");
        // Resetting to -1 stops a repeat toast, since request codes from loadAllApps start at 0.
        lastRequestCode = -1;
    }
}
