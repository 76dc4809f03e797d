package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;

/**
 * What the model reports to the presenter while it turns scan results into list groups.
 */
public interface RubbishShotor {
    void onEmitOne(JunkGroup group, SizeSelector selector);

    void onInterrupted(int code, Throwable throwable);

    void onAllCompleted();

    void onEmitRemoveOne(JunkGroup group, SizeSelector selector);
}
