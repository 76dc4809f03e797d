/*
 * Loads the clean whitelist on the application's shared thread pool, then posts the result through
 * the UI's view so that onWhitelistLoaded runs on the main thread, where the activity can change
 * its views.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.clean;

import android.content.Context;

import com.pririvo.CleanApplication;

import java.util.ArrayList;
import java.util.List;

public class CleanWhiteListPresenter implements CleanWhiteListContract.Presenter {
    private CleanWhiteListContract.UI mUI;
    private Context context;

    public CleanWhiteListPresenter(Context context, CleanWhiteListContract.UI mUI) {
        this.context = context;
        this.mUI = mUI;
    }

    @Override
    public void loadCleanWhiteApps() {
        CleanApplication.getInstance().providerThreadPools().execute(() -> {
            final List<CleanWhiteListBean> mListData = new ArrayList<>();
            // providView() must already return a non-null view when the pool task reaches this
            // line, because the post is what moves the callback back onto the main thread.
            mUI.providView().post(() -> {
                mUI.onWhitelistLoaded(mListData);
            });
        });
    }

    @Override
    public void removeCheanWhiteApp(CleanWhiteListBean mBean) {

    }

    @Override
    public void removeAll() {

    }
}
