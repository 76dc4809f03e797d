/*
 * Fills a finish-screen TextView with a battery-saving message. getBatteryApps counts stoppable
 * apps on a background thread, then on the UI thread picks the text. When apps exist and no
 * battery time was stored in the last five minutes, it uses a formatted description with the count
 * highlighted; otherwise it uses a zero-count description. updateFinishCountEvent records a finish
 * in preferences, and showNPSDialog opens a rating dialog.
 */
package com.pririvo.mvp.ui.activity.finishguide;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.TargetTaskFetcher;
import com.pririvo.mvp.ui.dialog.NPSRatingDialog;

import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class FinishPresenter implements FinishGuideContract.Presenter {

    private Activity mContext;
    private FinishGuideContract.View mCallBackView;

    /**
     * Written by the background task and read inside the UI callback that the task posts.
     */
    private int taskCanbeStopApps;

    public FinishPresenter(Activity context, FinishGuideContract.View callBackView) {
        mContext = context;
        mCallBackView = callBackView;
    }

    public void showNPSDialog() {
        new NPSRatingDialog(mContext).show();
    }

    @Override
    public void getBatteryApps(final TextView saverTv) {
        AsyncTask.execute(() -> {
            taskCanbeStopApps = TargetTaskFetcher.getTaskCanbeStopApps(mContext);
            mContext.runOnUiThread(() -> {
                String canbeStopAppCount = "";

                long time = Preferences.getBatteryTime(mContext);
                // True when a stored time exists and lies within 300 seconds of now, with both
                // sides in seconds; for example, stored 1000 and now 1200 give 200, so the
                // zero-count text is shown.
                boolean isPluginStates = time > 0 && ((System.currentTimeMillis() / 1000) - time) <= 5 * 60;


                String des = "";
                if (taskCanbeStopApps > 0 && !isPluginStates) {
                    try {
                        // Formats with the device locale so the digits match the language; plain
                        // valueOf is the fallback if formatting throws.
                        canbeStopAppCount = String.format(Locale.getDefault(), "%d", taskCanbeStopApps);
                    } catch (Exception e) {
                        canbeStopAppCount = String.valueOf(taskCanbeStopApps);
                    }
                    des = mContext.getString(R.string.finishpage_saver_des);
                } else {
                    des = mContext.getString(R.string.finishpage_saver_zero_des);
                }

                if (!TextUtils.isEmpty(des) && saverTv != null) {
                    if (!TextUtils.isEmpty(canbeStopAppCount)) {
                        try {
                            // The description is used as a format pattern with the count as its
                            // argument, and the count inside the result is recoloured with the
                            // given colour string.
                            CleanToolUtils.stringInterceptionChangeRed(saverTv, String.format(des, canbeStopAppCount), canbeStopAppCount, "#E85454");
                        } catch (UnknownFormatConversionException e) {
                            e.printStackTrace();
                        }
                    } else {
                        saverTv.setText(des);
                    }
                }

            });
        });
    }

    @Override
    public void updateFinishCountEvent(Context mContext) {
        // Uses the context passed in, not the stored activity.
        Preferences.setFinishCounts(mContext);
    }

}
