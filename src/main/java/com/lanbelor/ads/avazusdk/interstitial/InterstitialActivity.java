/*
 * Shows one ad full screen and reports its show, click and close events back to the object that
 * launched it, using local broadcasts tagged with that object's identifier. start builds the
 * launch intent. onCreate reads the ad and the identifier from the extras, wires the click
 * handlers, calls initData to choose a picture or text layout, and then broadcasts the show event.
 * A tap on the root view or the action view opens the ad's click URL and broadcasts a click.
 * finish broadcasts the close event, so every call to finish reports a close.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;
import com.lanbelor.ads.avazusdk.util.AdClickHelper;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.imageloader.Options;

public class InterstitialActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String KEY_DATA = "KEY_DATA";
    private static final String KEY_BROADCAST_IDENTIFIER = "KEY_BROADCAST_IDENTIFIER";

    /**
     * Launches the screen from any context. A context that is not an activity has no task to join,
     * so FLAG_ACTIVITY_NEW_TASK is added, as Android requires when an activity is started from
     * outside an activity.
     */
    public static void start(Context context, SimpleAdData adData, String broadcastIdentifier) {
        Intent intent = new Intent(context, InterstitialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_DATA, adData);
        intent.putExtra(KEY_BROADCAST_IDENTIFIER, broadcastIdentifier);
        context.startActivity(intent);
    }

    private FrameLayout rootView;
    private ImageView bgView;
    private ImageView closeView;
    private TextView actionView;

    private SimpleAdData adData;
    /**
     * Copied into every outgoing broadcast, so only the InterstitialAd that launched this screen
     * reacts to its events.
     */
    private String mBroadcastIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        adData = getIntent().getParcelableExtra(KEY_DATA);
        mBroadcastIdentifier = getIntent().getStringExtra(KEY_BROADCAST_IDENTIFIER);

        rootView = (FrameLayout) findViewById(R.id.rootView);
        bgView = (ImageView) findViewById(R.id.bgView);
        closeView = (ImageView) findViewById(R.id.closeView);
        actionView = (TextView) findViewById(R.id.actionView);

        rootView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        // Dims the close button to 0.3 alpha while it is pressed and restores full alpha on
        // ACTION_UP. Returning false lets the click listener still receive the touch, so the tap
        // reaches onClick and finishes the screen.
        closeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeView.setAlpha(event.getAction() == MotionEvent.ACTION_UP ? 1.0f : 0.3f);
                return false;
            }
        });

        // initData uses the views found above and the adData read from the intent, so it must run
        // after both are set.
        initData();

        // Sent once the views are set up. The receiver in InterstitialAd turns this event into the
        // listener's onAdShow.
        broadcastAction(InterstitialAd.ACTION_INTERSTITIAL_SHOW);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Renders the current adData again and replaces the content fragment.
        initData();
    }

    /**
     * Chooses a style from hasPic. Picture ads get a blue action button with white text, a
     * background from the large picture (or a blurred small picture when there is none) and the
     * picture fragment. Other ads get a white button with black text, a fixed background color and
     * the text fragment.
     */
    private void initData() {
        actionView.setText(adData.getActionText());

        Fragment fragment;
        if (adData.hasPic()) {
            // 加载全屏模糊或大图背景
            actionView.setBackgroundResource(R.drawable.bg_btn_blue_selector);
            actionView.setTextColor(ContextCompat.getColor(this, R.color.white));

            String adLargePic = adData.getAdLargePic();
            if (TextUtils.isEmpty(adLargePic)) {
                ImageLoader.INSTANCE.load(this, bgView, adData.getAdSmallPic(), new Options().setBlur());
            } else {
                Options options = new Options();
                // The extension check is case-insensitive, so both "x.GIF" and "x.gif" are loaded
                // as animated GIFs.
                if (adLargePic.toLowerCase().endsWith(".gif")) {
                    options.asGif();
                }
                ImageLoader.INSTANCE.load(this, bgView, adLargePic, options);
            }
            fragment = InterstitialPicFragment.newInstance(adData);
        } else {
            actionView.setBackgroundResource(R.drawable.bg_btn_white_selector);
            actionView.setTextColor(ContextCompat.getColor(this, R.color.black));

            bgView.setBackgroundColor(0xFF252C2E);
            fragment = InterstitialTextFragment.newInstance(adData);
        }
        // Uses replace rather than add, so a second initData call swaps the fragment in
        // containerView instead of stacking another one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerView, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeView) {
            finish();
        } else  if (v.getId() == R.id.rootView || v.getId() == R.id.actionView) {
            AdClickHelper.newAdClickHelper(this)
                    .onAdClick(adData.getClickUrl());

            broadcastAction(InterstitialAd.ACTION_INTERSTITIAL_CLICK);
        }
    }

    /**
     * Overridden so the close event goes out on every call to finish, including the one from the
     * close button.
     */
    @Override
    public void finish() {
        super.finish();
        broadcastAction(InterstitialAd.ACTION_INTERSTITIAL_CLOSE);
    }

    /**
     * Sent through LocalBroadcastManager, so events stay inside this app. The identifier extra
     * lets EventForwardingBroadcastReceiver ignore events meant for another InterstitialAd.
     */
    private void broadcastAction(String action) {
        final Intent intent = new Intent(action);
        intent.putExtra(InterstitialAd.BROADCAST_IDENTIFIER_KEY, mBroadcastIdentifier);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
