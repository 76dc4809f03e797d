/*
 * Keeps an in-memory list of whitelisted package names, filled from WhiteList storage on
 * construction, and mirrors each toggle into that storage. loadAllApps fetches installed apps on
 * the application's thread pool and sorts them by AppInfo priority when the whitelist is
 * non-empty. It then posts the result to the UI's view, so onAppsLoaded runs on that view's
 * thread. getWhiteListPkgs returns this same list object, which the adapter and the activity read.
 */
package com.pririvo.mvp.ui.hiboard.whitelist.boost;

import android.content.Context;
import android.text.TextUtils;

import com.pririvo.CleanApplication;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.mvp.model.entity.AppInfo;
import com.renrafen.lib.systemcleaner.module.memory.impl.WhiteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoostWhiteListPresenter implements BoostWhiteListContract.Presenter{
    private BoostWhiteListContract.UI ui;
    private Context context;
    private List<String> whiteListPkgs = new ArrayList<>();

    public BoostWhiteListPresenter(Context context, BoostWhiteListContract.UI ui) {
        this.context = context;
        this.ui = ui;
        // Storage is read synchronously here, on the caller's thread.
        whiteListPkgs.addAll(new WhiteList(context).getAllItems());
    }

    @Override
    public void loadAllApps() {
        CleanApplication.getInstance().providerThreadPools().execute(() -> {
            final List<AppInfo> allApps = CleanToolUtils.getAllInstallApps(context);
            if(whiteListPkgs != null && whiteListPkgs.size() > 0){
                sortList(allApps, whiteListPkgs);
            }
            if (allApps != null) {
                ui.providView().post(() -> ui.onAppsLoaded(allApps));
            }
        });
    }

    private void sortList(List<AppInfo> allApps, List<String> whiteListPkgs){
        if(allApps == null){
            return;
        }
        // Sorts ascending by getpriority. For example, priorities 2 and 0 give 2 - 0 = 2, so the
        // app with priority 0 comes first.
        Collections.sort(allApps, (o1, o2) -> o1.getpriority(whiteListPkgs) - o2.getpriority(whiteListPkgs));
    }

    @Override
    public void onWhiteListChanged(String pkgName, boolean whiteListed) {
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        if(whiteListed){
            // The contains checks turn repeated or redundant toggles into no-ops, so storage is
            // written only when the list actually changes.
            if(!whiteListPkgs.contains(pkgName)){
                whiteListPkgs.add(pkgName);
                addWhiteListToDb(pkgName);
            }
        }else {
            if(whiteListPkgs.contains(pkgName)){
                whiteListPkgs.remove(pkgName);
                removeWhiteListInDb(pkgName);
            }
        }
    }

    public List<String> getWhiteListPkgs(){
        return whiteListPkgs;
    }

    private void addWhiteListToDb(String pkgName) {
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        new WhiteList(context).addItem(pkgName);
    }


    private void removeWhiteListInDb(String pkgName) {
        if(TextUtils.isEmpty(pkgName)){
            return;
        }
        new WhiteList(context).removeItem(pkgName);

    }

}
