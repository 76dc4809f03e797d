/*
 * Text-style content pane that InterstitialActivity uses when the ad has no picture. newInstance
 * puts the ad in the argument bundle, onCreate reads it back, and onViewCreated fills an optional
 * round icon, the title and the description.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;
import com.lanbelor.ads.avazusdk.util.Utils;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.imageloader.Options;

public class InterstitialTextFragment extends Fragment {

    private static final String KEY_DATA = "KEY_DATA";

    /**
     * The arguments survive fragment recreation, which a constructor parameter would not, and the
     * framework needs the public no-argument constructor.
     */
    public static InterstitialTextFragment newInstance(SimpleAdData adData) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_DATA, adData);
        InterstitialTextFragment fragment = new InterstitialTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SimpleAdData adData;

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which reads adData without a null check.
        adData = getArguments().getParcelable(KEY_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interstitial_style_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView = (ImageView) view.findViewById(R.id.iconView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        descView = (TextView) view.findViewById(R.id.descView);

        // An empty or null icon URL hides the icon with GONE, so it takes no layout space.
        // Otherwise it loads as a circle with a 2dp border, using the same options as the picture
        // style.
        if (TextUtils.isEmpty(adData.getAdIcon())) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.load(this, iconView, adData.getAdIcon(), new Options()
                    .setCircleBorder(Utils.dp2px(getActivity(), 2.0f), 0xFFFFFFFF));
        }

        titleView.setText(adData.getAdTitle());
        descView.setText(adData.getAdDesc());
    }
}
