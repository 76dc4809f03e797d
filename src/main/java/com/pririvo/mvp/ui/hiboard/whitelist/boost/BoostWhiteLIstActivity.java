/*
 * Lists installed apps with a switch on each row for the boost whitelist. initView creates the
 * presenter, then initData asks it to load apps. The presenter loads them on a worker thread and
 * calls onAppsLoaded through a post on the RecyclerView, where the rows are appended and the
 * adapter refreshed. Toggles go from the adapter straight to the presenter, and finish reports the
 * current whitelist size to the caller.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.boost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.model.entity.AppInfo;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BoostWhiteLIstActivity extends BaseActivity implements BoostWhiteListContract.UI {
    private BoostWhiteListPresenter mPresenter;
    private ProgressBar mProgressBar;
    private TextView mTitleTv;
    private RecyclerView mRecycleView;
    private BoostWhiteListAdapter mAdapter;
    private List<AppInfo> mAppInfoList = new ArrayList<>();

    public static void launch(Activity activity){
        Intent intent = new Intent(activity,BoostWhiteLIstActivity.class);
        // The caller receives request code 1002 in onActivityResult, along with the count extra
        // set in finish.
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_whitelist);
        initView();
        // initView must run first, because it creates the presenter that initData uses.
        initData();
    }


    private void initData() {
        mPresenter.loadAllApps();
    }

    private void initView() {
        mPresenter = new BoostWhiteListPresenter(this, this);

        mTitleTv = findViewById(R.id.toolbar_title);
        mTitleTv.setText(getString(R.string.setting_boost_whitelist));

        mRecycleView = (RecyclerView) findViewById(R.id.boost_whitelist_rv);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);

        mAdapter = new BoostWhiteListAdapter(mAppInfoList, mPresenter);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.addItemDecoration(new BoostListDecoration(BoostWhiteLIstActivity.this));
        mRecycleView.setAdapter(mAdapter);
    }



    @Override
    public void onAppsLoaded(List<AppInfo> appList) {
        mProgressBar.setVisibility(View.GONE);
        // This appends to the list the adapter was built with, so the notify below shows the new
        // rows.
        mAppInfoList.addAll(appList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public View providView() {
        return mRecycleView;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every way of closing, back included, returns RESULT_OK with the presenter's whitelist
        // size, even when nothing changed.
        intent.putExtra("count", mPresenter.getWhiteListPkgs().size());
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
