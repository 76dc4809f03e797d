/*
 * Shows the apps in the clean whitelist in a RecyclerView and lets the user remove them one at a
 * time or all at once. onCreate builds the views, then initData creates the presenter, starts
 * loading and attaches the adapter over listBeanList. The presenter reports back through
 * onWhitelistLoaded, which fills that list and switches between the list and the empty layout.
 * Removals change the local list and the adapter at once and are forwarded to the presenter. On
 * finish, the number of entries left is returned to the caller as the activity result.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.whitelist.WhiteListGuideActivity;
import com.pririvo.mvp.ui.hiboard.whitelist.boost.BoostListDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理白名单
 */
public class CleanWhiteListActivity extends BaseActivity implements CleanWhiteListContract.UI {
    private CleanWhiteListPresenter mPresenter;

    private ConstraintLayout mEmptyLayout;
    private TextView mTitleTv;
    private RelativeLayout mRemoveAllLayout;
    private TextView mRemoveAllTv;
    private ProgressBar mProgressBar;
    private RecyclerView mRecycleView;
    private View mBottomShadow;
    private ImageView mGuideImg;

    /**
     * The adapter is built over this list, so each handler below changes it and then calls a
     * notify method so the RecyclerView matches.
     */
    private List<CleanWhiteListBean> listBeanList = new ArrayList<>();
    private CleanWhiteListAdapter whiteListAdapter;

    /**
     * Started for a result with request code 1001, so the caller can read the remaining whitelist
     * size from the "count" extra set in finish().
     */
    public static void launch(Activity from) {
        final Intent intent = new Intent(from, CleanWhiteListActivity.class);
        from.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_whitelist);
        initView();
        // initView must run first, because the presenter's load posts through providView(), which
        // returns the RecyclerView that initView looks up.
        initData();
    }

    @Override
    public View providView() {
        // Gives the presenter a view whose post() delivers load results on the main thread; it is
        // null until initView has run.
        return mRecycleView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPresenter = new CleanWhiteListPresenter(this, this);
        // Loading starts before the adapter is attached. This works because the result comes back
        // as a posted runnable, which cannot run on the main thread until onCreate has returned.
        mPresenter.loadCleanWhiteApps();

        whiteListAdapter = new CleanWhiteListAdapter(listBeanList, mPresenter);
        // Only taps on a row's remove button reach the child-click listener below.
        whiteListAdapter.addChildClickViewIds(R.id.tv_item_whitelist_remove);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(whiteListAdapter);

        whiteListAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            // A position at or past the current size is ignored, so a tap that arrives after the
            // list has shrunk removes nothing.
            if(i < listBeanList.size()) {
                // The bean is read and handed to the presenter before remove(i), because removing
                // shifts every later item down one place.
                mPresenter.removeCheanWhiteApp(listBeanList.get(i));
                listBeanList.remove(i);
                if (listBeanList.size() == 0) {
                    mRemoveAllLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                // Notifying only the one removed position lets the row animate out. When the last
                // item goes, the size reaches 0 and the empty layout is shown first.
                adapter.notifyItemRemoved(i);
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTitleTv = findViewById(R.id.toolbar_title);
        mBottomShadow = findViewById(R.id.divider_line_bottom_shadow);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mGuideImg = findViewById(R.id.img_menu);
        mGuideImg.setVisibility(View.VISIBLE);
        mProgressBar = findViewById(R.id.loading_progress);
        mGuideImg.setImageResource(R.mipmap.ic_whitelist_info);
        mGuideImg.setOnClickListener(view -> WhiteListGuideActivity.lanuch(CleanWhiteListActivity.this));
        mTitleTv.setText(getString(R.string.setting_clean_whitelist));

        mRecycleView = findViewById(R.id.clean_whitelist_rv);
        mRecycleView.addItemDecoration(new BoostListDecoration(this));

        mRemoveAllLayout = findViewById(R.id.allapps_remove_layout);
        mRemoveAllTv = findViewById(R.id.tv_remove_all);
        // Clears the list and updates the UI before calling the presenter, so the screen empties
        // at once. whiteListAdapter is only assigned later in initData, but that happens inside
        // onCreate, before any click can arrive.
        mRemoveAllTv.setOnClickListener(view -> {
            listBeanList.clear();
            mRemoveAllLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            whiteListAdapter.notifyDataSetChanged();
            mPresenter.removeAll();
        });
    }

    @Override
    public void onWhitelistLoaded(List<CleanWhiteListBean> listData) {
        mProgressBar.setVisibility(View.GONE);
        // A null or empty result leaves the remove-all bar hidden and shows the empty layout.
        // Items are appended to whatever the list already holds.
        if (listData != null && listData.size() > 0) {
            listBeanList.addAll(listData);
            mBottomShadow.setVisibility(View.VISIBLE);
            mRemoveAllLayout.setVisibility(View.VISIBLE);
            whiteListAdapter.notifyDataSetChanged();
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {

        Intent data = new Intent();
        // The count reflects removals made on this screen, e.g. 5 loaded and 2 removed returns 3.
        // Default back navigation also goes through finish(), so the caller gets RESULT_OK in that
        // case too.
        data.putExtra("count", listBeanList.size());
        setResult(RESULT_OK, data);
        super.finish();
    }
}
