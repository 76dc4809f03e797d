/*
 * Full-screen activity that renders one flow ad, either as a web page or as an image-and-text
 * layout, and reports show, click and dismiss back over local broadcasts. Each broadcast carries
 * the identifier passed to start, so only the ad instance that launched this screen reacts. The
 * show broadcast goes out at the end of onCreate, a click broadcast after each handled click, and
 * the dismiss broadcast from the overridden finish.
 */
package com.lanbelor.ads.interstitial.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;
import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.utils.FlowAdUtils;
import com.lanbelor.ads.view.AdWebView;
import com.lanbelor.ads.view.AdWebViewClient;

public class FlowInterstitialActivity extends Activity {

    private FlowAdData mFlowAdData;
    private RelativeLayout mAdContentView;
    private ImageView mFlowInterstitialAdCloseIv;

    /**
     * Echoed in every broadcast; -1 is used when the launching intent carries no identifier.
     */
    private long mBroadcastIdentifier = -1;

    public static void start(Context context, FlowAdData flowAdData, long broadcastIdentifier) {
        // A class registered under this global config key replaces this activity as the launch
        // target; without one, this class is used.
        Object clsObj = GlobalConfig.getInstance().getGlobalConfig("key_flow_interstitial_activity");
        Class cls = (Class) clsObj;
        if (cls == null) {
            cls = FlowInterstitialActivity.class;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("key_flow_data", (Parcelable) flowAdData);
        intent.putExtra("flow_broadcast_identifier", broadcastIdentifier);
        // NEW_TASK lets the activity start from a non-activity context, and FlowInterstitialAd
        // passes getAppContext() here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._default_flow_intersitial_ad_layout);
        if(getIntent() != null) {
            mFlowAdData = getIntent().getParcelableExtra("key_flow_data");
            mBroadcastIdentifier = getIntent().getLongExtra("flow_broadcast_identifier", -1);
        }
        // Missing data closes the screen at once; since finish is overridden, a dismiss broadcast
        // is still sent, with no show broadcast before it.
        if(mFlowAdData == null) {
            finish();
            return;
        }
        mAdContentView = findViewById(R.id.adContentView);
        mFlowInterstitialAdCloseIv = findViewById(R.id.mFlowInterstitialAdCloseIv);
        mFlowInterstitialAdCloseIv.setOnClickListener(v -> finish());
        initData();
        broadcastAction("com.renrafen.action.interstitial.show");

    }

    public void broadcastAction(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("flow_broadcast_identifier", mBroadcastIdentifier);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        // Passing zero for both resources turns off the transition animation when the screen
        // leaves the foreground.
        overridePendingTransition(0, 0);//动画效果
        super.onPause();
    }

    private void initData() {
        if(FlowAdData.isWebAd(mFlowAdData)) {
            AdWebView adWebView = new AdWebView(new MutableContextWrapper(getApplicationContext()));
            adWebView.setWebViewClient(new AdWebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    onclick(url, mFlowAdData.getReferrerCampaign());
                    return true;
                }
            });
            mAdContentView.addView(adWebView, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            adWebView.loadUrl(mFlowAdData.getWebAdUrl());
        } else if (FlowAdData.isSourceSetAd(mFlowAdData)) {
            // Inflated with a null parent and then attached; the findViewById calls below find
            // these views only because this content is added to the activity's tree first.
            View adViewRoot = LayoutInflater.from(getApplicationContext()).inflate(R.layout._default_flow_intersitial_ad_content, null);
            mAdContentView.addView(adViewRoot, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView mainImg = findViewById(R.id.mFlowInterstitialAdBigImgIv);
            ImageView iconIv = findViewById(R.id.mFlowInterstitialAdIconIv);
            TextView title = findViewById(R.id.mFlowInterstitialAdTitleTv);
            TextView desc = findViewById(R.id.mFlowInterstitialAdDescTv);
            TextView cta = findViewById(R.id.mFlowInterstitialAdCtaTv);
            ImageView bgIv = findViewById(R.id.mFlowInterstitialBgIv);
            // The width is known only after layout, so the height is set in a posted task to a
            // 1.91:1 ratio; a 1080-pixel-wide image gets 1080 / 1.91 = 565.4, truncated to 565.
            mainImg.post(() -> {
                int width = mainImg.getWidth();
                ViewGroup.LayoutParams layoutParams = mainImg.getLayoutParams();
                layoutParams.height = (int)((float)width / 1.91F);
                mainImg.setLayoutParams(layoutParams);
            });
            FlowMsg flowMsg = FlowAdUtils.parseFlowMsgFromFlowAdData(mFlowAdData);
            // If no message can be parsed, the text views keep their layout defaults.
            if(flowMsg != null) {
                title.setText(flowMsg.getTitle());
                desc.setText(flowMsg.getDesc());
                cta.setText(flowMsg.getCallToAction());
            }
            // Only the call-to-action view opens the jump link.
            cta.setOnClickListener(v -> onclick(mFlowAdData.getJumpLink(), mFlowAdData.getReferrerCampaign()));
            ImageLoader.INSTANCE.load(FlowInterstitialActivity.this, bgIv, mFlowAdData.getBackgroundImg());
            ImageLoader.INSTANCE.load(FlowInterstitialActivity.this, iconIv, mFlowAdData.getIconImg());
            ImageLoader.INSTANCE.load(FlowInterstitialActivity.this, mainImg, mFlowAdData.getMainImg());
        } else {
            // Data that is neither a web ad nor a source-set ad closes the screen.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sent after every call to finish, including the close button, missing data and
        // unsupported ad types; FlowInterstitialAd's receiver unregisters itself on this action.
        broadcastAction("com.renrafen.action.interstitial.dismiss");
    }

    private void onclick(String jumpUrl, String referrerCampaign) {
        // Both click paths, web navigation and the call-to-action, end here, so each handled click
        // sends one click broadcast.
        FlowAdUtils.handleClickIntent(this, jumpUrl, referrerCampaign);
        broadcastAction("com.renrafen.action.interstitial.click");
    }
}
