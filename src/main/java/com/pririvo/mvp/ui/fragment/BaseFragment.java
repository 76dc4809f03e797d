/*
 * Abstract base for the app's fragments. In onCreate it records that the fragment was created and
 * stores the host activity as mContext. It delegates the liveness check to CleanToolUtils, and
 * each subclass must name itself.
 */
package com.pririvo.mvp.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pririvo.app.utils.CleanToolUtils;

/**
 * Description:基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until onCreate runs, and set from getActivity at that point. Subclasses must not use it
     * earlier.
     */
    public Context mContext;
    private boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        mContext = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated) {
            return;
        }
    }

    public boolean isAlive() {
        return CleanToolUtils.isValidateFragment(this);
    }

    public abstract String getCurrentFragmentName();
}
