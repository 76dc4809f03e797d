/*
 * Picture-style content pane for the interstitial screen, built from the ad passed in its
 * arguments. newInstance stores the ad in the argument bundle and onCreate reads it back.
 * onViewCreated fills the icon, title and description, and shows a small cover only when the ad
 * has no large picture, because in that case InterstitialActivity uses only a blurred copy of the
 * small picture as its background.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;
import com.lanbelor.ads.avazusdk.util.Utils;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.imageloader.Options;

public class InterstitialPicFragment extends Fragment {

    private static final String KEY_DATA = "KEY_DATA";

    /**
     * The ad travels in the arguments rather than a constructor parameter, so the framework can
     * restore it when it recreates the fragment.
     */
    public static InterstitialPicFragment newInstance(SimpleAdData adData) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DATA, adData);
        InterstitialPicFragment fragment = new InterstitialPicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SimpleAdData adData;

    private ImageView iconView;
    private LinearLayout textContentView;
    private TextView titleView;
    private TextView descView;
    private ImageView smallCoverView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is ready before onViewCreated, which uses it without a null
        // check.
        adData = getArguments().getParcelable(KEY_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interstitial_style_pic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = (ImageView) view.findViewById(R.id.iconView);
        textContentView = (LinearLayout) view.findViewById(R.id.textContentView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        descView = (TextView) view.findViewById(R.id.descView);
        smallCoverView = (ImageView) view.findViewById(R.id.smallCoverView);

        // Without an icon the text block's left margin drops to 0. With an icon it becomes 30dp,
        // converted to pixels for the screen density, leaving room for the icon. The new params
        // are set back so the change takes effect.
        LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) textContentView.getLayoutParams();
        if (TextUtils.isEmpty(adData.getAdIcon())) {
            iconView.setVisibility(View.GONE);
            layoutParams.leftMargin = 0;
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The icon is loaded as a circle with a border 2dp wide.
            ImageLoader.INSTANCE.load(this, iconView, adData.getAdIcon(), new Options()
                    .setCircleBorder(Utils.dp2px(getActivity(), 2.0f), 0xFFFFFFFF));
            layoutParams.leftMargin = Utils.dp2px(getActivity(), 30.0f);
        }
        textContentView.setLayoutParams(layoutParams);

        titleView.setText(adData.getAdTitle());
        descView.setText(adData.getAdDesc());

        // The small cover is shown only when there is no large picture, so the picture appears
        // sharp here while the activity shows it blurred behind. The GIF check is
        // case-insensitive, matching the activity's check.
        if (TextUtils.isEmpty(adData.getAdLargePic())) {
            smallCoverView.setVisibility(View.VISIBLE);

            String adSmallPic = adData.getAdSmallPic();
            Options options = new Options();
            if (adSmallPic.toLowerCase().endsWith(".gif")) {
                options.asGif();
            }
            ImageLoader.INSTANCE.load(this, smallCoverView, adSmallPic, options);
        } else {
            smallCoverView.setVisibility(View.GONE);
        }
    }
}
