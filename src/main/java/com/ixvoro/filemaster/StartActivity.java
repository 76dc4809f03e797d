/*
 * Runs the launch screen: on first open it asks the user to accept the privacy terms through a
 * checkbox and start button, then requests storage access and shows a preloaded interstitial,
 * while later launches go straight to a splash Lottie animation. When the animation ends or is
 * cancelled, the second interstitial loaded in initAd is shown if ready and the app is in the
 * foreground; otherwise, or when that ad closes, startMainLayout opens DocumentsActivity plus any
 * pending deep link and finishes. The Preferences flag read through getStartBtnVisible picks the
 * first-open or returning path and the ad unit, and clickPricaryBtnToDo clears it so later
 * launches take the returning path. A StartPresenter supplies remote config, deep-link and
 * language handling.
 */
package com.ixvoro.filemaster;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.appusage.AppUseInfo;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.tools.ToolUtils;
import com.ixvoro.filemaster.common.BaseCommonActivity;
import com.ixvoro.filemaster.misc.EventManager;
import com.ixvoro.filemaster.misc.SystemBarTintManager;
import com.ixvoro.filemaster.misc.Utils;
import com.ixvoro.filemaster.mvp.StartContract;
import com.ixvoro.filemaster.setting.SettingsActivity;
import com.ixvoro.filemaster.ui.dialog.IPrivacyDialogCallback;
import com.ixvoro.filemaster.ui.dialog.PrivacyPolicyDialog;
import com.pririvo.CleanApplication;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.AdCloseStartAnimEvent;
import com.pririvo.app.event.InitMainUIEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.ProcessStatusUtil;
import com.pririvo.constant.TrackEvent;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.permission.StoragePermission;
import com.pririvo.preference.BasePreference;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAd;
import com.lanbelor.ads.interstitial.base.AmberInterstitialAdListener;
import com.lanbelor.ads.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseCommonActivity implements PrivacyManager.IPrivacyDialogListener, StartContract.StartUI, CompoundButton.OnCheckedChangeListener {

    /**
     * String id of the interstitial unit chosen in initAd, sent as "ads_id" with every ad event
     * for that unit.
     */
    private String adUnid = "";
    private StartContract.Presenter mPresenter;
    private AmberInterstitialManager amberInterstitialManager;
    private AmberInterstitialAd amberInterstitialAd;
    private LottieAnimationView lottieAnimView;
    private View firstGroup;
    private CheckBox StartCheckBox;
    private TextView startPagePricary;
    private TextView firstStartTip;
    private TextView startBtn;
    private LottieAnimationView arrowsLottie;
    /**
     * Set in onCreate before initAd runs, because initAd uses it to force an ad request on first
     * open.
     */
    private boolean isFirstOpen;

    private boolean isFromFCM = false;
    private PrivacyPolicyDialog mPPDialog;
    /**
     * Becomes true only when the user accepts through the repeat privacy dialog, and is reported
     * as the dialog's dismiss status.
     */
    private boolean clickPricaryBtn = false;
    /**
     * Resource id of the first-open guide-page interstitial that AmberAds preloads in onCreate and
     * onPermissionFinished shows.
     */
    private int adUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initAd runs, since initAd asks it for a pending
        // deep-link intent to decide whether to load an ad.
        mPresenter = new StartPresenter(this);
        mPresenter.updateRemoteConfig();
        mPresenter.handleDeepLink(getIntent());
        mPresenter.judgeAliveFromIcon(getIntent());
        mPresenter.resetLanguage();
        // Read here, before initAd, because a push-notification launch skips the splash ad on
        // returning opens.
        isFromFCM = isFromFCM(getIntent());

        CleanApplication.setAliveStatus(true);
        // Posted before this activity registers with EventBus further down, so it does not receive
        // its own event; any already-registered StartActivity finishes in onEvent, leaving only
        // this one.
        EventBus.getDefault().post(new InitMainUIEvent());

        if (AppLanguageUtils.needUpdaateLanguage(StartActivity.this))
            AppLanguageUtils.changeAppLanguage(StartActivity.this,
                    AppLanguageUtils.getUserLocaleLanguage(this));

        if (Preferences.isGroupA(this)) {
            Log.d("userGroup", "GroupA");
        } else if (Preferences.isGroupB(this)) {
            Log.d("userGroup", "GroupB");
        } else if (Preferences.isGroupC(this)) {
            Log.d("userGroup", "GroupC");
        }

        setUpStatusBar();
        setContentView(R.layout.activity_start);
        AppUseInfo.getInstance().addOpenCount();

        startBtn = findViewById(R.id.startbtn);
        startPagePricary = findViewById(R.id.startpage_pricary);
        lottieAnimView = findViewById(R.id.lottie_anim_view);
        firstGroup = findViewById(R.id.firstGroup);

        // This unclickable background is replaced by changeBtnClickable a few lines below; whether
        // a tap proceeds is decided by canStartBtnClick inside the listener, not by the view's
        // clickability.
        startBtn.setBackgroundResource(R.drawable.bg_start_btn_shape_unclickable);
        StartCheckBox = findViewById(R.id.start_checkbox1);
        firstStartTip = findViewById(R.id.first_start_tip);
        arrowsLottie = findViewById(R.id.my_arrows);
        StartCheckBox.setOnCheckedChangeListener(this);

        startPagePricary.setText(createRightsText());
        startPagePricary.setMovementMethod(LinkMovementMethod.getInstance());

        intPrivcayTermsDialog();

        startBtn.setOnClickListener(view -> {
            if (canStartBtnClick()) {
                clickPricaryBtnToDo();
            } else {
                arrowsLottie.setVisibility(View.VISIBLE);
                arrowsLottie.loop(true);
                arrowsLottie.playAnimation();
                // The stored count is read before this tap is recorded by setCounts, so the
                // privacy dialog only appears once earlier invalid taps have pushed the count
                // above one, and it is not reopened while already showing.
                if (Preferences.getCounts(this, "start_click_invalid") > 1) {
                    if (mPPDialog != null && !mPPDialog.isShowing()) {
                        mPPDialog.show();
                    }

                }
                Preferences.setCounts(this, "start_click_invalid");
                TrackEvent.sendNewEvent(this, "start_click_invalid");
            }
        });

        changeBtnClickable();

        initLottie();
        adUnit = R.string.FM_GuidePage_1st_New;
        // The flag is true until the start button is accepted, so it selects the first-open layout
        // with the checkbox and preloads the first interstitial; otherwise the splash animation
        // starts at once.
        if (Preferences.getStartBtnVisible(this)) {
            isFirstOpen = true;
            firstGroup.setVisibility(View.VISIBLE);
            AmberAds.getInstance().initInterstitialAd(this, adUnit, false);
            EventManager.BaseEvent.logFirstOpen();
        } else {
            startLottie();
            EventManager.BaseEvent.logAppOpen();
        }

        long lastUpdate = CleanToolUtils.getAppLastUpdateTime(this);
        if (lastUpdate > 0) {
            TrackEvent.sendSensitivityEvent(this, "app_open", "last_update_timestamp", String.valueOf(lastUpdate));
        } else {
            TrackEvent.sendSensitivityEvent(this, "app_open");
        }

        initAd(this);

        TrackEvent.sendNewEvent(this, "splash_pv", "first", String.valueOf(Preferences.getStartBtnVisible(this)));

        EventBus.getDefault().register(this);

        // Preloads the home-page native ad against the application instance so the load is not
        // tied to this short-lived activity.
        AmberAds.getInstance().initBannerAndNativeAd(DocumentsApplication.getInstance(),
                R.string.FM_HomePage_New, false, R.layout.ad_layout_home_native);

    }

    private void intPrivcayTermsDialog() {
        // The dialog is built with the current locale's language code from the activity context
        // returned by getContext.
        String language = getContext().getResources().getConfiguration().locale.getLanguage();
        mPPDialog = new PrivacyPolicyDialog(this, this, language);
        mPPDialog.setPrivacyDialogListener(new IPrivacyDialogCallback() {
            @Override
            public void onClick() {
                clickPricaryBtn = true;
                StartCheckBox.setChecked(true);
                arrowsLottie.setVisibility(View.INVISIBLE);
                firstStartTip.setVisibility(View.INVISIBLE);
                clickPricaryBtnToDo();
            }
        });
        mPPDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TrackEvent.sendNewEvent(StartActivity.this, "repeatstart_popup_show", "status", String.valueOf(clickPricaryBtn));
            }
        });
    }


    /**
     * Shared by the start button and the privacy dialog; the privacy choice is written before it
     * is read back for the "start_click" event, and clearing the start-button flag makes the next
     * launch take the returning path. This activity still uses the ad unit initAd picked at
     * creation time.
     */
    private void clickPricaryBtnToDo() {
        setPrivacyPolicy();
        Preferences.setStartBtnVisible(this, false);

        boolean canDeleteFile = PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(this);
        TrackEvent.sendNewEvent(this, "start_click", "privacy_grant", canDeleteFile ? "agree" : "disagree");
        checkToGetStorgePermission(this);
    }

    /**
     * The splash animation plays once without looping; both its end and cancel callbacks lead
     * either to the splash interstitial or to the main screen, so the screen moves on whichever
     * way the animation stops.
     */
    private void initLottie() {
        lottieAnimView.setAnimation("start_output.json");
        lottieAnimView.setImageAssetsFolder("start_lottie_imgs/");
        lottieAnimView.setRepeatCount(0);
        lottieAnimView.loop(false);
        lottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Asks the manager to hand back its ad now, so a load still in progress does not
                // hold the flow; this step runs only on normal end, not on cancel.
                if (amberInterstitialManager != null) {
                    amberInterstitialManager.returnAdImmediately();
                }
                // The ad is shown only when loaded and the app is in the foreground; the
                // listener's onAdClose then opens the main screen, and without a ready ad the main
                // screen opens directly.
                if (amberInterstitialAd != null && amberInterstitialAd.isAdLoad() && ProcessStatusUtil.isForeground(StartActivity.this)) {
                    amberInterstitialAd.showAd(StartActivity.this);
                    TrackEvent.sendNewEvent(StartActivity.this, "ad_interstitial_show_client", "ads_id", adUnid);
                    TrackEvent.sendNewEvent(StartActivity.this, isFirstOpen ? "first_open_2nd_show_client" : "app_open_interstitial_show_client");
                } else {
                    startMainLayout();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (amberInterstitialAd != null && amberInterstitialAd.isAdLoad() && ProcessStatusUtil.isForeground(StartActivity.this)) {
                    amberInterstitialAd.showAd(StartActivity.this);
                    TrackEvent.sendNewEvent(StartActivity.this, "ad_interstitial_show_client", "ads_id", adUnid);
                    TrackEvent.sendNewEvent(StartActivity.this, isFirstOpen ? "first_open_2nd_show_client" : "app_open_interstitial_show_client");
                } else {
                    startMainLayout();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                TrackEvent.sendEvent(StartActivity.this, "launch_pv");
            }
        });
    }

    /**
     * Picks the guide-page second interstitial on first open and the start-page one otherwise,
     * builds the manager with a listener that reports each ad stage, and requests the ad only when
     * needed.
     */
    private void initAd(Context context) {
        int unitId = Preferences.getStartBtnVisible(context) ? R.string.FM_GuidePage_2st_New :
                R.string.FM_StartPage_New;
        adUnid = getString(unitId);
        // Effectively final copy of the unit id so the anonymous listener can capture it for the
        // "case" parameter.
        final String finalAdUnid = adUnid;
        amberInterstitialManager = new AmberInterstitialManager(this, getString(R.string.amber_ad_app_id),
                adUnid, new AmberInterstitialAdListener() {
            // One map reused by the error and loaded callbacks; each clears it first so values
            // from an earlier call do not leak into the next event.
            HashMap<String, String> hashMap = new HashMap<>(4);

            @Override
            public void onAdRequest(AmberInterstitialAd ad) {
            }

            @Override
            public void onError(String error) {
                hashMap.clear();
                hashMap.put("loaded", String.valueOf(false));
                hashMap.put("case", finalAdUnid);
                TrackEvent.sendEvent(context, "ad_interstitial_loaded", hashMap);
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd ad) {
                // Stored so the Lottie listener can show this ad when the splash animation
                // finishes.
                amberInterstitialAd = ad;
                String name = TrackEvent.getAdNameFormat(unitId);
                String typeName = TrackEvent.getAdTypeNameFormat(unitId, "_loaded");
                // Per-unit events are sent only when TrackEvent has a name for this unit id; the
                // "ad_interstitial_loaded" event below is sent either way.
                if (!TextUtils.isEmpty(name)) {
                    name += "_loaded";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ads_id", adUnid);
                    TrackEvent.sendNewEvent(context, name, params);
                    TrackEvent.sendNewEvent(context, typeName, params);
                }
                hashMap.clear();
                hashMap.put("loaded", String.valueOf(true));
                hashMap.put("case", finalAdUnid);
                TrackEvent.sendEvent(context, "ad_interstitial_loaded", hashMap);
            }

            @Override
            public void onAdClicked(AmberInterstitialAd ad) {
                String name = TrackEvent.getAdNameFormat(unitId);
                String typeName = TrackEvent.getAdTypeNameFormat(unitId, "_click");
                if (!TextUtils.isEmpty(name)) {
                    name += "_click";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ads_id", adUnid);
                    TrackEvent.sendNewEvent(context, name, params);
                    TrackEvent.sendNewEvent(context, typeName, params);
                }
                TrackEvent.sendEvent(context, "ad_interstitial_click", "case", finalAdUnid);
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd ad) {
                String name = TrackEvent.getAdNameFormat(unitId);
                String typeName = TrackEvent.getAdTypeNameFormat(unitId, "_show");
                if (!TextUtils.isEmpty(name)) {
                    name += "_show";
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ads_id", adUnid);
                    TrackEvent.sendNewEvent(context, name, params);
                    TrackEvent.sendNewEvent(context, typeName, params);
                }
                TrackEvent.sendEvent(context, "ad_interstitial_show", "case", finalAdUnid);
            }

            @Override
            public void onAdClose(AmberInterstitialAd ad) {
                // Closing the splash interstitial is the path that opens the main screen after an
                // ad was shown.
                startMainLayout();
            }
        });
        boolean hasDeepLink = mPresenter != null && mPresenter.getDeepLinkIntent() != null;
        // Loads when the launch came neither from a push message nor a deep link, or always on
        // first open. For example, isFromFCM true with isFirstOpen false gives !(true) || false,
        // which is false, so no ad is requested; with isFirstOpen true the result is true.
        boolean needLoadAd = !(isFromFCM || hasDeepLink) || isFirstOpen;
        Log.d("xzq", "NeedLoadAd: " + needLoadAd);
        if (needLoadAd) {
            // The scene follows the same first-open flag that chose unitId above, so the scene and
            // unit stay matched.
            String scene = Preferences.getStartBtnVisible(context) ? "first_open_2nd_interstitial" : "app_splash_interstitial";
            amberInterstitialManager.getMutableConf().setScene(scene);
            amberInterstitialManager.requestAd();
            String name = TrackEvent.getAdNameFormat(unitId);
            String typeName = TrackEvent.getAdTypeNameFormat(unitId, "_request");
            if (!TextUtils.isEmpty(name)) {
                name += "_request";
                HashMap<String, String> params = new HashMap<>();
                params.put("ads_id", adUnid);
                TrackEvent.sendNewEvent(context, name, params);
                TrackEvent.sendNewEvent(context, typeName, params);
            }
        }
    }

    /**
     * Hides every first-open view before playing, so the splash animation shows on its own.
     */
    private void startLottie() {
        firstGroup.setVisibility(View.GONE);
        firstStartTip.setVisibility(View.GONE);
        lottieAnimView.setVisibility(View.VISIBLE);
        lottieAnimView.playAnimation();
    }

    @Subscribe
    public void onAdCloseStartAnimEvent(AdCloseStartAnimEvent event) {
        // A "close" status starts the splash animation, which makes it the step after the
        // first-open interstitial has been dismissed.
        if (event.getAdStatus().equals("close")) {
            startLottie();
        }
    }

    public void setUpStatusBar() {
        int color = Utils.getStatusBarColor(SettingsActivity.getPrimaryColor(this));
        // Lollipop and later colour the status bar directly; KitKat lacks that call and uses the
        // tint manager instead.
        if (Utils.hasLollipop()) {
            getWindow().setStatusBarColor(color);
        } else if (Utils.hasKitKat()) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
        }

        if (Utils.hasMarshmallow()) {
            // On Marshmallow and later this asks for dark status-bar icons over the coloured bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Opens the main screen first and then any pending deep link on top of it, so returning from
     * the linked screen lands in the app.
     */
    private void startMainLayout() {
        try {
            startActivity(new Intent(this, DocumentsActivity.class));
            if (mPresenter != null) {
                Intent deeplinkIntent = mPresenter.getDeepLinkIntent();
                // Cleared before the link is started so the same deep link is not replayed on a
                // later pass.
                mPresenter.resetDeepLinkFunction();
                // Starting an intent no activity can handle would throw, so unresolvable links are
                // dropped.
                if (deeplinkIntent != null && deeplinkIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(deeplinkIntent);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkToGetStorgePermission(final Context context) {
        // On Android 11 and later the storage request is skipped entirely and the flow continues
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            onPermissionFinished();
            return;
        }
        if (StoragePermission.hasStoragePermission(context)) {
            Log.e("gtf", "checkToGetStorgePermission: " + adUnit);
            onPermissionFinished();
        } else {
            // Requests write and read storage with zero retry and rationale counts, so the user is
            // asked just once from here.
            PermissionsDog.getDefault().newChain(context).requestPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .maxRetryCount(0).showRationAutomic(false).maxRationCount(0)
                    .rationaleBundle(context.getString(R.string.permission_requested),
                            context.getString(R.string.permission_float_btn),
                            context.getString(android.R.string.cancel),
                            context.getString(R.string.clean_permission_description), 0)
                    .appSettingsBundle(context.getString(R.string.permission_requested),
                            context.getString(R.string.permission_float_btn),
                            context.getString(android.R.string.cancel),
                            context.getString(R.string.clean_permission_disable_description), 0).setFlags(0)
                    .callback(new PermissionCallbacks() {
                        @Override
                        public void onPermissionGranted(int requestCode, List<String> list, boolean isAllPermissionGranted) {
                            // The purchase-style permission event is sent once per install, and
                            // only when AppUseInfo reports no update.
                            if (!BasePreference.hasSentPermissionEvent(StartActivity.this)) {
                                AppUseInfo info = AppUseInfo.getInstance();
                                if (!info.hasUpdate(StartActivity.this)) {
                                    TrackEvent.sendNewEvent(StartActivity.this, "buyer_storageP_get");
                                    BasePreference.setPermissioned(StartActivity.this);
                                }
                            }
                            TrackEvent.sendNewEvent(context, "fileaccess_firststart", "success", String.valueOf(true));
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, List<String> permissions, List<String> permanentlyDeniedPermissions) {
                            TrackEvent.sendNewEvent(context, "fileaccess_firststart", "success", String.valueOf(false));
                        }

                        @Override
                        public void onFinishPermissionRequest(int requestCode) {
                            super.onFinishPermissionRequest(requestCode);
                            onPermissionFinished();
                        }

                    }).build().request();
        }
    }

    /**
     * Runs only when the AmberAds ad map exists; it shows the preloaded first-open interstitial
     * when present and in the foreground, or else starts the splash animation.
     */
    private void onPermissionFinished() {
        if (AmberAds.getInstance().amberInterstitialAdMap != null) {
            // Forces the preload for this unit to return what it has, so the map lookup below
            // reflects the current state rather than waiting on the load.
            AmberAds.getInstance().returnAdImmediately(adUnit);
            AmberInterstitialAd interstitialAd = AmberAds.getInstance().amberInterstitialAdMap.get(adUnit);
            if (interstitialAd != null && ProcessStatusUtil.isForeground(StartActivity.this)) {
                interstitialAd.showAd(StartActivity.this);
                // The first-open views are hidden behind the ad; the splash animation then starts
                // from onAdCloseStartAnimEvent when a "close" event arrives.
                firstGroup.setVisibility(View.GONE);
                TrackEvent.sendNewEvent(StartActivity.this, "ad_interstitial_show_client", "ads_id", getString(adUnit));
                TrackEvent.sendNewEvent(StartActivity.this, "first_open_1st_interstitial_show_client");
            } else {
                startLottie();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so the launch screen cannot be dismissed mid-flow; other keys reach the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the agree status
     */
    private void setPrivacyPolicy() {
        // Only ever sets agreement to true and never clears a stored choice.
        if (PrivacyManager.getInstance().getPrivacyLevel(this) >= 2) {
            // At privacy level 2 or above, agree only if the user has not refused
            if(!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)){
                PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
            }
        } else {
            // Lower levels: agree by default
            PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
        }
    }

    /**
     * Builds one line of agreement text with the privacy and terms phrases turned into blue,
     * underlined links that open their description dialogs.
     */
    private SpannableStringBuilder createRightsText() {
        String strAgree = getString(R.string.first_right_text1);
        String strPrivacy = getString(R.string.about_rights_2);
        String strAnd = getString(R.string.about_rights_3);
        String strTerms = getString(R.string.about_rights_4);

        // Pieces are joined by single spaces, so with no earlier match the privacy link starts at
        // strAgree.length() + 1; a 10-character first phrase puts it at index 11.
        String aboutRightsText = strAgree + " " + strPrivacy + " " + strAnd + " " + strTerms + " ";
        SpannableStringBuilder style = new SpannableStringBuilder(aboutRightsText);
        // indexOf finds the first match, so if a link phrase also occurs earlier in the text, the
        // span lands on that earlier occurrence.
        int startIndex = aboutRightsText.indexOf(strPrivacy);
        int termsIndex = aboutRightsText.indexOf(strTerms);
        // Set a hyperlink to Privacy Policy
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onPrivacyClick(view);
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }
        }, startIndex, startIndex + strPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Set the hyperlink of the Terms of Service
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onTermsClick(view);
                if (view instanceof TextView) {
                    ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.about_text_color_blue));
                ds.setUnderlineText(true);
            }
        }, termsIndex, termsIndex + strTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    /**
     * Opens the terms description through PrivacyManager, with this activity as the dialog
     * listener.
     */
    public void onTermsClick(View view) {
        PrivacyManager.getInstance().showDescOfTermsDialog(this, this);
    }

    /**
     * Opens the privacy description through PrivacyManager, with this activity as the dialog
     * listener.
     */
    public void onPrivacyClick(View view) {
        PrivacyManager.getInstance().showDescOfPrivacyDialog(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so EventBus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void attachPresenter(StartContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onDismissed(int type, int status) {
    }

    @Override
    public void onShow() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before the activity uses it, so
        // resources load in that language.
        newBase = AppLanguageUtils.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changeBtnClickable();
        if (!isChecked) {
            firstStartTip.setVisibility(View.VISIBLE);
        } else {
            arrowsLottie.setVisibility(View.INVISIBLE);
            firstStartTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The start-button listener allows the flow only when the agreement checkbox is ticked.
     */
    private boolean canStartBtnClick() {
        if (StartCheckBox.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Gives the button its active background and a 3dp elevation converted to pixels.
     */
    private void changeBtnClickable() {
        startBtn.setClickable(true);
        startBtn.setElevation(ToolUtils.dp2px(this, 3.0F));
        startBtn.setBackgroundResource(R.drawable.bg_start_btn_shape);
    }

    private void btnClickableChanged() {
        startBtn.setBackgroundResource(R.drawable.bg_start_btn_shape);
        firstStartTip.setVisibility(View.INVISIBLE);
    }

    /**
     * A launcher intent whose extras hold "google.message_id" is treated as opened from a Firebase
     * Cloud Messaging notification, and that launch is tracked before returning true.
     */
    private boolean isFromFCM(Intent intent) {
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.keySet() != null) {
                if (extras.keySet().contains("google.message_id")) {
                    TrackEvent.sendNewEvent(this, "dev_fcm_app_open");
                    return true;
                }
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InitMainUIEvent event) {
        finish();
    }
}
