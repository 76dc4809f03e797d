/*
 * Full-screen guide with a looping Lottie animation, a close button and an underlined "don't show
 * again" link. Both controls end the activity, but only the link touches the stored preference.
 */
package com.pririvo.mvp.ui.hiboard.whitelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.mvp.ui.activity.BaseActivity;

public class WhiteListGuideActivity extends BaseActivity {
    private LottieAnimationView lottieAnimationView;
    private TextView mDontShowAgainTv;

    public static void lanuch(Context context) {
        Intent intent = new Intent(context, WhiteListGuideActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity, such as
        // a service or the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whitelist_guide_layout);
        initView();
    }

    private void initView() {
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_animation_whitelist_guide);
        lottieAnimationView.setAnimation("whitelist_guide.json");
        lottieAnimationView.setImageAssetsFolder("whitelist_guide_images/");
        lottieAnimationView.playAnimation();
        // A repeat count of -1 is Lottie's infinite value, so the animation loops until the
        // activity goes away.
        lottieAnimationView.setRepeatCount(-1);

        findViewById(R.id.img_whitelist_guide_close).setOnClickListener(v -> finish());
        mDontShowAgainTv = (TextView) findViewById(R.id.tv_dont_show_again);
        mDontShowAgainTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mDontShowAgainTv.getPaint().setAntiAlias(true);
        mDontShowAgainTv.setOnClickListener(v -> {
            Context context = getApplicationContext();
            // When the preference already says not to show the guide, the setter is skipped and
            // the tap just closes the screen.
            if (Preferences.needShowWhiteListGuide(context)) {
                Preferences.setNeedShowWhiteListGuide(context);
            }
            finish();
        });
    }
}
