/*
 * Declares the MVP contract for the junk scanner: a Presenter drives a Model that scans and groups
 * junk, and the Model reports to a UI (or the smaller StartUI) through scan-start, error and
 * completion callbacks. The Model's checked paths feed UI.startClean.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;

import java.util.List;
import java.util.Set;

public interface CleanContract {

    interface UI {

        void setSupportActionBar();

        void setUpComponents(RecyclerView.Adapter adapter);

        void terminate();

        Activity getContext();

        void attachPresenter(Presenter presenter);

        /**
         * total is the running selected size and canClean says whether anything is checked.
         * appendSize and text describe the item just found; the presenter passes 0 and null when
         * only the selection changed.
         */
        void refreshDisplay(long total, boolean canClean, long appendSize, String text);

        void onStartScan();

        void onErrorHappenedWhenScan();

        void onCompletedScanJunk(long totalJunkSize);

        void startClean(Set<String> paths, long totalJunkSize);

        void disableAnimation();
    }

    interface StartUI {

        void attachPresenter(Presenter presenter);

        void terminate();

        Activity getContext();

        void onCompletedScanJunk(long totalJunkSize);

        void onErrorHappenedWhenScan();
    }

    interface Presenter {
        void start();

        void terminate();

        void startClean(String source);

        void showWhiteLitsDialog(JunkGroup group, SizeSelector selector);
    }

    interface Model {

        List<JunkGroup> prepareGroups();

        Set<String> getCheckedPath();

        boolean hasCheckedFiles();

        void start();

        void terminate();
    }
}
