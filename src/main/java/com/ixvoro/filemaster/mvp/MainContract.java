package com.ixvoro.filemaster.mvp;

import android.content.Context;

public interface MainContract {

    interface UI {
        void showWidgetPopupWindow();
    }

    interface Presenter {
        void showPermissionDialog(Context context);

        void processDialog(Context context, boolean showWidgetPopup);

        boolean showEvalutaionDialog(Context context);

        boolean showNewFeatureDialog();

        boolean showWidgetPopu(Context context);
    }
}
