/*
 * Shows the screen that follows a finished tool run and picks its content from an integer tool
 * type passed in the fragment arguments. launchResultPage packs the type, a size text, the entry
 * origin, a start time and an ad flag into a Bundle. onViewCreated then builds the presenter,
 * reads those arguments and sends tracking events, binds the views and calls the Preferences
 * setters for the finished tool, and last tries to insert a native ad. Cards for the other tools
 * link to them; a card is hidden when its tool ran in the last five minutes, and a fallback panel
 * appears when all five are hidden. Clicking a card starts that tool and finishes the host
 * activity.
 */
package com.pririvo.mvp.ui.activity.finishguide;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.renrafen.lib.appusage.AppUseInfo;
import com.pririvo.R;
import com.pririvo.app.ad.AmberAds;
import com.pririvo.app.event.FinishGuideFinishEvent;
import com.pririvo.app.event.FinishPageShowEvent;
import com.pririvo.app.event.ShowFinishDialogEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.FcmTopicUtils;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.fragment.BaseFragment;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.hiboard.utils.ToastUtils;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.rating.RatingUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UnknownFormatConversionException;

import org.greenrobot.eventbus.EventBus;

/**
 * Handed to FinishPresenter as its view in onViewCreated; the presenter also fills the battery
 * card's description TextView.
 */
public class ResultPageFragment  extends BaseFragment
        implements View.OnClickListener, FinishGuideContract.View{

    /**
     * Bundle keys shared by launchResultPage, which writes the arguments, and initData, which
     * reads them back.
     */
    private static final String CANSHOW_NATIVEAD = "can_show_native_ad";
    public static final String COME_FROM = "COME_FROM";
    private static final String SHOWAD = "showad";
    private static final String TYPE = "type";

    private static final String SIZE = "size";
    //功能完成后不再推荐该功能的时间(分钟)
    public static final int NOT_RECOMMAND_TIME = 5;
    /**
     * Tool type codes carried in the TYPE argument. They select titles, ad units, tracking names
     * and which card is hidden; NOTIFICATION_CLEAN, BIG_FILE and SIMILAR_PHOTOS get no ad unit
     * mapping.
     */
    public static final int CLEAN = 0;
    public static final int PHONE_BOOST = 1;
    public static final int BATTERY_SAVER = 2;
    public static final int SECURITY = 3;
    public static final int CPU_COOL = 4;
    public static final int NOTIFICATION_CLEAN = 5;
    public static final int BIG_FILE = 6;
    public static final int SIMILAR_PHOTOS = 7;


    private TextView title1;
    private TextView title2;
    private TextView titlebar;

    private ConstraintLayout storageCleaner;
    private ConstraintLayout memoryBoost;
    private ConstraintLayout virusScan;
    private ConstraintLayout batterySaver;
    private ConstraintLayout cpuCooler;
    private ConstraintLayout notificationCleaner;

    /**
     * Assigned per tool type in initView's switch.
     */
    private  String destoryEventName;

    private FrameLayout adFrame;

    private TextView freeUp;
    private TextView boostNow;
    private TextView virusScanTv;
    private TextView checkNow;
    private TextView coolNow;

    private TextView mCleanDesTv;
    private TextView mBoostDesTv;
    private TextView mBatterDesTv;
    private TextView mCpuCoolerDesTv;
    private TextView mVirusDesTv;

    /**
     * Click-tracking payload reused across clicks; onClick clears it first so keys from an earlier
     * click never leak into the next event.
     */
    private Map<String, String> hashMap = new HashMap<>();

    private ImageView back;

    /**
     * The field default 0 equals CLEAN, so with no arguments Bundle at all the page behaves as a
     * clean result. With a Bundle that lacks the key, initData sets -1, which matches no switch
     * case in this class.
     */
    private int type;
    /**
     * Display text put in front of the title suffix, for example "25MB" followed by the
     * junk-cleaned string; for NOTIFICATION_CLEAN it is also parsed as a message count.
     */
    private String size;

    // for ad 广告
    private FinishPresenter mPresenter;
    private ConstraintLayout mAdLayout;
    /**
     * Set only after an ad view has been obtained, so showNativeAd inserts and reports at most one
     * ad per fragment instance.
     */
    private boolean hasShowNativeAd;
    /**
     * String resource id of the ad unit name, set by showNativeAd. It stays 0 for types without a
     * mapping and is passed to destroyBannerAdManager in onDestroy.
     */
    private int adUnId = 0;
    /**
     * Ad function label set by showNativeAd; onClick also sends it as "function", and it stays
     * null for types without an ad mapping.
     */
    private String from;
    //结果页进入app的来源
    private String comeFrom;
    private long processStartTime;
    /**
     * Defaults to true when the arguments lack the key.
     */
    private boolean canShowNativeAd;

    private boolean isWillShowAd = false;
    /**
     * Creates the fragment with its arguments and replaces whatever is in containerID.
     * commitAllowingStateLoss lets the transaction run even after the host has saved its state, at
     * the cost of being dropped if that state is restored.
     */
    public static void launchResultPage(FragmentManager fragmentManager, int containerID, int type, String size, String comeFrom,
                                          long processStartTime, boolean canShowNativeAd) {
        ResultPageFragment fragment = new ResultPageFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(SIZE, size);
        args.putBoolean(CANSHOW_NATIVEAD, canShowNativeAd);
        args.putString(COME_FROM, comeFrom);
        // This literal key must match the one initData reads, since it has no constant.
        args.putLong("come_start_time", processStartTime);
        fragment.setArguments(args);
        fragmentManager.beginTransaction().replace(containerID, fragment).commitAllowingStateLoss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_finish_guide,container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter has to exist before initData and initView run, because initData calls
        // updateFinishCountEvent and updateDesInfo calls getBatteryApps on it.
        mPresenter = new FinishPresenter(getActivity(), this);
        initData();
        // initView needs type and size from initData, and showNativeAd needs mAdLayout and adFrame
        // from initView, so these calls must keep this order.
        initView(view);

        showNativeAd();
        FcmTopicUtils.updateFunctionTimes(mContext);
        FcmTopicUtils.updateFunctionPeriod(mContext);
    }


    /**
     * Reads the launch arguments and sends the result-shown and finish-count events only when a
     * Bundle exists. The page-view logic in dealEvent and the latest-result timestamp run in every
     * case.
     */
    private void initData(){
        Bundle data = getArguments();
        if (data != null){
            type = data.getInt(TYPE, -1);
            size = data.getString(SIZE);
            comeFrom = data.getString(COME_FROM);
            processStartTime = data.getLong("come_start_time", 0);
            canShowNativeAd = data.getBoolean(CANSHOW_NATIVEAD, true);
            isWillShowAd = data.getBoolean(SHOWAD, false);
            // Called after type and comeFrom are read, since the event is built from both.
            sendNewResultEvent();
            mPresenter.updateFinishCountEvent(mContext);
        }
        dealEvent();
        long now = System.currentTimeMillis();
        // The same millisecond value is stored and passed to the topic subscription, so both agree
        // on the time.
        Preferences.putLong(mContext, "latest_result_time", now);
        FcmTopicUtils.subLatestResultDateTopic(mContext, now);

    }

    /**
     * Sends the page-view event, then a one-time first-result event. That event fires only while
     * the show-result flag is unset and AppUseInfo reports no update, and setting the flag keeps
     * it from firing again. It then enables rating for the current session and posts
     * ShowFinishDialogEvent to any EventBus subscribers.
     */
    private void dealEvent(){
        //上报进入这个页面的事件
        sendPvEvent();
        if(!Preferences.hasShowResult(mContext) && !AppUseInfo.getInstance().hasUpdate(mContext)){
            TrackEvent.sendNewEvent(mContext, "buyer_result_1time");
            Preferences.setShowResult(mContext);
        }
        RatingUtils.getInstance().setCurrentShouldShowRating(true);
        EventBus.getDefault().post(new ShowFinishDialogEvent());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True only when the NPS rating flag is false, the active span exceeds one day and the finish
     * count is above 3; for example, a count of 4 passes and 3 fails.
     */
    private boolean hasShowDialog() {
        return !Preferences.getBoolean(mContext, "KEY_SHOULD_SHOW_NPS_RATING", false)
                && hasFitActivieOneDay()
                && Preferences.getFinishCounts(mContext) > 3;
    }

    /**
     * 判断用户是否适合在活跃一天中弹框评分
     */
    private boolean hasFitActivieOneDay() {
        // 86,400,000 = 24 × 60 × 60 × 1000, one day in milliseconds, so the two active times are
        // compared as millisecond values.
        long active_aday = 86400000;
        return AppUseInfo.getInstance().getLastActiveTime() - AppUseInfo.getInstance().getFirstActiveTime()
                > active_aday;
    }

    /**
     * Only the five tool types map to a page-view name; for any other type, or when the formatted
     * origin is empty, nothing is sent.
     */
    private void sendPvEvent(){
        String event = "";
        if(type == CLEAN){
            event = "clean_result_pv";
        }else if(type == PHONE_BOOST){
            event = "boost_result_pv";
        }else if(type == BATTERY_SAVER){
            event = "saver_result_pv";
        } else if(type == CPU_COOL){
            event = "cooler_result_pv";
        } else if(type == SECURITY){
            event = "security_result_pv";
        }
        String from = TrackEvent.getFromWhereFormat(comeFrom);
        if(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(event)) {
            Map<String, String> map = new HashMap<>();
            map.put("from", from);
            TrackEvent.sendNewEvent(mContext, event, map);
        }
    }
    /**
     * Sent every time with the function type and origin that TrackEvent derives from comeFrom.
     * When comeFrom is "result", the value onClick passes as come_from, the origin is replaced
     * with the current tool's name. Types outside the five listed keep the derived origin.
     */
    private void sendNewResultEvent() {
        String type2 = TrackEvent.getResultFunctionType(comeFrom);
        String from2 = TrackEvent.getResultFunctionFrom(comeFrom);
        if (TextUtils.equals(comeFrom, "result")) {
            if (type == CLEAN) {
                from2 = "clean";
            } else if (type == PHONE_BOOST) {
                from2 = "boost";
            } else if (type == BATTERY_SAVER) {
                from2 = "saver";
            } else if (type == CPU_COOL) {
                from2 = "cpu";
            } else if (type == SECURITY) {
                from2 = "security";
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("from", from2);
        map.put("type", type2);
        TrackEvent.sendNewEvent(mContext, "resultpage_show", map);
    }

    /**
     * Picks a description string and an optional highlighted value for one card. With a value, des
     * is used as a format string and the value is drawn in #E85454; without one, des is shown as
     * plain text. The battery case delegates to the presenter and leaves des null, so the final
     * block changes nothing for it.
     */
    private void updateDesInfo(int type, final TextView textView) {
        String des = null;
        String value = null;
        switch (type) {
            case CLEAN:
                des = getString(R.string.finishpage_clean_des);
                break;
            case PHONE_BOOST:
                // The stored boost time is compared with now in seconds and the limit is
                // inclusive. Boosted 200 s ago gives 200 <= 300, which shows the
                // within-five-minutes text; a stored time of 0 never counts.
                boolean hasBoostedWithinFiveMinute = (Preferences.getBoostTime(mContext) > 0)
                        && (System.currentTimeMillis() / 1000 - Preferences.getBoostTime(mContext) <= NOT_RECOMMAND_TIME * 60);
                int memPercent = CleanToolUtils.memoryPercentNumber(mContext);
                if (hasBoostedWithinFiveMinute) {
                    des = getString(R.string.boost_within_5min);
                } else if (memPercent >= 10) {
                    try {
                        // Formatting with the default locale can render native digits; if
                        // formatting throws, plain concatenation is used instead.
                        value = String.format(Locale.getDefault(), "%d", memPercent) + "%";
                    } catch (Exception e) {
                        value = memPercent + "%";
                    }
                    des = getString(R.string.finishpage_boost_des);
                } else {
                    des = getString(R.string.boost_zero_des);
                }
                break;
            case BATTERY_SAVER:
                mPresenter.getBatteryApps(textView);
                break;
            case SECURITY:
                // Counts whole days since the last scan, or since install when no scan time is
                // stored (0). Both stored times are subtracted from now in seconds, and 0 or fewer
                // days shows the generic scan tip.
                long cacheTime = Preferences.getSecurityTime(mContext);
                int days;
                long now = System.currentTimeMillis();
                if (cacheTime == 0) {
                    // Casting after the division truncates toward zero, so less than one full day
                    // counts as 0 days.
                    int installDays = (int) ((now / 1000 - Preferences.getInstalledTime(mContext)) / Constants.ONEDAY);
                    days = installDays;
                } else {
                    int updateDays = (int) ((now / 1000 - Preferences.getSecurityTime(mContext)) / Constants.ONEDAY);
                    days = updateDays;
                }
                if (days <= 0) {
                    des = getString(R.string.virus_scan_tip);
                } else if (days == 1) {
                    // Exactly one day uses the singular day suffix; 2 or more days use the plural
                    // one, for example 3 plus that string.
                    value = days + getString(R.string.mine_clean_day_tip3);
                    des = getString(R.string.finishpage_security_des);
                } else {
                    value = days + getString(R.string.mine_clean_day_tip2);
                    des = getString(R.string.finishpage_security_des);
                }
                break;
            case CPU_COOL:
                long previousTime = Preferences.getCpuTime(mContext);
                // 300 seconds here equals NOT_RECOMMAND_TIME * 60.
                boolean hasScanedFiveMinute = (previousTime> 0) && (System.currentTimeMillis() / 1000 - previousTime <= 300);
                if(hasScanedFiveMinute){

                    des = mContext.getString(R.string.finishpage_cpu_zero_des);
                }else{

                    float temperature = CleanToolUtils.getCpuTemperature();
                    // An invalid sensor reading falls back to the zero description, so no value is
                    // highlighted.
                    if (CleanToolUtils.isTemperatureValid(temperature)) {
                        value = Preferences.getCurrentCpuTemp(mContext, temperature);
                        des = getString(R.string.finishpage_cpu_des);
                    } else {
                        des = getString(R.string.finishpage_cpu_zero_des);
                    }
                }

                break;
            default:
                break;
        }
        // Leaves the layout's text alone when no description was chosen or the view is missing.
        if (!TextUtils.isEmpty(des) && textView != null) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    // If des holds a conversion String.format cannot parse, the exception is
                    // caught and the card keeps its previous text.
                    CleanToolUtils.stringInterceptionChangeTypeface(textView, String.format(des, value),
                            value, "#E85454");
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            } else {
                textView.setText(des);
            }
        }
    }

    /**
     * Removes the inserted ad view before clearing the cached native ads and releasing the banner
     * manager for adUnId. FinishGuideFinishEvent is posted only while no evaluation dialog has
     * been shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adFrame!=null && adFrame.getChildCount()>0){

            adFrame.removeAllViews();
        }
        AmberAds.getInstance().cleanNativeCacheAd();
        AmberAds.getInstance().destroyBannerAdManager(adUnId);
        if(!Preferences.hasShowEvaluationDialog(mContext)){

            EventBus.getDefault().post(new FinishGuideFinishEvent());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 显示原生广告
     */
    private void showNativeAd() {
        // Maps the type to an ad unit and function label, then asks for a native ad only when
        // canShowNativeAd allows it. A null view means no ad is shown and hasShowNativeAd stays
        // false. The frame is filled only when empty, so a view is never added twice, and any
        // exception is swallowed so the page still appears without an ad.
        if (!hasShowNativeAd) {
            // APP 扫描完成页  原生广告
            switch (type){
                case CLEAN:
                    adUnId = R.string.FM_Clean_Result_Native_New;
                    from = "junk";
                    break;
                case PHONE_BOOST:
                    adUnId = R.string.FM_Boost_Result_Native_New;
                    from = "boost";
                    break;
                case BATTERY_SAVER:
                    adUnId = R.string.FM_Saver_Result_Native_New;
                    from = "battery";
                    break;
                case SECURITY:
                    adUnId = R.string.FM_Security_Result_Native_New;
                    from = "security";
                    break;
                case CPU_COOL:
                    adUnId = R.string.FM_CPU_Result_Native_New;
                    from = "cpu";
                    break;

                case NOTIFICATION_CLEAN:
                    break;
                case BIG_FILE:
                    break;
                case SIMILAR_PHOTOS:
                    break;
                default:
                    break;
            }
            if(canShowNativeAd) {
                try {
                    View mNativeView = AmberAds.getInstance().getNativeBannerAd(mContext, adUnId);
                    if (mNativeView != null) {
                        mAdLayout.setVisibility(View.VISIBLE);
                        if (adFrame.getChildCount() == 0) {
                            adFrame.addView(mNativeView);
                        }
                        // The ad unit's resource string is used as the tracked ad id.
                        String name = getResources().getString(adUnId);
                        TrackEvent.sendSensitivityEvent(mContext, "ad_native_show",
                                "case", name);
                        TrackEvent.sendNewEvent(mContext, "ad_native_show_client", "ads_id", name);
                        sendAdShowEvent();

                        hasShowNativeAd = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the type to an ad-shown event name; the event is sent only when both the name and
     * comeFrom are non-empty.
     */
    private void sendAdShowEvent(){
        String event = null;
        switch (type){
            case CLEAN:
                event = "clean_native_show2";
                break;
            case PHONE_BOOST:
                event = "boost_native_show2";
                break;
            case BATTERY_SAVER:
                event = "saver_native_show2";
                break;
            case SECURITY:
                event = "security_native_show2";
                break;
            case CPU_COOL:
                event = "cooler_native_show2";
                break;
            case NOTIFICATION_CLEAN:
                event = "notification_native_show";
                break;
            case BIG_FILE:
                event = "big_file_native_show";
                break;
            case SIMILAR_PHOTOS:
                event = "duplicate_photos_native_show";
                break;
        }
        if(!TextUtils.isEmpty(event)&& !TextUtils.isEmpty(comeFrom)){
            TrackEvent.sendSensitivityEvent(mContext, event, "from", comeFrom);
        }
    }

    /**
     * Binds views and listeners, then runs the type switch. The switch calls the tool's time and
     * count setters and hides its own card before the five-minute checks below. It then settles
     * card visibility, the fallback panel and the card texts.
     */
    private void initView(View view){
        back = view.findViewById(R.id.iv_back);
        titlebar = view.findViewById(R.id.tv_titlebar);
        title1 = view.findViewById(R.id.tv_optimized);
        title2 = view.findViewById(R.id.tv_battery_statement);

        storageCleaner = view.findViewById(R.id.cl_storage_cleaner);
        memoryBoost = view.findViewById(R.id.cl_memory_boost);
        virusScan = view.findViewById(R.id.cl_virus_scan);
        batterySaver = view.findViewById(R.id.cl_battery_saver);
        cpuCooler = view.findViewById(R.id.cl_cpu_cooler);
        notificationCleaner = view.findViewById(R.id.cl_notification_cleaner);
        notificationCleaner.setVisibility(View.GONE);//先隐藏
        storageCleaner.setOnClickListener(this);
        memoryBoost.setOnClickListener(this);
        virusScan.setOnClickListener(this);
        batterySaver.setOnClickListener(this);
        cpuCooler.setOnClickListener(this);
        notificationCleaner.setOnClickListener(this);
        // for ad
        adFrame = view.findViewById(R.id.ad_native_finish_activity);
        freeUp = view.findViewById(R.id.btn_skip);
        boostNow = view.findViewById(R.id.btn_skip2);
        virusScanTv = view.findViewById(R.id.btn_skip3);
        checkNow = view.findViewById(R.id.btn_skip4);
        coolNow = view.findViewById(R.id.btn_skip5);

        mCleanDesTv = view.findViewById(R.id.tv_clean_statement);
        mBoostDesTv = view.findViewById(R.id.tv_boost_statement);
        mBatterDesTv = view.findViewById(R.id.tv_battery_statement1);
        mCpuCoolerDesTv = view.findViewById(R.id.tv_cpucool_statement);
        mVirusDesTv = view.findViewById(R.id.tv_virus_statement);
        // APP 扫描完成页
        mAdLayout = view.findViewById(R.id.ad_native_layout);

        freeUp.setOnClickListener(this);
        boostNow.setOnClickListener(this);
        virusScanTv.setOnClickListener(this);
        checkNow.setOnClickListener(this);
        coolNow.setOnClickListener(this);

        // The back arrow goes through onBack(false), so the host's normal back handling runs
        // instead of a direct finish.
        back.setOnClickListener((v) ->{onBack(false);});

        TextView others = view.findViewById(R.id.tv_battery_statement_no_recommend);

        switch (type){
            case CLEAN:
                Preferences.setCleanTime(mContext);
                Preferences.setCleanCounts(mContext);
                destoryEventName = "clean_page_destroy";
                titlebar.setText(R.string.clean);
                storageCleaner.setVisibility(View.GONE);
                // For example, size "25MB" gives "25MB " followed by the junk-cleaned string.
                title2.setText(size + " " + getResources().getString(R.string.junk_cleaned));
                // Read-increment-write of a per-tool usage counter, starting from 0 when the key
                // is absent.
                Preferences.putInt(mContext,"function_times_clean",
                        Preferences.getInt(mContext,"function_times_clean" ,0)+1 );
                NotificationUiService.start(mContext, "update",
                        "junk", false);
                break;
            case PHONE_BOOST:
                Preferences.setBoostCounts(mContext);
                Preferences.setBoostTime(mContext);
                destoryEventName = "boost_page_destroy";
                titlebar.setText(R.string.custom_screen_boost);
                memoryBoost.setVisibility(View.GONE);
                title2.setText(R.string.experience_more_smoothly);
                Preferences.putInt(mContext,"function_times_boost",
                        Preferences.getInt(mContext,"function_times_boost",0)+1) ;
                NotificationUiService.start(mContext, "update",
                        "boost", false);
                EventBus.getDefault().post(new FinishPageShowEvent());
                break;
            case BATTERY_SAVER:
                destoryEventName = "saver_page_destroy";
                Preferences.setBatteryCounts(mContext);
                Preferences.setBatteryTime(mContext);
                titlebar.setText(R.string.hiboard_out_item_battery);
                batterySaver.setVisibility(View.GONE);
                title2.setText(R.string.battery_consumption_slowing_down);
                Preferences.putInt(mContext,"function_times_battery",
                        Preferences.getInt(mContext,"function_times_battery",0)+1) ;
                NotificationUiService.start(mContext, "update",
                        "battery", false);
                EventBus.getDefault().post(new FinishPageShowEvent());
                break;
            case SECURITY:
                Preferences.setSecurityTime(mContext);
                Preferences.setSecurityCounts(mContext);
                destoryEventName = "security_page_destroy";
                titlebar.setText(R.string.security);
                virusScan.setVisibility(View.GONE);
                title1.setText(R.string.safe);
                title2.setText(getResources().getString(R.string.security_finish));
                Preferences.putInt(mContext,"function_times_security",
                        Preferences.getInt(mContext,"function_times_security",0)+1) ;
                EventBus.getDefault().post(new FinishPageShowEvent());
                break;
            case CPU_COOL:
                Preferences.setCpuTime( mContext);
                Preferences.setCpuCounts(mContext);
                destoryEventName = "cooler_page_destroy";
                titlebar.setText(R.string.cpu);
                cpuCooler.setVisibility(View.GONE);
                title2.setText(R.string.cpu_is_cooling_down);
                Preferences.putInt(mContext,"function_times_cpu",
                        Preferences.getInt(mContext,"function_times_cpu",0)+1) ;
                NotificationUiService.start(mContext, "update",
                        "cpu", false);
                EventBus.getDefault().post(new FinishPageShowEvent());
                break;

            // Sets no title bar text and hides the storage card. A size above 1 takes the plural
            // unit and "1" or "0" take the singular, while a null or non-numeric size throws
            // inside parseInt and falls back to the plural.
            case NOTIFICATION_CLEAN:
                destoryEventName = "notification_page_destroy";
                storageCleaner.setVisibility(View.GONE);
                Resources resources = getResources();
                String value;
                try {
                    int count = Integer.parseInt(size);
                    if (count > 1) {
                        value = resources.getString(R.string.unit_messages);
                    } else {
                        value = resources.getString(R.string.unit_message);
                    }
                } catch (Exception e) {
                    value = resources.getString(R.string.unit_messages);
                }
                // Notification clean increments the same counter key as the junk clean case.
                Preferences.putInt(mContext,"function_times_clean",
                        Preferences.getInt(mContext,"function_times_clean" ,0)+1 );
                title2.setText(size
                        + " "
                        + value + " "
                        + resources.getString(R.string.cleaned));
                break;


            // Big-file and similar-photo results set only titles and hide no card of their own
            // here.
            case BIG_FILE:
                destoryEventName = "bigfile_page_destroy";
                titlebar.setText(R.string.clean);
                title2.setText(size + " " + getResources().getString(R.string.space_saved));
                break;

            case SIMILAR_PHOTOS:
                destoryEventName = "similar_photo_destroy";
                titlebar.setText(R.string.clean);
                title2.setText(size + " " + getResources().getString(R.string.space_saved));
                break;
        }
        // The fallback panel repeats the final title text so it shows the same result line.
        others.setText(title2.getText());
        RelativeLayout scrollView_noRecommend = view.findViewById(R.id.rl_layout_no_recommend);
        view.findViewById(R.id.iv_back_no_recommend).setOnClickListener((v) ->{onBack(false);});
        view.findViewById(R.id.tv_back_to_home_page).setOnClickListener((v) ->{onBack(false);});
        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the cards beneath.
        scrollView_noRecommend.setOnClickListener((v) ->{});

        // now is in seconds. Each check hides a card when that tool's stored time is under 300 s
        // old and its count is non-zero; a battery run 120 s ago with count 2 gives 120 < 300, so
        // the card is hidden.
        long now = System.currentTimeMillis() / 1000;
        if (now - Preferences.getBatteryTime(mContext) < NOT_RECOMMAND_TIME * 60 && (Preferences.getBatteryCounts(mContext)!=0)) {
            batterySaver.setVisibility(View.GONE);
        }


        if((now - Preferences.getBoostTime(mContext) < NOT_RECOMMAND_TIME * 60) && ((Preferences.getBoostCounts(mContext)!=0)) ){
            memoryBoost.setVisibility(View.GONE);

        }


        if((now - Preferences.getSecurityTime(mContext) < NOT_RECOMMAND_TIME * 60) && ((Preferences.getSecurityCounts(mContext) !=0))){
            virusScan.setVisibility(View.GONE);
        }

        if ((now - Preferences.getCleanTime(mContext) < NOT_RECOMMAND_TIME * 60) && ((Preferences.getCleanCounts(mContext)!=0))) {

            storageCleaner.setVisibility(View.GONE);
        }


        if ((now - Preferences.getCpuTime(mContext) < NOT_RECOMMAND_TIME * 60)&& (Preferences.getCpuCounts(mContext)!=0)) {

            cpuCooler.setVisibility(View.GONE);
        }
        if (!SystemUtils.isNotificationServiceEnabled(mContext)) {
            notificationCleaner.setVisibility(View.GONE);
        }else{

            notificationCleaner.setVisibility(View.GONE);
        }

        //满足合规安装版本时隐藏CPU降温和省电入口
        if (CleanToolUtils.isInstallVerOverCompliance(mContext)){
            cpuCooler.setVisibility(View.GONE);
            batterySaver.setVisibility(View.GONE);
        }

        //判断如果剩余功能都不可用了,显示一条文案
        if ((cpuCooler.getVisibility() == View.GONE)
                && (storageCleaner.getVisibility() == View.GONE)
                && (virusScan.getVisibility() == View.GONE)
                && (memoryBoost.getVisibility() == View.GONE)
                && (batterySaver.getVisibility() == View.GONE)) {

            // The panel's back and home buttons were wired above, so the user can still leave when
            // no card is offered.
            scrollView_noRecommend.setVisibility(View.VISIBLE);
        }else{
            scrollView_noRecommend.setVisibility(View.GONE);
        }

        // Descriptions are filled for all five cards whatever their visibility; the battery text
        // comes from the presenter.
        updateDesInfo(CLEAN, mCleanDesTv);
        updateDesInfo(PHONE_BOOST, mBoostDesTv);
        updateDesInfo(CPU_COOL, mCpuCoolerDesTv);
        updateDesInfo(BATTERY_SAVER, mBatterDesTv);
        updateDesInfo(SECURITY, mVirusDesTv);

        // Button labels are set in code, replacing any text from the layout.
        freeUp.setText(getString(R.string.finishpage_action_clean));
        boostNow.setText(getString(R.string.finishpage_action_boost));
        virusScanTv.setText(getString(R.string.finishpage_action_scan));
        checkNow.setText(getString(R.string.finishpage_action_optimize));
        coolNow.setText(getString(R.string.finishpage_action_cool_down));
    }

    /**
     * true finishes the host activity directly, which is used after another tool has been
     * launched; false goes through onBackPressed. Does nothing once the fragment is detached.
     */
    private void onBack(boolean isOtherScan){
        if(getActivity() != null){
            if(isOtherScan){
                getActivity().finish();
            }else{
                getActivity().onBackPressed();
            }
        }
    }


    /**
     * Each branch matches both a card and its action button. The branch sends its click event,
     * starts the tool and nulls comeFrom, and then the combined click event is sent and the host
     * finishes.
     */
    @Override
    public void onClick(View view){
        hashMap.clear();
        // entry is captured here, before the branch sets comeFrom to null.
        hashMap.put("entry", comeFrom);
        //原生广告的功能来源是指当前的页面所展示出来的广告的功能
        hashMap.put("function", from);
        if(view.getId() == R.id.btn_skip || view.getId() == R.id.cl_storage_cleaner){
            // Must run before comeFrom is nulled, because sendNewClickEvent sends nothing when
            // comeFrom is empty.
            sendNewClickEvent("clean_click");

            Intent intent = new Intent(mContext, CleanActivity.class);
            intent.putExtra("come_from", "result");
            intent.putExtra("come_start_time", System.currentTimeMillis());
            hashMap.put("button", "clean_junk");
            comeFrom = null;
            startActivity(intent);

        }else if(view.getId() == R.id.btn_skip2 || view.getId() == R.id.cl_memory_boost){
            sendNewClickEvent("boost_click");
            HiboardUnifiedActivity.launch(mContext, "phone_boost", true,
                    "result", System.currentTimeMillis());
            hashMap.put("button", "boost");
            comeFrom = null;

        }else if(view.getId() == R.id.btn_skip3 || view.getId() == R.id.cl_virus_scan){
            sendNewClickEvent("security_click");
            // Without a network only a toast appears, yet the button is still logged and the page
            // still finishes below.
            if (NetWorkUtil.isNetworkAvailable(mContext)) {
                Intent intent = new Intent(mContext, SimpleCloudScanActivity.class);
                intent.putExtra("FROM", "hiboard_click");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                intent.putExtra("needscan", true);
                intent.putExtra("come_from", "result");
                startActivity(intent);
            }else{
                ToastUtils.show("netWork Error!");
            }

            hashMap.put("button", "security");
            comeFrom = null;

        }else if(view.getId() == R.id.btn_skip4 || view.getId() == R.id.cl_battery_saver){
            sendNewClickEvent("saver_click");

            Intent intent = new Intent(mContext, HiboardUnifiedActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the context start the activity even when it is not
            // itself an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("needscan", true);
            intent.putExtra("FROM", "battery_saver");
            intent.putExtra("come_from", "result");
            intent.putExtra("come_start_time",System.currentTimeMillis());
            mContext.startActivity(intent);


            hashMap.put("button", "saver");
            comeFrom = null;
        }else if(view.getId() == R.id.btn_skip5 || view.getId() == R.id.cl_cpu_cooler){
            sendNewClickEvent("cooler_click");

            HiboardUnifiedActivity.launch(mContext, "cpu_cooler", true,
                    "result", System.currentTimeMillis());
            hashMap.put("button", "cpu");
            comeFrom = null;
        }

        TrackEvent.sendSensitivityEvent(mContext, "result_page_click",  hashMap);
        // Finishes the host after launching, so going back from the new tool does not return to
        // this result page.
        onBack(true);
    }

    /**
     * Labels the click as coming from outside or inside the app based on comeFrom, and sends
     * nothing when comeFrom is empty.
     */
    private void sendNewClickEvent(String event){
        if(!TextUtils.isEmpty(comeFrom)) {
            Map<String, String> map = new HashMap<>();
            if (CleanToolUtils.isFromOutApp(comeFrom)) {
                map.put("from", "outapp_resultpage");
            } else {
                map.put("from", "inapp_tool_result");
            }
            TrackEvent.sendNewEvent(mContext, event, map);
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return "result_page";
    }
}
