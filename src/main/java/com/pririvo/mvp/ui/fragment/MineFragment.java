/*
 * Builds the personal "mine" screen: it inflates the layout, caches its rows and labels, and shows
 * the VIP card along with the total cleaned size. The size is read from Preferences and formatted
 * with SizeFormatter. Taps on the rows are routed by view id to the VIP, settings and about
 * activities, or to a feedback email. The size label is filled once in initView and again in every
 * onResume, so it keeps up with cleaning done on other screens. A tracking event is sent when the
 * page becomes visible to the user.
 */
package com.pririvo.mvp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.AboutActivity;
import com.pririvo.mvp.ui.activity.SettingActivity;
import com.pririvo.mvp.ui.activity.VipActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;

import org.greenrobot.eventbus.EventBus;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These four rows share this fragment as their click listener, and onClick tells them apart
     * only by view id.
     */
    private View vipLayout;
    private View settingLayout;
    private View feedbackLayout;
    private View aboutLayout;
    private TextView mine_textview_day_trip;
    private TextView mine_textview_size_trip;
    private ImageView mVipImg;
    private TextView mVipTitleTv;

    @Override
    public String getCurrentFragmentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    /**
     * Must run inside onCreateView before onResume, because onResume writes to
     * mine_textview_size_trip, which is assigned here.
     */
    private void initView(View view) {
        vipLayout = view.findViewById(R.id.vip_layout);
        settingLayout = view.findViewById(R.id.setting_layout);
        feedbackLayout = view.findViewById(R.id.feedback_layout);
        aboutLayout = view.findViewById(R.id.about_layout);
        mine_textview_day_trip = (TextView) view.findViewById(R.id.mine_textview_day_trip);
        mine_textview_size_trip = (TextView) view.findViewById(R.id.mine_textview_size_trip);

        mVipImg = (ImageView) view.findViewById(R.id.img_mine_vip);
        mVipTitleTv = (TextView) view.findViewById(R.id.tv_mine_vip_title);
        // The VIP card always starts with the non-VIP title and image; nothing else in this class
        // changes them.
        mVipTitleTv.setText(getString(R.string.toolkit_vip_title));
        mVipImg.setImageResource(R.mipmap.ic_mine_no_vip);
        mine_textview_size_trip.setText(createSizeText());

        vipLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        // The premium row is not kept in a field; its clicks reach onClick and are matched by id
        // there.
        view.findViewById(R.id.premium_layout).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext comes from BaseFragment and can still be null when the hint arrives, in which
        // case the show event is skipped.
        if (mContext != null) {
            if (isVisibleToUser) {
                TrackEvent.sendSensitivityEvent(mContext, "IAP_entry_mine_show",
                        "free_or_paid", CleanToolUtils.getIapFreeOrPaied(mContext));
            }
        }
    }

    /**
     * Produces "<size> <unit>" from the stored clean total via SizeFormatter; if reading or
     * formatting throws, the "0 KB" default is returned instead.
     */
    private String createSizeText() {
        String str = "0 KB";
        try {
            long totalSize = Preferences.getCleanSize(getContext());
            SizeFormatter.UnitSize unitSize = SizeFormatter.format(totalSize);
            str =  unitSize.size + " " + unitSize.unit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Builds "tip1 N tip2", where N is the stored day code plus one, and uses tip3 in place of
     * tip2 when N is 1 or less. For example, a stored 0 gives N = 1 and tip3, while a stored 4
     * gives "5" and tip2. Returns null if any step throws.
     */
    private SpannableString createDayText() {
        SpannableString spannableString = null;
        try {
            String text1 = getString(R.string.mine_clean_day_tip1) + " ";
            int dayCode = Preferences.getDayCode(getContext());
            dayCode++;
            String text2 = String.valueOf(dayCode);
            String text3 = " " + getString(R.string.mine_clean_day_tip2);
            if (dayCode <= 1) {
                text3 = " " + getString(R.string.mine_clean_day_tip3);
            }
            String resultText = text1 + text2 + text3;
            spannableString = new SpannableString(resultText);
            // The span offsets come from the part lengths, so the first part is white, exactly the
            // digits of N are yellow and the trailing text is white.
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), text1.length() + text2.length(), text1.length() + text2.length() + text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vip_layout) {
            openVipActivity();
        } else if (id == R.id.setting_layout) {
            openSettingActivity();
        } else if (id == R.id.feedback_layout) {
            openFeedbackActivity();
        } else if (id == R.id.about_layout) {
            openAboutActivity();
        } else if (id == R.id.premium_layout) {
        }
    }


    private void openVipActivity() {
        Intent intent = new Intent(getActivity(), VipActivity.class);
        startActivity(intent);
    }

    private void openSettingActivity() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    private void openFeedbackActivity() {
        // Feedback does not open a screen here; it hands off to CleanToolUtils.composeEmail with
        // fixed arguments.
        CleanToolUtils.composeEmail(getContext(), 0, false);
    }

    private void openAboutActivity() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so a clean finished elsewhere shows up in the total; this
        // relies on onCreateView having already run.
        mine_textview_size_trip.setText(createSizeText());
        TrackEvent.sendSensitivityEvent(getContext(), "me_resume");
    }


}
