package com.ixvoro.filemaster.mvp;

import android.app.Activity;
import android.content.Intent;

public interface StartContract {

    interface StartUI {
        void attachPresenter(Presenter presenter);

        Activity getContext();
    }

    interface Presenter {
        void updateRemoteConfig();

        void handleDeepLink(Intent intent);

        void judgeAliveFromIcon(Intent intent);

        void resetLanguage();

        Intent getDeepLinkIntent();

        void resetDeepLinkFunction();
    }
}
