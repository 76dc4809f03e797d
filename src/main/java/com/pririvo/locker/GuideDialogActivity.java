/*
 * A small dialog-style activity anchored to the bottom of the screen that shows a message naming
 * the calling app and a looping hand animation that turns a switch off and on. onCreate sets up
 * the window, the texts and the animation. It then starts a single-thread scheduler that posts the
 * animation start to the main-thread handler every 2500 ms, and it posts a finish after 8000 ms.
 * The activity also closes when the close area is tapped or when a PermissionActivityBackEvent
 * arrives through EventBus. onDestroy undoes what onCreate started: the EventBus registration, the
 * scheduler, the running animation and the pending finish.
 */
package com.pririvo.locker;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.renrafen.lib.tools.AppUtil;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideDialogActivity extends AppCompatActivity {

    private SwitchCompat switchCompat;
    private RelativeLayout mCloseLayout;
    private TextView messageText;
    private ImageView handImage;
    private TranslateAnimation animation;
    private TextView appNameText ;

    private String from;
    private ScheduledExecutorService scheduledExecutorService ;


    /**
     * Created with the activity on the main thread, so it posts to the main looper; the background
     * scheduler uses it so that views are touched only on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Posted with an 8000 ms delay so the guide closes by itself, and removed in onDestroy so it
     * cannot run after the activity is gone.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, because EventBus keeps each registered
        // subscriber until it is unregistered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dialog);
        switchCompat = findViewById(R.id.switch_locker);
        mCloseLayout = findViewById(R.id.close_layout);
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        from = getIntent().getStringExtra("from");
        initStyle();


        messageText = findViewById(R.id.id_dialog_msg);
        String formatStr = getResources().getString(R.string.find_app_to_give_permission);
        String finalStr;
        try {
            // The format string takes the app name; if formatting throws, for example on a
            // mismatched format, the unformatted text is shown instead.
            finalStr = String.format(formatStr, AppLockUtils.getAppName(this));
        } catch (Exception e) {
            finalStr = formatStr;
        }
        messageText.setText(finalStr);

        handImage = findViewById(R.id.id_hand_image);

        appNameText = findViewById(R.id.text_turn_locker);
        appNameText.setText(AppLockUtils.getAppName(this));

        int offset = 0;
        // In right-to-left locales the hand moves left, so the offset becomes -20 dp converted to
        // pixels instead of +20 dp.
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            offset = ToolUtils.dp2px(this, -20);
        }else{
            offset = ToolUtils.dp2px(this, 20);
        }
        // Moves only along x, from 0 to offset; fillAfter keeps the hand at the end position until
        // the next start resets it.
        animation = new TranslateAnimation(0f, offset, 0f, 0f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The switch is unchecked when the 800 ms movement starts and checked when it
                // ends, so each repeat shows the switch being turned on again.
                switchCompat.setChecked(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchCompat.setChecked(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // scheduleWithFixedDelay starts at once and waits 2500 ms after each run; a run only posts
        // to the handler, so an 800 ms animation is followed by a pause of about 1700 ms.
        scheduledExecutorService= Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets animation to null, so a run already queued after
                        // destruction does nothing.
                        if (handImage != null && animation != null) {
                            handImage.startAnimation(animation);
                        }
                    }
                });
            }
        },0,2500, TimeUnit.MILLISECONDS);

        handler.postDelayed(dismissRunnable, 8000);

        sendShowEvent();
    }

    private void sendShowEvent(){
    }

    /**
     * Places the window at the bottom, 18 dp narrower than the screen and as tall as its content.
     */
    private void initStyle() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = AppUtil.getPhoneScreenWidth(this) - ToolUtils.dp2px(this, 18);
        getWindow().setLayout(wmlp.width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(wmlp);

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, so
        // the screen underneath stays usable while the guide is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (scheduledExecutorService != null){
            // shutdown stops further scheduled runs; a post already queued on the handler is
            // covered by the null check on animation.
            scheduledExecutorService.shutdown();
        }

        if (handImage != null) {
            handImage.clearAnimation();
            animation = null;
        }
        if (handler != null) {
            // Removes the pending auto-finish so it does not fire after destruction.
            handler.removeCallbacks(dismissRunnable);
        }
    }


    @Subscribe
    public void onEvent(PermissionActivityBackEvent event) {
        Log.d("xzq", "PermissionActivityBackEvent: ");
        finish();
    }
}
