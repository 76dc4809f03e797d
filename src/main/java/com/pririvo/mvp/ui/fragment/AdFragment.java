package com.pririvo.mvp.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.ChangeHomePageToAdPageEvent;
import com.pririvo.constant.TrackEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:广告页面
 */
public class AdFragment extends BaseFragment {
    private FrameLayout adFrame;
    private int adUnId;
    /**
     * Set to true only after an ad view has actually been added. A failed or empty load leaves it
     * false, so the next visibility change retries.
     */
    private boolean adShow;
    private boolean isHomePageToAdPage;
    private boolean isVisibleToUser;
    private boolean isOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_ad, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        adFrame = view.findViewById(R.id.ad_native_home);
        // Stores a string resource id, not an ad object. It is passed to the ad loader and also
        // resolved to the unit name that is sent with the show event.
        adUnId = R.string.FM_HomePage_New;
    }

    private void tryShowAd() {
        try {
            // A null result means no ad was available. Nothing changes in that case, and a later
            // showAd call tries again.
            View adView = AmberAds.getInstance().getNativeBannerAd(mContext, adUnId, false);
            if (adView != null) {
                // Clears any earlier ad so that the frame never holds more than one ad view.
                if (adFrame.getChildCount() > 0) {
                    adFrame.removeAllViews();
                }
                adFrame.addView(adView);
                adShow = true;
                //打点
                String adUnitName = getResources().getString(adUnId);
                TrackEvent.sendSensitivityEvent(mContext, "ad_native_show", "case", adUnitName);
                TrackEvent.sendNewEvent(mContext, "homepage_native_show_client", "from", isHomePageToAdPage ? "todo_back" : "app_open");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        Log.d("xzq", "onResume: isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            showAd();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Log.d("xzq", "setUserVisibleHint: " + isVisibleToUser + "onResume" + isOnResume);
        // The activity check skips hints delivered while the fragment is not attached. The
        // isOnResume check leaves the load to onResume when the fragment is not yet resumed.
        if (isVisibleToUser && getActivity() != null && isOnResume) {
            showAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeHomePageToAdPageEvent event) {
        adShow = false;
        isHomePageToAdPage = true;
        TrackEvent.sendNewEvent(mContext, "todo_resultpage_show", "from", getFromByType(event.getType()));
    }

    private void showAd() {
        if (!adShow) {
            tryShowAd();
        }
    }

    /**
     * Maps the event type to a tracking label. For example, type 2 gives "saver". Any value
     * outside 0–4 gives an empty string.
     */
    private String getFromByType(int type) {
        switch (type) {
            case 0:
                return "clean";
            case 1:
                return "boost";
            case 2:
                return "saver";
            case 3:
                return "security";
            case 4:
                return "cpu";
        }
        return "";
    }

    @Override
    public String getCurrentFragmentName() {
        return "adFragment";
    }
}
