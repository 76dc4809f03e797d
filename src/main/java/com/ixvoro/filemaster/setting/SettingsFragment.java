/*
 * Builds the settings screen. It wires switches and rows to click and checked listeners, saves
 * switch changes through SettingsActivity, and opens the notification, about, widget and language
 * screens. The language list is parsed from an XML resource on a background thread and handed to
 * the main thread, where the language row reads it. On first view, while recent media is off, a
 * finger hint slides across that switch four times and toggles it on each pass; mDemoToggling
 * keeps these toggles from being saved. The temperature unit is held in isTempUnitC and kept in
 * step with preferences and its image.
 */
package com.ixvoro.filemaster.setting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.mvp.ui.activity.AboutActivity;
import com.ixvoro.filemaster.DocumentsApplication;
import com.ixvoro.filemaster.R;
import com.ixvoro.filemaster.ui.BadgeImageView;
import com.ixvoro.filemaster.widget.WidgetFunctionActivity;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.language.AppLanguageDialog;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.language.LanguageBean;
import com.pririvo.mvp.ui.activity.NotificationSettingActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import org.xmlpull.v1.XmlPullParser;

/**
 * The fragment is its own click and checked-change listener, so both callbacks dispatch on the
 * view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{

    private SwitchButton mHideSwitch;
    private SwitchButton mRecentSwitch;
    private BadgeImageView mWidgetBadge;

    private ImageView mTempUnitImg;
    /**
     * True means Celsius. It is read from preferences in initView and flipped on each tap of the
     * unit image.
     */
    private boolean isTempUnitC;
    /**
     * Set to the host activity in onCreateView before initData runs, because the background loader
     * returns early when it is null.
     */
    private Context mContext;
    private ConstraintLayout ClTemperatureUnit;
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        // Loading starts before the view is inflated, so the list may still be empty when the
        // language row is first tapped.
        initData();
        View rootView = inflater.inflate(R.layout.settings_fragment_b, container, false);

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView){

        isTempUnitC = Preferences.isTempUnitC(mContext);
        mHideSwitch = rootView.findViewById(R.id.show_hide_switch);
        mRecentSwitch = rootView.findViewById(R.id.show_recent_switch);
        ClTemperatureUnit = rootView.findViewById(R.id.ll_temperature_unit);
        mHideSwitch.setOnClickListener(this);
        // Every setChecked made by the demo also goes through onCheckedChanged. Demo toggles are
        // skipped there, so they do not save the recent media setting.
        mHideSwitch.setOnCheckedChangeListener(this);
        mRecentSwitch.setOnClickListener(this);
        mRecentSwitch.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);
        rootView.findViewById(R.id.ll_notific_reminder).setOnClickListener(this);
        rootView.findViewById(R.id.ll_language).setOnClickListener(this);

        ConstraintLayout clWidget = rootView.findViewById(R.id.ll_widget);

        // Both switches take their saved values here. showMediaAnimation below reads the same
        // recent media value to decide whether the hint runs.
        mHideSwitch.setChecked(SettingsActivity.getDisplayFileHidden(mContext));
        mRecentSwitch.setChecked(SettingsActivity.getDisplayRecentMedia());

        mTempUnitImg = rootView.findViewById(R.id.img_temp_unit);

        updateTempUnit();
        mTempUnitImg.setOnClickListener(this);
        clWidget.setOnClickListener(this);

        mWidgetBadge = rootView.findViewById(R.id.settings_widget_badge);
        mWidgetBadge.showBadge(Preferences.hasSetNewFunctionTip(mContext, "new_function_widget_item"));

        showMediaAnimation(rootView);

        // When this check returns true, the temperature unit row is hidden, though its image is
        // still set up above.
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)){
            ClTemperatureUnit.setVisibility(View.GONE);
        }
    }

    private ImageView mIvFinger;
    private TranslateAnimation mTranslateAnimation;
    /**
     * Counts finished slide passes, from 0 up to 4.
     */
    private int cyclesNum;
    private ObjectAnimator mFingerAlphaAnimator;
    /**
     * True only while setDemoChecked changes the recent switch, so onCheckedChanged can tell a
     * demo toggle from a user one.
     */
    private boolean mDemoToggling;
    /**
     * setChecked calls the checked listener before it returns, so the flag is already set when
     * onCheckedChanged sees the change.
     */
    private void setDemoChecked(boolean checked) {
        mDemoToggling = true;
        mRecentSwitch.setChecked(checked);
        mDemoToggling = false;
    }
    private void showMediaAnimation(View rootView) {
        mIvFinger = rootView.findViewById(R.id.iv_finger);
        // The hint runs at most once because its flag is cleared at once. It runs only while
        // recent media is off, since the demo leaves the switch off.
        boolean showAnimation= SettingsActivity.getShowMediaAnimation() && !SettingsActivity.getDisplayRecentMedia();
        if (showAnimation){
            SettingsActivity.setShowMediaAnimation(false);
            int splitRight = com.renrafen.lib.tools.ToolUtils.dp2px(mContext, 17f);
            int splitLeft = com.renrafen.lib.tools.ToolUtils.dp2px(mContext, -17f);
            int gapTwo = 500;
            int animationDuration = 400;

            // In right-to-left locales the slide is mirrored: leftDistance becomes dp2px of -17
            // instead of 17.
            int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
            boolean isRtl = layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL;
            int leftDistance = isRtl ? splitLeft : splitRight;

            // The 400 ms fade is used only after the last slide pass.
            mFingerAlphaAnimator = ObjectAnimator.ofFloat(mIvFinger, "alpha", 1f, 0f).setDuration(animationDuration);

            //向右平移动画
            mTranslateAnimation = new TranslateAnimation(0, leftDistance, 0, 0);
            mTranslateAnimation.setDuration(gapTwo);
            // setFillAfter keeps the finger at the end offset between passes, and each new pass
            // starts again from 0.
            mTranslateAnimation.setFillAfter(true);
            // The switch stays non-focusable for the length of the demo and is made focusable
            // again when the fade ends.
            mRecentSwitch.setFocusable(false);
            mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The switch turns on 200 ms into the 500 ms slide, so it flips while the
                    // finger is still moving.
                    mRecentSwitch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDemoChecked(true);
                        }
                    },200);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Trace: passes end with cyclesNum at 0, 1, 2 and 3, and each is incremented
                    // and followed by another pass. The fourth increment makes it 4, so the next
                    // startFingerAnimation takes the fade branch and no fifth slide starts.
                    if (cyclesNum < 4) {
                        cyclesNum++;
                        startFingerAnimation();
                    } else {
                        mRecentSwitch.setFocusable(true);
                        setDemoChecked(false);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            startFingerAnimation();
        }
    }

    private void startFingerAnimation() {
        // After four slide passes the finger fades instead of sliding again.
        if (cyclesNum == 4){
            mFingerAlphaAnimator.start();
            // The end listener turns the switch off again, as it was before the demo.
            mFingerAlphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDemoChecked(false);
                    mRecentSwitch.setFocusable(true);
                    mIvFinger.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
            return;
        }

        // Each pass waits 800 ms, sets the switch back to off, shows the finger and starts the
        // shared slide. The slide's listener then schedules the switch-on and the next pass.
        mRecentSwitch.postDelayed(new Runnable() {
            @Override
            public void run() {
                setDemoChecked(false);
                mIvFinger.setVisibility(View.VISIBLE);
                mIvFinger.startAnimation(mTranslateAnimation);
            }
        },800);
    }

    private void updateTempUnit() {
        if (isTempUnitC) {
            mTempUnitImg.setImageResource(R.drawable.temperature_unit_c);
        } else {
            mTempUnitImg.setImageResource(R.drawable.temperature_unit_f);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The context is wrapped before the fragment attaches, so resources come from the app
        // language setting.
        context = AppLanguageUtils.attachBaseContext(context);
        super.onAttach(context);
    }

    /**
     * Replaced whole on the main thread and never changed in place, so onClick sees either a
     * complete list or the empty initial one.
     */
    private List<LanguageBean> languageBeanList = new ArrayList<>();
    private void initData() {
        // The parse builds a local list and posts it to the main looper, so languageBeanList is
        // only assigned on the UI thread.
        AsyncTask.execute(() -> {
            XmlResourceParser parser = null;
            try {
                if (mContext == null) {return;}
                parser = mContext.getResources().getXml(R.xml.app_language);
                List<LanguageBean> loaded = new ArrayList<>();
                AttributeSet attributes = Xml.asAttributeSet(parser);
                int depth = parser.getDepth();
                while (true) {
                    int type = parser.next();
                    // The loop stops at the end of the document or at an end tag back at or above
                    // the starting depth. Events that are not language start tags are skipped.
                    if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (type == XmlPullParser.START_TAG && "language".equals(parser.getName())) {
                        TypedArray array = getActivity().obtainStyledAttributes(attributes, com.pririvo.R.styleable.Language);
                        LanguageBean languageBean = new LanguageBean();
                        // index 1: language name, index 0: language id
                        languageBean.setName(array.getString(1));
                        // A missing id falls back to 1.
                        languageBean.setLanguageId(array.getInt(0, 1));
                        loaded.add(languageBean);
                        // Each TypedArray is recycled as soon as its two values are read.
                        array.recycle();
                    }
                }
                new Handler(Looper.getMainLooper()).post(() -> languageBeanList = loaded);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // When the early return fires, parser is still null, so the close is skipped.
                if (parser != null) {
                    parser.close();
                }
            }
        });
    }

    private void openNotificationSettingActivity() {
        Intent intent = new Intent(DocumentsApplication.getInstance(), NotificationSettingActivity.class);
        // The intent is built from the application instance and carries FLAG_ACTIVITY_NEW_TASK,
        // with the extra "from" set to "setting".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from","setting");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switch clicks only log an event here. Their values are saved in onCheckedChanged, which
        // also runs for changes not made by a click.
        if (id == R.id.show_hide_switch) {
            SettingsActivity.logSettingEvent("fileHidden");
        } else if (id == R.id.show_recent_switch) {
            SettingsActivity.logSettingEvent("recentMedia");
        } else if (id == R.id.ll_notific_reminder) {
            SettingsActivity.logSettingEvent("pref_remind");
            openNotificationSettingActivity();
        }   else if (id == R.id.ll_language) {
            SettingsActivity.logSettingEvent("pref_language");
            // If the list has not loaded yet, the tap starts another load and shows nothing; a
            // later tap shows the dialog.
            if (languageBeanList != null && languageBeanList.size() > 0) {
                AppLanguageDialog dialog = new AppLanguageDialog(languageBeanList, getActivity());
                dialog.show();
            } else {
                initData();
            }
        } else if (id == R.id.ll_about) {
            SettingsActivity.logSettingEvent("pref_about");
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_widget) {
            // The badge is cleared both on screen and in preferences, so it stays hidden on later
            // views.
            if (mWidgetBadge.isShowing()) {
                mWidgetBadge.showBadge(false);
                Preferences.setHasNewFunctionTip(mContext, "new_function_widget_item", false);
            }
            WidgetFunctionActivity.launch(mContext, "setting");
        } else if (id == R.id.img_temp_unit) {
            // Example: a tap while in Celsius sets the flag to false, shows the F image and saves
            // false. NotificationUiService is then started with "update".
            isTempUnitC = !isTempUnitC;
            updateTempUnit();

            Preferences.setTempUnitIsC(mContext, isTempUnitC);

            NotificationUiService.start(mContext, "update");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.show_hide_switch) {
            // The hidden file setting is saved on every change, and the user property is set to
            // "open" or "close".
            FirebaseEvent.getInstance().updateUserProperty("settings_hidden_file", isChecked ? "open" : "close");
            SettingsActivity.setDisPlayFileHidden(isChecked);
        }else if (id == R.id.show_recent_switch && !mDemoToggling) {
            FirebaseEvent.getInstance().updateUserProperty("settings_recent_media", isChecked ? "open" : "close");
            SettingsActivity.setDisPlayRecentMedia(isChecked);
        }
    }
}
