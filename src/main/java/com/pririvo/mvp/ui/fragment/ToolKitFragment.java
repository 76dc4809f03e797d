/*
 * Builds the toolkit screen: it inflates the layout and sets which feature rows are visible. It
 * fills the billing card with its pre-payment image and texts, then routes row taps by view id to
 * the large-file, similar-picture, app-manager and VIP screens. The private mContext is set in
 * onCreateView and then used by the click handlers and the visibility tracking, so both depend on
 * the view having been created. A page-view and an IAP-entry event are sent when the page becomes
 * visible.
 */
package com.pririvo.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.VipActivity;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;

import org.greenrobot.eventbus.EventBus;

public class ToolKitFragment extends BaseFragment implements View.OnClickListener{


    private LinearLayout mAppLockerLayout;
    private LinearLayout mNotificationLayout;
    private LinearLayout mLargeFileLayout;
    private FrameLayout mPhotCleanerLayout;
    private LinearLayout mAppUninstallLayout;
    private LinearLayout mMoreFeatureLayout;
    private TextView mBillingTitleTv;
    private TextView mBillingDesTv;
    private ImageView mBillingImg;
    private ImageView mAppLockImg;
    /**
     * This private field is set only in onCreateView; methods in this class read it rather than
     * any context field inherited from BaseFragment.
     */
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_toolkit, container, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        mAppLockerLayout = (LinearLayout) view.findViewById(R.id.applocker_layout);
        mNotificationLayout = (LinearLayout) view.findViewById(R.id.toolkit_clean_notification_layout);
        mLargeFileLayout = (LinearLayout) view.findViewById(R.id.toolkit_large_file_layout);
        mPhotCleanerLayout = (FrameLayout) view.findViewById(R.id.toolkit_duplicate_photo_layout);
        mAppUninstallLayout = (LinearLayout) view.findViewById(R.id.toolkit_appmanager_layout);
        mMoreFeatureLayout = (LinearLayout) view.findViewById(R.id.more_feature_layout);
        // Visibility is set in code, so these values replace whatever the layout declares: four
        // rows are shown and the more-feature row is hidden.
        mNotificationLayout.setVisibility(View.VISIBLE);
        mLargeFileLayout.setVisibility(View.VISIBLE);
        mPhotCleanerLayout.setVisibility(View.VISIBLE);
        mAppUninstallLayout.setVisibility(View.VISIBLE);
        mMoreFeatureLayout.setVisibility(View.GONE);

        mBillingImg = view.findViewById(R.id.img_billing);
        mBillingTitleTv = view.findViewById(R.id.tv_billing_title);
        mBillingDesTv = view.findViewById(R.id.tv_billing_des);
        // Must run after the three billing views above are looked up, since it writes to them.
        initBilling();

        mAppLockerLayout.setOnClickListener(this);
        view.findViewById(R.id.billing_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_large_file_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_duplicate_photo_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_appmanager_layout).setOnClickListener(this);
        view.findViewById(R.id.toolkit_clean_notification_layout).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always shows the not-yet-paid state; nothing in this class switches it to a paid look.
     */
    private void initBilling() {
        mBillingImg.setImageResource(R.mipmap.ic_before_paying);
        mBillingTitleTv.setText(getString(R.string.toolkit_vip_title));
        mBillingDesTv.setText(getString(R.string.toolkit_vip_des));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext is null until onCreateView runs, so visibility hints that arrive earlier send
        // no events.
        if (mContext != null) {
            if (isVisibleToUser) {
                TrackEvent.sendSensitivityEvent(mContext, "toolkit_pv");
                TrackEvent.sendSensitivityEvent(mContext, "IAP_entry_toolkit_show",
                        "free_or_paid", CleanToolUtils.getIapFreeOrPaied(mContext));
            }
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The large-file and similar-picture screens are given "toolkit" as their source; the app
        // manager and VIP screens get no source.
        if (v.getId() == R.id.toolkit_large_file_layout) {
            BigFileActivity.launch(mContext, "toolkit");
        } else if (v.getId() == R.id.toolkit_duplicate_photo_layout) {
            SimiPictureActivity.launch(mContext, "toolkit");
        } else if (v.getId() == R.id.toolkit_appmanager_layout) {
            AppManagerActivity.launch(mContext);
        } else if (v.getId() == R.id.billing_layout) {
            startActivity(new Intent(mContext, VipActivity.class));
        }
    }
}
