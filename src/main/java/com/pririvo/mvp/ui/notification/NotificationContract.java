package com.pririvo.mvp.ui.notification;

import android.content.Context;

/**
 * The toolbar notification's actions, as NotificationPresenter carries them out.
 */
public interface NotificationContract {

    interface Presenter {
        void onCreate(Context context);

        void performWifiAction();

        void performCellularAction();

        void performBrightnessAction();

        void performRefreshStateAction();

        void onDestroy();

        String[] getHotWord();

        void setHotWord(String[] hotWords);

        void onChargingConnected(Context context);
    }
}
