/*
 * Connects the cleaner screen to the scan: it builds the model with itself as the result listener,
 * hands the adapter to the UI and starts scanning in start. Each emitted item updates a running
 * selected size and count, then refreshes the display. Completion marks every group ready and,
 * half a second later, lets the adapter check itself and reports the total. startClean gathers the
 * model's checked paths and passes them to the UI.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pririvo.mvp.ui.hiboard.cleaner.CleanListRecyclerAdapter;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.AppCacheSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SimpleSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.RubbishShotor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * For MVP architecture.
 * </p>
 */

public class CleanPresenter implements CleanContract.Presenter, Runnable, RubbishShotor {

    private final CleanContract.UI mUI;
    private final CleanListRecyclerAdapter mAdapter;
    private final CleanContract.Model mModel;
    /**
     * Set by the first onAllCompleted, so later completion reports from a timeout or autoStop are
     * ignored.
     */
    private boolean isCompleted;
    /**
     * Running size of selected items; performSelectSizeChanged replaces it outright.
     */
    private long mTotalSize;
    private int checkedCount;
    /**
     * Starts empty and is shared by reference with the model, which reads it on every app-cache
     * result.
     */
    private List<String> whitelistPkgs = new ArrayList<>();

    public CleanPresenter(CleanContract.UI ui) {
        this.mUI = ui;
        Activity context = ui.getContext();
        mModel = new CleanModel(context, this, false, whitelistPkgs);
        mAdapter = new CleanListRecyclerAdapter(context, this);
    }

    @Override
    public void start() {
        mUI.attachPresenter(this);
        mUI.setSupportActionBar();
        mUI.setUpComponents(mAdapter);
        run();
    }

    @Override
    public void terminate() {
        mModel.terminate();
        mUI.terminate();
    }

    @Override
    public void startClean(String source) {
        mUI.disableAnimation();
        mAdapter.collapseAll();
        // mTotalSize is the scan's running total unless performSelectSizeChanged has replaced it.
        Set<String> paths = mModel.getCheckedPath();
        mUI.startClean(paths, mTotalSize);
    }

    @Override
    public void showWhiteLitsDialog(JunkGroup group, SizeSelector selector) {

    }

    @Override
    public void run() {
        mUI.onStartScan();
        mModel.start();
    }

    @Override
    public void onEmitOne(JunkGroup group, SizeSelector selector) {
        // select state 0 means not selected
        if (selector.getSelectState() != 0) {
            // Partly selected items (state 2) count as well. For example, selected items of 100
            // and 50 give a total of 150 and checkedCount 2, which enables cleaning.
            mTotalSize += selector.sizeOf();
            checkedCount++;
        }
        mAdapter.notifyGroup(group);
        // The label is the file path for simple items, the app name for app-cache entries, and
        // empty for anything else.
        String path = "";
        if (selector instanceof SimpleSizeSelector) {
            path = ((SimpleSizeSelector) selector).getPath();
        } else if (selector instanceof AppCacheSizeSelector) {
            path = ((AppCacheSizeSelector) selector).appName;
        }
        mUI.refreshDisplay(mTotalSize, checkedCount > 0 ? true : false,
                selector.sizeOf(), path);
    }

    public List<JunkGroup> getGroups() {
        return mModel.prepareGroups();
    }

    @Override
    public void onInterrupted(int code, Throwable err) {
        mUI.onErrorHappenedWhenScan();
    }

    @Override
    public void onAllCompleted() {
        // Runs once, because the model can report completion both when all scan types finish and
        // on timeout.
        if (isCompleted) {
            return;
        }
        for (JunkGroup group : mAdapter.mList.mGroups) {
            group.setIsAlready(true);
        }
        mAdapter.notifyDataSetChanged();
        // The final check and the completion report wait 500 ms on the main looper. isCompleted is
        // set at once, so a second call during that delay is still ignored.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.checkSelf();
                mAdapter.notifyDataSetChanged();
                mUI.onCompletedScanJunk(mTotalSize);
            }
        }, 500);
        isCompleted = true;
    }

    @Override
    public void onEmitRemoveOne(JunkGroup group, SizeSelector selector) {
        // select state 1 means fully selected
        if (selector.getSelectState() == 1 && !selector.multiPart()) {
            // Unlike onEmitOne, which counts any non-zero state, this subtracts only fully
            // selected single-part items.
            mTotalSize -= selector.sizeOf();
            checkedCount--;
        }
        group.removeJunkByPkgName(selector.pkgName());
        mAdapter.notifyRemoveInGroup(group);
    }

    public void performSelectSizeChanged(long totalSize) {
        // Takes the caller's total as given. appendSize is 0 and the label is null because no new
        // item was found.
        mTotalSize = totalSize;
        mUI.refreshDisplay(totalSize, mModel.hasCheckedFiles(), 0, null);
    }

    /**
     * onTimeOut closes the model's emit gate and reports completion, then terminate cancels the
     * SDK scan. Both casts need the model to be a CleanModel, as the constructor builds it.
     */
    public void autoStop() {
        ((CleanModel) mModel).onTimeOut();
        ((CleanModel) mModel).terminate();
    }
}
