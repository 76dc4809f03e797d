/*
 * A home screen fragment that shows a two-page pager (a clean page, then an ad page) above four
 * task cards: memory boost, virus scan, battery saver and CPU cooler. Each card has a start button
 * and a close icon. It registers with EventBus in onCreate and builds its views in onCreateView
 * through initView. Card texts and the CPU and memory tip badges are refreshed on resume and
 * whenever a FinishPageShowEvent arrives. When a task reports completion through
 * ChangeHomePageToAdPageEvent, the fragment records preference counters, switches to the ad page
 * and remembers the finished card in mHideLayout. It also sets changHomeStatus, and the next
 * onResume slides that card away and sends the result-page tracking events once.
 */
package com.pririvo.mvp.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.renrafen.lib.appusage.AppUseInfo;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.event.ChangeHomePageToAdPageEvent;
import com.pririvo.app.event.FinishPageShowEvent;
import com.pririvo.app.event.ShowFinishDialogEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.TargetTaskFetcher;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.ui.activity.PermissionActivity;
import com.pririvo.mvp.ui.adapter.MainTopAdapter;
import com.pririvo.mvp.ui.dialog.CloseHomeCardDialog;
import com.pririvo.mvp.ui.dialog.OnActionListener;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.intef.Insettable;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.rating.RatingUtils;
import com.pririvo.mvp.ui.view.circleindicator.CircleIndicator;
import com.pririvo.mvp.ui.view.newCircle.RingProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing Insettable lets the host pass system bar insets through setInsets, which pads the
 * top view and sizes the bottom menu.
 */
public class HiboardFragment extends BaseFragment implements View.OnClickListener, Insettable {

    /**
     * get() looks the fragment up by this tag, so it returns null unless the fragment was added
     * under TAG.
     */
    public static final String TAG = "HiboardFragment";
    private ScrollView scrollView;
    /**
     * Cleared when a MessageEvent whose message is "update" arrives.
     */
    private boolean needScan = true;
    private View mPhoneBoostLayout, mSecurityLayout, mBatterySaverLayout,mCPUCoolerLaout;
    private TextView boostNow ,virusScanTv,checkNow ,coolNow;
    private ImageView closeBoost , closeCheck , closeCool ,closeVirus;
    private ImageView mPermissionImg;
    private ImageView mProImg;
    private Handler handler;
    private AnimatorSet animatorSet;
    private ValueAnimator inCircleAnimator;
    private ViewPager viewPager;
    private MainTopAdapter adapter;
    private CircleIndicator circleIndicator;
    private List<Fragment> fragments = new ArrayList<>();
    private CleanFragment cleanFragment;
    private AdFragment adFragment;
    private ValueAnimator scanValueAnimator;
    private RingProgressBar ringProgressBar;
    /**
     * Card type codes used by updateDesInfo; ChangeHomePageToAdPageEvent uses the same numbers 1
     * to 4 for the same tasks, with 0 meaning clean.
     */
    public static final int PHONE_BOOST = 1;
    public static final int BATTERY_SAVER = 2;
    public static final int SECURITY = 3;
    public static final int CPU_COOL = 4;
    private boolean isDoCleanGuide = false;
    private long isGuideCleanTime = 0;
    private static final int JUNK_VALUE1 = 1024 * 1024 * 30;
    private static final int JUNK_VALUE2 = 1024 * 1024 * 300;
    private static final int ONE_MIN_TIME = 60;
    private static final int SCAN_SPACE_MIN_TIME = 5 ;
    /**
     * One-shot flag: set by the completion event and consumed and cleared by the next onResume.
     */
    private boolean changHomeStatus = false;
    /**
     * mHideLayout is the finished task card waiting to slide out on the next resume; hideAnimation
     * nulls it so it animates only once.
     */
    private View mTopView, mBottomView, mHideLayout;
    private int mStatusBarHeight, mNavigationBarHeight;
    /**
     * Application context, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK, as
     * startScanVirus adds.
     */
    private Context context;
    private FrameLayout mBoostTipLayout,mCpuTipLayout;
    private TextView mBoostTipValueTv,mCpuTipValueTv;
    private TextView mBoostDesTv,mBatterDesTv,mCpuCoolerDesTv,mVirusDesTv,mCleanDesTv;
    /**
     * Tracking names chosen by the completion event type and read in onResume; the defaults are
     * the clean-result values.
     */
    private String eventName = "clean_result_pv";
    private String result_from = "" ;
    private String result_type = "" ;

    public static HiboardFragment get(FragmentManager fragmentManager) {
        return (HiboardFragment) fragmentManager.findFragmentByTag(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getContext() is non-null here because onCreate runs after attach; registration lives
        // until onDestroy, longer than the view.
        super.onCreate(savedInstanceState);
        Log.e("gtf", "onCreate: booster" );
        context = getContext().getApplicationContext();
        EventBus.getDefault().register(this);
    }
    @Override
    public String getCurrentFragmentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hiboard_view, container, false);
        initView(view);
        // The same IAP entry event is also sent from setUserVisibleHint when the fragment becomes
        // visible.
        TrackEvent.sendSensitivityEvent(mContext,"IAP_entry_mainpage_show","free_or_paid", CleanToolUtils.getIapFreeOrPaied(mContext));
        return view;
    }

    private void initView(View view) {
        // Marks that the home screen has been displayed at least once.
        if(!Preferences.getBoolean(mContext,"is_display_home",false)){
            Preferences.putBoolean(mContext,"is_display_home",true);
        }
        scrollView = view.findViewById(R.id.scroll_view);
        mTopView = view.findViewById(R.id.hiboard_top_layout);
        mBottomView = view.findViewById(R.id.menu);
        mCpuTipLayout = view.findViewById(R.id.cpu_tip_layout);
        mBoostTipLayout = view.findViewById(R.id.boost_tip_layout);
        mBoostTipValueTv = view.findViewById(R.id.boost_tip_tv);
        mCpuTipValueTv = view.findViewById(R.id.cpu_tip_tv);
        mProImg = view.findViewById(R.id.ic_app_lock);
        mPermissionImg = view.findViewById(R.id.ic_permission);
        mPhoneBoostLayout = view.findViewById(R.id.cl_memory_boost);
        mSecurityLayout = view.findViewById(R.id.cl_virus_scan);
        mBatterySaverLayout = view.findViewById(R.id.cl_battery_saver);
        mCPUCoolerLaout = view.findViewById(R.id.cl_cpu_cooler);

        // On installs where this check is true, the battery saver and CPU cooler cards are removed
        // from the layout entirely.
        if(CleanToolUtils.isInstallVerOverCompliance(context)){
            mBatterySaverLayout.setVisibility(View.GONE);
            mCPUCoolerLaout.setVisibility(View.GONE);
        }
        mProImg.setOnClickListener(this);
        mPermissionImg.setOnClickListener(this);
        initViewPager(view);
        initButtonAndClose(view);
        ConstraintLayout constraintLayout = view.findViewById(R.id.new_parent);
        // The transition animates the remaining cards closing the gap over 500 ms when a card
        // turns GONE, either from the close dialog or after hideAnimation.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING,500);
        constraintLayout.setLayoutTransition(transition);
        mProImg.setImageResource(R.mipmap.ic_before_paying);
        handler = new Handler(Looper.getMainLooper());
    }
    private void initViewPager(View view) {

        viewPager = view.findViewById(R.id.view_pager);
        // The null checks keep the same child fragments across view recreation, so the list does
        // not gain duplicates; the order makes the clean page index 0 and the ad page index 1,
        // which setCurrentItem(1) relies on.
        if (cleanFragment == null){
            cleanFragment = new CleanFragment();
            fragments.add(cleanFragment);
        }
        if (adFragment == null){
            adFragment = new AdFragment();
            fragments.add(adFragment);
        }
        // Child fragment manager, so the pager pages are owned by this fragment rather than the
        // activity.
        adapter = new MainTopAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        circleIndicator = view.findViewById(R.id.circle_indicator);
        circleIndicator.setViewPager(viewPager);
    }
    private void initButtonAndClose(View view) {
        boostNow = view.findViewById(R.id.btn_skip2);
        virusScanTv = view.findViewById(R.id.btn_skip3);
        checkNow = view.findViewById(R.id.btn_skip4);
        coolNow = view.findViewById(R.id.btn_skip5);
        boostNow.setOnClickListener(this);
        virusScanTv.setOnClickListener(this);
        checkNow.setOnClickListener(this);
        coolNow.setOnClickListener(this);

        closeBoost = view.findViewById(R.id.booster_close);
        closeCheck = view.findViewById(R.id.batter_close);
        closeCool = view.findViewById(R.id.cpu_close);
        closeVirus = view.findViewById(R.id.security_close);
        closeBoost.setOnClickListener(this);
        closeCheck.setOnClickListener(this);
        closeCool.setOnClickListener(this);
        closeVirus.setOnClickListener(this);

        mBoostDesTv = view.findViewById(R.id.tv_boost_statement);
        mBatterDesTv = view.findViewById(R.id.tv_battery_statement1);
        mCpuCoolerDesTv = view.findViewById(R.id.tv_cpucool_statement);
        mVirusDesTv = view.findViewById(R.id.tv_virus_statement);

        // Runs last, after every description TextView has been found.
        updateCardInfo();
    }
    private void updateCardInfo(){
        updateDesInfo(PHONE_BOOST,mBoostDesTv);
        updateDesInfo(CPU_COOL,mCpuCoolerDesTv);
        updateDesInfo(BATTERY_SAVER,mBatterDesTv);
        updateDesInfo(SECURITY,mVirusDesTv);
    }
    /**
     * Picks a format string and an optional value per card type; with a value, the formatted text
     * goes to a helper that styles the value part in #E85454, otherwise the format string is shown
     * as is. PHONE_BOOST matches no case, so formatTing stays null and the boost text keeps its
     * layout content.
     */
    private void updateDesInfo(int finishType , TextView textView){
        boolean hasAlarm = false;
        String formatTing = null;
        String value = null;
        long time ;
        switch (finishType){
            case 0:{
                formatTing = mContext.getString(R.string.finishpage_clean_des);
                break;
            }
            case SECURITY:{
                // Times are in seconds, compared with currentTimeMillis()/1000; a stored 0 means
                // never scanned, so elapsed time is counted from install.
                Long securityTime = Preferences.getSecurityTime(mContext);
                if(securityTime == 0){
                    securityTime = Preferences.getInstalledTime(mContext);
                    // Integer division gives whole Constants.ONEDAY periods, so anything shorter
                    // than one period yields 0 and falls through to the plain scan tip.
                    time = (System.currentTimeMillis()/1000 - securityTime) / Constants.ONEDAY;
                }else{
                    time = (System.currentTimeMillis()/1000 - securityTime) / Constants.ONEDAY;
                }
                time = (int) time;
                if(time > 0){
                    // A count of exactly 1 takes the singular suffix string, and any larger count
                    // takes the plural one; value is the count followed by that suffix.
                    if(time == 1){
                        formatTing = mContext.getString(R.string.finishpage_security_des);
                        value = time+mContext.getString(R.string.mine_clean_day_tip3);
                    }else{
                        formatTing = mContext.getString(R.string.finishpage_security_des);
                        value = time+mContext.getString(R.string.mine_clean_day_tip2);
                    }
                }else{
                    formatTing = mContext.getString(R.string.virus_scan_tip);
                }
                break;
            }
            case CPU_COOL:{
                time = Preferences.getCpuTime(mContext);

                // cooled down within the last five minutes
                if(time > 0 && ( System.currentTimeMillis()/1000 - time) <= 300){
                    hasAlarm = true;
                }

                if(hasAlarm){
                    formatTing = mContext.getString(R.string.finishpage_cpu_zero_des);
                }else{
                    // With no cool-down in the last 300 seconds, the current temperature is shown,
                    // but an invalid sensor reading falls back to the same zero text.
                    float cpuTemperature = CleanToolUtils.getCpuTemperature();
                    if (CleanToolUtils.isTemperatureValid(cpuTemperature)){
                        value = Preferences.getCurrentCpuTemp(context , cpuTemperature);
                        formatTing = mContext.getString(R.string.finishpage_cpu_des);
                    }else{
                        formatTing = mContext.getString(R.string.finishpage_cpu_zero_des);
                    }
                }
                break;
            }
            case BATTERY_SAVER:{
                time = Preferences.getBatteryTime(mContext);

                // battery saved within the last five minutes
                if(time > 0 && ( System.currentTimeMillis()/1000 - time) <= 300){
                    hasAlarm = true;
                }
                if(hasAlarm){
                    formatTing = mContext.getString(R.string.finishpage_saver_zero_des);
                }else{
                    // Number of apps that can be stopped; zero or less shows the zero text instead
                    // of a count.
                    int cleanedCount = TargetTaskFetcher.getTaskCanbeStopApps(mContext);
                    if(cleanedCount > 0){
                        try {
                            // Locale-aware %d so digits follow the device locale; any failure
                            // falls back to plain String.valueOf.
                            value = String.format(Locale.getDefault(), "%d" , cleanedCount);
                        } catch (Exception e) {
                            value = String.valueOf(cleanedCount);
                        }
                        formatTing = mContext.getString(R.string.finishpage_saver_des);
                    }else{
                        formatTing = mContext.getString(R.string.finishpage_saver_zero_des);
                    }
                }
            }
        }

        // Nothing changes when no format was chosen or the target view is null.
        if(!TextUtils.isEmpty(formatTing) && textView != null){
            if(!TextUtils.isEmpty(value)){
                try {
                    // A localized format string with a bad conversion throws here, and the text is
                    // then left as it was.
                    CleanToolUtils.stringInterceptionChangeTypeface(textView , String.format(formatTing , value) , value ,"#E85454");
                } catch (UnknownFormatConversionException e) {
                    e.printStackTrace();
                }
            }else{
                textView.setText(formatTing);
            }
        }
    }
    /**
     * Touches the tip views, so it needs initView to have run; the CPU badge shows only for a
     * valid reading above 40, and the memory badge only above 70 percent. For example, 75 shows
     * "75%", while 70 hides it.
     */
    private void updateTipInfo(){
        float cpuTemperature = CleanToolUtils.getCpuTemperature();
        if(CleanToolUtils.isTemperatureValid(cpuTemperature)) {
            if (cpuTemperature > 40) {
                mCpuTipLayout.setVisibility(View.VISIBLE);
                mCpuTipValueTv.setText(Preferences.getCurrentCpuTemp(context, cpuTemperature));
            } else {
                mCpuTipLayout.setVisibility(View.GONE);
            }
        }else{
            mCpuTipLayout.setVisibility(View.GONE);
        }
        int percentNumber = CleanToolUtils.memoryPercentNumber(context);
        if(percentNumber > 70){
            mBoostTipLayout.setVisibility(View.VISIBLE);
            mBoostTipValueTv.setText(percentNumber+"%");
        }else{
            mBoostTipLayout.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.getMessage();
        if ("update".equals(message)) {
            needScan = false;
        }
    }

    private long lastClickTime;
    private static final long VALID_TIME = 1000;

    /**
     * Returns true for a click less than 1000 ms after the last accepted click; lastClickTime
     * moves only on accepted clicks. Trace: clicks at t=0 (accepted, since lastClickTime starts at
     * 0), t=600 (rejected) and t=1100 (accepted, interval 1100). A zero or negative interval is
     * accepted.
     */
    private boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (0 < timeInterval && timeInterval < VALID_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;

    }

    @Override
    public void onClick(View view) {
        if(isFastDoubleClick()){
            return;
        }

        int id = view.getId();
        // Any accepted click clears the application-wide start-clean flag.
        if(CleanApplication.isClickStartClean){
            CleanApplication.isClickStartClean = false;
        }
        // btn_skip2 to btn_skip5 start boost, virus scan, battery saver and CPU cooler; each start
        // also tries the one-time to-do click event.
        if(id == R.id.btn_skip2){
            startBoost();
            sendToDoClickEvent();
        }else if(id == R.id.btn_skip3){
            startScanVirus();
            sendToDoClickEvent();
        }else if(id == R.id.btn_skip4){
            startBattery();
            sendToDoClickEvent();
        }else if(id == R.id.btn_skip5){
            startCpuCooler();
            sendToDoClickEvent();
        }else if(id == R.id.ic_app_lock){

        }else if(id == R.id.ic_permission){
            PermissionActivity.launch(getActivity() , "setting");
        }else if(id == R.id.booster_close){
            showRemoveDialog("boost",mPhoneBoostLayout,getString(R.string.home_booster));
        }
        else if(id == R.id.cpu_close){
            showRemoveDialog("cooler",mCPUCoolerLaout,getString(R.string.home_cpu_cooler));
        }
        else if(id == R.id.batter_close){
            showRemoveDialog("saver",mBatterySaverLayout,getString(R.string.home_battery_saver));
        }
        else if(id == R.id.security_close){
            showRemoveDialog("security",mSecurityLayout,getString(R.string.home_security));
        }
    }
    /**
     * Sent at most once, guarded by a preference flag that is set right after sending, and skipped
     * when AppUseInfo reports hasUpdate.
     */
    private void sendToDoClickEvent(){
        if(!Preferences.hasTodoClick(mContext) && !AppUseInfo.getInstance().hasUpdate(mContext)){
            TrackEvent.sendNewEvent(mContext,"buyer_todo_1click");
            Preferences.setTodoClick(mContext);
        }
    }
    /**
     * Confirming hides the card (the layout transition animates the gap) and logs "dismiss";
     * cancelling only logs "cancel".
     */
    private void showRemoveDialog(final String from , final View view , String name){
        CloseHomeCardDialog closeHomeCardDialog = new CloseHomeCardDialog(mContext, name);
        closeHomeCardDialog.setListener(new OnActionListener() {
            @Override
            public void onPostiveClick() {
                if(view != null){
                    sendRemoveEvent(from ,"dismiss");
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNegativeClick() {
                sendRemoveEvent(from , "cancel");
            }
        });
        closeHomeCardDialog.show();
    }
    private void sendRemoveEvent(final String from , final String status){
        HashMap<String , String> map = new HashMap<>();
        map.put("from",from);
        map.put("status" , status);
        TrackEvent.sendNewEvent(mContext,"todo_card_close",map);

    }
    private void startBoost() {//启动内存加速
        // Launches the unified task screen with task key "phone_boost", origin "home" and the
        // click time as start time; unlike battery and cooler, it passes the activity rather than
        // mContext.
        TrackEvent.sendSensitivityEvent(getContext(), "boost_click");
        HashMap<String , String> map = new HashMap<>();
        map.put("from" , "todo_card");
        TrackEvent.sendNewEvent(mContext ,"boost_click",map);
        HiboardUnifiedActivity.launch(getActivity(), "phone_boost",true,"home", System.currentTimeMillis());
    }

    private void startScanVirus() {
        // Network availability is only recorded in the tracking event as have_net; the scan
        // activity is started either way.
        boolean netWorkAvailable = NetWorkUtil.isNetworkAvailable(getContext());
        TrackEvent.sendSensitivityEvent(getContext(), "boost_click");
        HashMap<String , String> map = new HashMap<>();
        map.put("from" , "todo_card");
        TrackEvent.sendNewEvent(mContext,"security_click",map);
        TrackEvent.sendSensitivityEvent(getContext(),"security_click" , "have_net",String.valueOf(netWorkAvailable));
        Intent intent = new Intent(context , SimpleCloudScanActivity.class);
        intent.putExtra("come_start_time", System.currentTimeMillis());
        intent.putExtra("FROM", "hiboard_click");
        intent.putExtra("needscan", true);
        intent.putExtra("come_from", "home");
        intent.putExtra("come_start_time", System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Same launch pattern as startBoost, with task key "battery_saver"; it also sends the generic
     * boost_click sensitivity event.
     */
    private void startBattery(){
        TrackEvent.sendSensitivityEvent(getContext(), "saver_click");
        TrackEvent.sendSensitivityEvent(getContext(), "boost_click");
        HashMap<String , String> map = new HashMap<>();
        map.put("from" , "todo_card");
        TrackEvent.sendNewEvent(mContext ,"saver_click",map);
        HiboardUnifiedActivity.launch(mContext,"battery_saver",true ,"home", System.currentTimeMillis());
    }
    /**
     * Same pattern again, with task key "cpu_cooler".
     */
    private void startCpuCooler(){
        TrackEvent.sendSensitivityEvent(getContext(), "cooler_click");
        TrackEvent.sendSensitivityEvent(getContext(), "boost_click");
        HashMap<String , String> map = new HashMap<>();
        map.put("from" , "todo_card");
        TrackEvent.sendNewEvent(mContext ,"cooler_click",map);
        HiboardUnifiedActivity.launch(mContext,"cpu_cooler",true ,"home", System.currentTimeMillis());
    }

    /**
     * Forwards the scan total to the clean page; it does nothing until cleanFragment has been
     * created by the first onCreateView.
     */
    public void endScan(long totalSize) {
        Log.e("gtf", "endScan: " + totalSize );
        if (cleanFragment!= null){
            cleanFragment.endScan(totalSize);
        }
    }

    /**
     * A null Rect is ignored; otherwise the top inset becomes top padding and the bottom inset the
     * menu height. It must run after onCreateView, because it touches mTopView and mBottomView.
     */
    @Override
    public void setInsets(Rect statusInsets) {
        if (statusInsets != null) {
            mStatusBarHeight = statusInsets.top;
            mNavigationBarHeight = statusInsets.bottom;
            initTopViewFrame();
            initBottomViewFrame();
        }
    }

    /**
     * Order: schedule the finished card's slide-out, refresh badges and card texts, then send the
     * one-shot result events if a task just completed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mContext != null) {
            if (mHideLayout != null) {
                // The 500 ms delay lets the returning screen appear before the card leaves. The
                // field is read when the runnable runs, so a second resume within that window
                // reaches hideAnimation(null), which the guard ignores.
                mHideLayout.postDelayed(() -> {
                    hideAnimation(mHideLayout);
                } , 500);
            }
        }
        if(getContext() != null){
            updateTipInfo();
            // Same four refreshes as updateCardInfo, done inline.
            updateDesInfo(PHONE_BOOST,mBoostDesTv);
            updateDesInfo(CPU_COOL,mCpuCoolerDesTv);
            updateDesInfo(BATTERY_SAVER,mBatterDesTv);
            updateDesInfo(SECURITY,mVirusDesTv);
        }
        TrackEvent.sendSensitivityEvent(getContext(),"home_resume");
        if(changHomeStatus){
            HashMap<String,String> map = new HashMap<>();
            map.put("from" , "todo_card");
            TrackEvent.sendNewEvent(mContext,eventName,map);
            // resultpage_show is sent only when the completion event filled both from and type.
            if(!TextUtils.isEmpty(result_from) && !TextUtils.isEmpty(result_type)){
                HashMap<String,String> resultPageMap = new HashMap<>();
                resultPageMap.put("from",result_from);
                resultPageMap.put("type",result_type);
                TrackEvent.sendNewEvent(mContext,"resultpage_show",resultPageMap);
            }
            changHomeStatus = false;
        }
    }
    /**
     * Only a card that is currently shown is animated. mHideLayout is cleared first so later
     * resumes do not repeat it. The card slides left by its own width over 500 ms and is then set
     * GONE, which lets the layout transition close the gap.
     */
    private void hideAnimation(View view) {
        if (view != null && view.isShown()) {
            mHideLayout = null;
            int translate = view.getWidth();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0 , -translate);
            animatorSet.play(animator);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
    private void initTopViewFrame() {
        // Keeps the other paddings and replaces only the top one with the status bar height.
        mTopView.setPadding(mTopView.getPaddingLeft(), mStatusBarHeight,
                mTopView.getPaddingRight(), mTopView.getPaddingBottom());
    }

    private void initBottomViewFrame() {
        ViewGroup.LayoutParams layoutParams = mBottomView.getLayoutParams();
        // Without layout params there is nothing to resize yet, so the navigation height is not
        // applied.
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = mNavigationBarHeight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; events can still arrive between onDestroyView and
        // here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Running animators are cancelled when the view goes away, and the guide flag is reset.
        if (inCircleAnimator != null && inCircleAnimator.isRunning()){
            inCircleAnimator.cancel();
        }
        isDoCleanGuide = false;
        if (animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPageShowEvent finishPageShowEvent) {
        Log.d("xzq", "onEvent: updateTipInfo");
        // The subscription outlives the view, so updates are skipped when no view exists.
        if (getView() == null) {
            return;
        }
        updateTipInfo();
        updateCardInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mContext is null before attach, so hints set early send nothing.
        if(mContext != null && isVisibleToUser){
            TrackEvent.sendSensitivityEvent(mContext,"IAP_entry_mainpage_show","free_or_paid", CleanToolUtils.getIapFreeOrPaied(mContext));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeHomePageToAdPageEvent event) {

        if(scrollView != null){
            scrollView.scrollTo(0 , 0);
        }
        if(viewPager != null){
            viewPager.setCurrentItem(1);
        }
        if(event != null){
            switch (event.getType()){
                case 0:{
                    eventName = "clean_result_pv";
                    result_from = "clean";
                    result_type = "tab_todo";
                    // Each type records its own last-run time and count in preferences;
                    // updateDesInfo later reads the battery, CPU and security times in seconds.
                    Preferences.setCleanTime(context);
                    Preferences.setCleanCounts(context);
                    break;
                }
                case 1:{
                    Preferences.setBoostCounts(context);
                    Preferences.setBoostTime(context);
                    if(mPhoneBoostLayout != null){
                        mHideLayout = mPhoneBoostLayout;
                    }
                    eventName = "boost_result_pv";
                    result_from = "boost";
                    result_type = "tab_todo";
                    break;
                }
                case 2:{
                    Preferences.setBatteryCounts(context);
                    Preferences.setBatteryTime(context);
                    if(mBatterySaverLayout != null){
                        mHideLayout = mBatterySaverLayout;
                    }
                    eventName = "saver_result_pv";
                    result_from = "saver";
                    result_type = "tab_todo";

                    break;
                }
                case 3:{
                    Preferences.setSecurityTime(context);
                    Preferences.setSecurityCounts(context);
                    if(mSecurityLayout != null){
                        mHideLayout = mSecurityLayout;
                    }
                    eventName = "security_result_pv";
                    result_from = "security";
                    result_type = "tab_todo";
                    break;
                }
                case 4:{
                    Preferences.setCpuTime(context);
                    Preferences.setCpuCounts(context);
                    if(mCPUCoolerLaout != null){
                        mHideLayout = mCPUCoolerLaout;
                    }
                    eventName = "cooler_result_pv";
                    result_from = "cpu";
                    result_type = "tab_todo";
                    break;
                }
            }
        }
        changHomeStatus = true;
        // One-time event, guarded like sendToDoClickEvent by its own preference flag and the
        // hasUpdate check.
        if(!Preferences.hasShowResult(context) && !AppUseInfo.getInstance().hasUpdate(context)){
            TrackEvent.sendNewEvent(context,"buyer_result_1time");
            Preferences.setShowResult(context);
        }
        // The rating flag is set before ShowFinishDialogEvent is posted, so subscribers handling
        // the dialog already see it.
        RatingUtils.getInstance().setCurrentShouldShowRating(true);
        EventBus.getDefault().post(new ShowFinishDialogEvent());
    }

    /**
     * Scrolls back to the top; it does nothing before the view exists.
     */
    public void rollUp() {
        if (scrollView != null){
            scrollView.scrollTo(0,0);
        }
    }
}
