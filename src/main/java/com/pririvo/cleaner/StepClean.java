package com.pririvo.cleaner;

import android.content.Intent;

import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.mvp.model.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step: hands the chosen apps to CleanAccessbilityService, which stops them one by one.
 */
public class StepClean extends Step {

    private PermissionBaseActivity mActivity;

    public StepClean(PermissionBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void doAction() {
        List<TaskInfo> infos = CleanerManager.getInstance().getTargetTaskInfos();
        ArrayList<String> packages = new ArrayList<>();
        if (infos != null) {
            for (TaskInfo info : infos) {
                if (info.isChecked()) {
                    packages.add(info.getPackname());
                }
            }
        }
        Intent intent = new Intent(mActivity, CleanAccessbilityService.class);
        intent.setAction("1");
        intent.putExtra(CleanAccessbilityService.EXTRA_PACKAGES, packages.toArray(new String[0]));
        mActivity.startService(intent);
        doNext();
    }
}
