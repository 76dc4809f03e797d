package com.ixvoro.filemaster;

import android.content.Intent;
import android.os.Bundle;

import com.ixvoro.filemaster.mvp.MainContract;
import com.pririvo.app.event.ShowFinishDialogEvent;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.rating.RatingUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the cleaner's tabbed MainActivity, with DocumentsPresenter for its dialogs.
 * Extra "main_tab" (0 home, 1 tools, 2 me) picks the tab.
 */
public class DocumentsActivity extends MainActivity implements MainContract.UI {

    private static final int[] TAB_LAYOUTS = {com.pririvo.R.id.ll_home_layout,
            com.pririvo.R.id.ll_toolkit_layout, com.pririvo.R.id.ll_mine_layout};
    private MainContract.Presenter mDocumentsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDocumentsPresenter = new DocumentsPresenter(this, this);
        selectTab(getIntent());
        mDocumentsPresenter.processDialog(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        int tab = intent == null ? 0 : intent.getIntExtra("main_tab", 0);
        if (tab >= 0 && tab < TAB_LAYOUTS.length) {
            findViewById(TAB_LAYOUTS[tab]).performClick();
        }
    }

    /** A function's result page is done: the rating (or else the widget popup) may show. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowFinishDialogEvent event) {
        mDocumentsPresenter.processDialog(this, RatingUtils.getInstance().getShouldShowRating(this));
    }

    @Override
    public void showWidgetPopupWindow() {
        new com.ixvoro.filemaster.ui.dialog.NewFeatureWidgetDialog(this).show();
    }
}
