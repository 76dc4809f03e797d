package com.pririvo.mvp.ui.toolkit.appmanager;

import com.pririvo.mvp.model.PkgModel;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the app manager's list by app name, as the user's language sorts.
 */
public class NameComparator implements Comparator<PkgModel> {

    private final Collator mCollator = Collator.getInstance();

    @Override
    public int compare(PkgModel o1, PkgModel o2) {
        return mCollator.compare(o1.getAppName(), o2.getAppName());
    }
}
