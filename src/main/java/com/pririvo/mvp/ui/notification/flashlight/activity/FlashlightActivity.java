/*
 * Full-screen torch screen: it shows a lamp picture whose glow and switch image follow the torch
 * state, and sends on or off commands to FlashLightService, reading that service's static flag to
 * decide what to do. Every action first passes through checkPermission, which asks for the CAMERA
 * permission and runs one of two runnables once it is granted: mSwitchRunnable toggles the torch,
 * and mKeepLightRunnable only turns it on. The launch intent's COMMAND extra picks the runnable,
 * once in onCreate and again in onNewIntent for later launches. keepLightOn and keepLightOff keep
 * the switch image, the glow and the ad container in step with the command they send.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.impls.DefaultUIFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.notification.flashlight.service.FlashLightService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashlightActivity extends AppCompatActivity {
    private Context mContext;
    private LinearLayout mNativeAdContainer;
    private CardView mCardView;
    private ImageView mSwitchImg;
    private boolean mHasPressed;
    private ImageView mLightImg;
    private View mFlashlightView;
    private ImageView mFlashBody;
    private ImageView mFlashHead;
    private boolean mIsLoadingAd;
    /**
     * Read and cleared by showAd; while it is true, hiding the ad container is skipped.
     */
    private boolean mAdLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_flashlight);
        findView();
        setSystemUiVisibility();

        mSwitchImg.setOnClickListener(v -> checkPermission(mSwitchRunnable));
        // Returns false so the touch is not consumed and the click listener still fires; the mask
        // strips the pointer index so only the action code is compared.
        mSwitchImg.setOnTouchListener((v, event) -> {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            return false;
        });

        // 0, which is also the default when the extra is absent, counts as a launch from the icon;
        // in onCreate only 2 toggles the torch, and any other value keeps it on.
        int command = getIntent().getIntExtra("COMMAND", 0);
        Map<String, String> value = new HashMap<>();
        value.put("source", command == 0 ? "icon" : "notification");
        if (savedInstanceState != null) {
            // Recreated: the launch command was already handled, so only restore the lit UI.
            if (FlashLightService.isLightScene()) keepLightOn();
        } else if (command == 2) {
            checkPermission(mSwitchRunnable);
        } else {
            // The keep-on runnable does nothing if the service already reports the torch lit, so
            // launching again from the icon never switches it off.
            checkPermission(mKeepLightRunnable);
        }

        // The background is delivered as a Drawable and set on the container view directly, since
        // that view is not an ImageView; RGB_565 uses 2 bytes per pixel instead of 4 and has no
        // alpha channel.
        Glide.with(mContext)
                .load(R.drawable.bg_flash_page)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                        mFlashlightView.setBackground(resource);
                    }
                });
        Glide.with(mContext)
                .load(R.drawable.bg_flash_light)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(mLightImg);
        Glide.with(mContext)
                .load(R.drawable.bg_flash_body)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(mFlashBody);
        Glide.with(mContext)
                .load(R.drawable.bg_flash_head)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(mFlashHead);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for CAMERA through the PermissionsDog chain and runs the given runnable when it is
     * granted. It returns at once while the activity is finishing, so no dialog is shown over a
     * closing screen.
     */
    private void checkPermission(Runnable runnable) {
        if (isFinishing()) {
            return;
        }
        PermissionsDog permissionsDog = PermissionsDog.getDefault();
        permissionsDog.newChain(mContext)
                .requestPermissions(Manifest.permission.CAMERA)
                .maxRationCount(1)
                .maxRetryCount(0)
                .accurateCompatEnable(false)
                .showRationAutomic(false)
                .ignoreExceptions()
                .runOnGrantedBeforeRequest(runnable)
                .noticeOnDeniedPermanently(true)
                .rationaleBundle(
                        DefaultUIFactory.toDefaultRationBundle(
                                null, getString(R.string.fl_permission_desc)))
                .callback(new PermissionCallbacks() {
                    @Override
                    public void onPermissionGranted(int code, @NonNull List<String> permissions, boolean aggressive) {
                        TrackEvent.sendNewEvent(mContext, "fileaccess_popup", "access", String.valueOf(true));
                        runnable.run();
                    }

                    @Override
                    public void onPermissionDenied(int code,
                                                   @NonNull List<String> permissions,
                                                   @NonNull List<String> permissionsPermanent) {
                        TrackEvent.sendNewEvent(mContext, "fileaccess_popup", "access", String.valueOf(false));
                        // Only an ordinary denial closes the screen; when the denial is permanent,
                        // the activity stays open.
                        if (permissionsPermanent.isEmpty()) {
                            finish();
                        }
                    }
                })
                .build()
                .request();
    }

    private final Runnable mSwitchRunnable = this::switchLight;
    private final Runnable mKeepLightRunnable = () -> {
        if (!FlashLightService.isLightScene()) keepLightOn();
    };
    /**
     * Decides from FlashLightService.isLightScene(). The service sets that flag on its worker
     * thread after each device call, so a command still queued there is not yet reflected.
     */
    private void switchLight() {
        mHasPressed = true;
        if (FlashLightService.isLightScene()) {
            keepLightOff();
        } else {
            keepLightOn();
        }
    }

    @Override
    public void onBackPressed() {
        // While the torch is lit, the first back press only turns it off; a second press leaves
        // the screen.
        if (FlashLightService.isLightScene()) {
            keepLightOff();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The UI is updated before the command is sent, so the switch shows on even if the device call
     * later fails and the service flag stays false.
     */
    private void keepLightOn() {
        mSwitchImg.setImageResource(R.drawable.bg_flash_btn_on);
        showLight(true);
        showAd(false);
        FlashLightService.switchLight(this, true);
    }

    private void keepLightOff() {
        mSwitchImg.setImageResource(R.drawable.bg_flash_btn_off);
        showLight(false);
        showAd(true);
        FlashLightService.switchLight(this, false);
    }

    private void findView() {
        mFlashlightView = findViewById(R.id.flashlight_bg);
        mNativeAdContainer = (LinearLayout) findViewById(R.id.ll_native_ad_container);
        mCardView = (CardView) findViewById(R.id.ll_native_ad_container_cardview);
        mSwitchImg = (ImageView) findViewById(R.id.img_flash_switch);
        mLightImg = (ImageView) findViewById(R.id.img_flash_light);
        mFlashBody = (ImageView) findViewById(R.id.img_flash_body);
        mFlashHead = (ImageView) findViewById(R.id.img_flash_head);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, only 0 keeps the light on here; every other value, not just 2, toggles
        // it.
        int command = intent.getIntExtra("COMMAND", 0);

        Map<String, String> value = new HashMap<>();
        value.put("source", command == 0 ? "icon" : "notification");
        if (command == 0) {
            checkPermission(mKeepLightRunnable);
        } else {
            checkPermission(mSwitchRunnable);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied each time the window regains focus, for example after the permission dialog
        // closes.
        if (hasFocus) {
            setSystemUiVisibility();
        }
    }

    private void setSystemUiVisibility() {
        // IMMERSIVE_STICKY needs API 19. The layout flags let content draw behind the hidden
        // status bar, and LAYOUT_STABLE keeps the insets fixed as the bars show and hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Hiding only drops alpha to 0 and leaves the view VISIBLE; showing sets both, so it also
     * works if the layout starts with the glow hidden.
     */
    private void showLight(boolean show) {
        if (show) {
            mLightImg.setVisibility(View.VISIBLE);
            mLightImg.setAlpha(1f);
        } else {
            mLightImg.setAlpha(0f);
        }
    }

    /**
     * Showing fades the container in over 200 ms, but only when the card holds a child view, and
     * then clears mAdLoaded. Hiding fades it out only when mAdLoaded is false and the container is
     * not already transparent.
     */
    private void showAd(boolean show) {
        if (show) {
            if (mCardView.getChildCount() > 0) {
                ObjectAnimator.ofFloat(mNativeAdContainer, "alpha", 0f, 1f)
                        .setDuration(200)
                        .start();
                mAdLoaded = false;
            }
        } else if (!mAdLoaded && mNativeAdContainer.getAlpha() > 0f) {
            ObjectAnimator animAdHide = ObjectAnimator.ofFloat(mNativeAdContainer, "alpha", 1f, 0f)
                    .setDuration(200);
            animAdHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animAdHide.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The service is stopped only when the torch is off, so leaving the screen while it is lit
        // keeps the torch running through the service.
        if (!FlashLightService.isLightScene()) {
            FlashLightService.stop(this);
        }
        super.onDestroy();
    }
}
