/*
 * Declares a presenter that fills a battery-apps TextView and records a finish count; View has no
 * methods.
 */
package com.pririvo.mvp.ui.activity.finishguide;

import android.content.Context;
import android.widget.TextView;

public interface FinishGuideContract {

    interface View {

    }

    interface Presenter {
        void getBatteryApps(TextView saverTv);

        void updateFinishCountEvent(Context context);

    }
}
