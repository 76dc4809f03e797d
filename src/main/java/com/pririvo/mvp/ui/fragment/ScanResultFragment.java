/*
 * Shows the apps found by a boost, CPU-cooling or battery-saving scan and lets the user choose
 * which ones to clean. A caller creates the fragment with newInstance, which puts the scan type
 * and source into its arguments. It then passes the results to setTaskInfoItems before the view is
 * built, because onCreateView hands the items list to the adapter. That single list is shared: the
 * select-all box and the per-row checkboxes change its check flags, and the bottom button reads
 * them to start CleanerManager or to post a close message. The type decides the texts, the button
 * label and the names of the tracking events.
 */
package com.pririvo.mvp.ui.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.app.event.CleanStartEvent;
import com.pririvo.cleaner.CleanerManager;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.model.entity.TaskInfo;
import com.pririvo.mvp.ui.adapter.ScanResultItemDecoration;
import com.pririvo.mvp.ui.view.ScanResultBatteryView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScanResultFragment extends BaseFragment {


    /**
     * Argument key for the scan type; the source is stored under the literal key "from".
     */
    private static final String TYPE = "type";
    /**
     * onCreateView and startClean compare type against these three values; any other value gets no
     * texts, no tracking events and the default switch branch.
     */
    public static final int CPU_COOLER = 4;
    public static final int BOOST = 3;
    public static final int BATTERY_SAVER = 2;
    /**
     * Read from the arguments in onCreate; it stays 0 when there are no arguments.
     */
    private int type;
    /**
     * The adapter is given this same list, so check flags changed here show up in the rows after
     * notifyDataSetChanged.
     */
    private List<TaskInfo> items;

    private TextView titleText1;

    private LinearLayout warningLayout;

    private TextView titleText2;

    private ConstraintLayout titleConstraintLayout;

    private RelativeLayout batteryLottieLayout;

    private ScanResultBatteryView batteryView;


    /**
     * Cancelled in onDestroyView if it is still running, so it does not keep going after the view
     * is gone.
     */
    private ValueAnimator valueAnimator;

    /**
     * The "0" pattern prints a whole number with no decimals, for example 12 becomes "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    private TextView btnBottom;

    private TextView firstCardText;

    private RecyclerView recyclerView;

    private ConstraintLayout mTopTipLayout;
    private String title;
    private String comeFrom;

    public static ScanResultFragment newInstance(int type, String from) {
        ScanResultFragment fragment = new ScanResultFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects a non-null list, since the loop below calls size() outside the try. Lists longer
     * than 3 are shuffled in place; either way the same list object becomes items. After that the
     * list is sorted by type. Collections.sort is stable, so items of equal type keep their
     * shuffled order. Only items in the first 30 positions (index 0 to 29) that are not
     * recommended start checked. For example, with 35 plain items, indices 30 to 34 start
     * unchecked. Of the recommended items, only the first one is flagged firstRecommon.
     */
    public void setTaskInfoItems(List<TaskInfo> taskInfoItems, int batteryResult) {
        try {
            if (taskInfoItems.size() > 3) {
                Collections.shuffle(taskInfoItems);
                checkoutIsBatteryIn10min(taskInfoItems, batteryResult);
            } else {
                items = taskInfoItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkoutIsBatteryIn10min(taskInfoItems, batteryResult);
        }
        sortList(taskInfoItems);
        boolean hasFirstRecommon = false;
        for (int i = 0; i < taskInfoItems.size(); i++) {
            TaskInfo item = taskInfoItems.get(i);
            if ((i <= 29) && (!item.isRecommAwake())) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
            if (item.isRecommAwake() && !hasFirstRecommon) {
                item.setFirstRecommon(true);
                hasFirstRecommon = true;
            }
        }
    }


    public void sortList(List<TaskInfo> taskInfos) {
        if (taskInfos == null) {
            return;
        }
        // Orders by ascending getType(); a null list is left alone.
        Collections.sort(taskInfos, (t1, t2) -> t1.getType() - t2.getType());
    }


    private void checkoutIsBatteryIn10min(List<TaskInfo> taskInfoItems, int batteryResult) {
        this.items = taskInfoItems;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and comeFrom stays null.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            comeFrom = getArguments().getString("from");
        }
    }

    @Override
    public String getCurrentFragmentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // sendNewEvent gets the source formatted by getFromWhereFormat, while sendSensitivityEvent
        // gets the raw comeFrom.
        String trackFrom = TrackEvent.getFromWhereFormat(comeFrom);
        if (type == CPU_COOLER) {
            title = getString(R.string.hiboard_out_item_cpu);
            HashMap<String, String> map = new HashMap<>();
            map.put("from", trackFrom);
            TrackEvent.sendNewEvent(mContext, "cooler_scanresult_pv", map);
            TrackEvent.sendSensitivityEvent(getContext(), "cooler_scanresult_pv");
            TrackEvent.sendSensitivityEvent(getContext(), "cooler_scanresult_pv2", "from", comeFrom);
        } else if (type == BOOST) {
            title = getString(R.string.custom_screen_boost);
            HashMap<String, String> map = new HashMap<>();
            map.put("from", trackFrom);
            TrackEvent.sendNewEvent(mContext, "boost_scanresult_pv", map);
            TrackEvent.sendSensitivityEvent(getContext(), "boost_scanresult_pv2", "from", comeFrom);
        } else if (type == BATTERY_SAVER) {
            title = getString(R.string.hiboard_out_item_battery);
            HashMap<String, String> map = new HashMap<>();
            map.put("from", trackFrom);
            TrackEvent.sendNewEvent(mContext, "saver_scanresult_pv", map);
            TrackEvent.sendSensitivityEvent(getContext(), "saver_scanresult_pv2", "from", comeFrom);
            TrackEvent.sendSensitivityEvent(getContext(), "saver_scanresult_pv");
        }
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);

        firstCardText = view.findViewById(R.id.tv_battery_draining_apps);
        titleText1 = view.findViewById(R.id.tv);
        titleText2 = view.findViewById(R.id.tv_battery_time);
        warningLayout = view.findViewById(R.id.ll_warning);
        titleConstraintLayout = view.findViewById(R.id.cl_batterytime_title);
        batteryLottieLayout = view.findViewById(R.id.rl_battery_lottie_layout);
        batteryView = view.findViewById(R.id.scan_result_view);

        btnBottom = view.findViewById(R.id.btn_extend_battery_life);
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClean();
            }
        });

        CheckBox checkBoxTop = view.findViewById(R.id.checkbox_all);
        recyclerView = view.findViewById(R.id.rv_apps);
        mTopTipLayout = view.findViewById(R.id.top_tip_layout);

        // 如果所有的app都是Recommon的话，就不显示第一个模块
        if (isAllRecommed(items)) {
            // isAllRecommed returns false for a null or empty list, so the tip stays visible in
            // that case.
            mTopTipLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        ScanResultItemDecoration scanResultItemDecoration = new ScanResultItemDecoration(getActivity());
        recyclerView.addItemDecoration(scanResultItemDecoration);
        // The adapter keeps the items reference current at this point; if setTaskInfoItems has not
        // been called yet, it holds null and shows no rows.
        TaskInfoAdapter taskInfoAdapter = new TaskInfoAdapter(items);
        recyclerView.setAdapter(taskInfoAdapter);
        // The button background follows the box even when the list is empty. Only non-recommended
        // items are toggled, so recommended items keep their state. Clickability and the refresh
        // are skipped for an empty list.
        checkBoxTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnBottom.setBackground(getContext().getResources().getDrawable(R.drawable.bg_finish_txt_shape));
                } else {
                    btnBottom.setBackgroundColor(getContext().getResources().getColor(R.color.btn_not_pressed));
                }
                if (items == null || items.size() == 0) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    TaskInfo taskInfo = items.get(i);
                    if (!taskInfo.isRecommAwake()) {
                        if (isChecked) {
                            items.get(i).setChecked(true);
                        } else {
                            items.get(i).setChecked(false);
                        }
                    }
                }
                // Clickability follows the box state, not the actual number of checked items.
                btnBottom.setClickable(isChecked);
                taskInfoAdapter.notifyDataSetChanged();
            }
        });

        // 扫描结果有多少个需要提速的
        if (items != null) {
            // Shows the full list size, recommended items included, not the number selected.
            titleText2.setText(decimalFormat.format(items.size()));
        }

        // BATTERY_SAVER sets no button text, so the label from the layout stays.
        switch (type) {
            case CPU_COOLER:
                warningLayout.setVisibility(View.GONE);
                titleText1.setText(R.string.to_further_optimize_your_cpu);
                firstCardText.setText(R.string.cpu_heating_apps);
                btnBottom.setText(R.string.cool_now);
                break;
            case BATTERY_SAVER:
                warningLayout.setVisibility(View.GONE);
                titleText1.setText(R.string.save_clean_des);
                firstCardText.setText(R.string.save_clean_title);
                break;

            case BOOST:
                warningLayout.setVisibility(View.GONE);
                titleText1.setText(R.string.boost_clean_tip);
                firstCardText.setText(R.string.boost_running_title);
                btnBottom.setText(R.string.boost);
                break;
            default:
                break;
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }

    /**
     * BATTERY_SAVER and CPU_COOLER send three confirm events each, and BOOST sends one.
     * CleanStartEvent is posted before CleanerManager.start, and the host activity must be a
     * PermissionBaseActivity or the cast throws. With nothing selected, only a MessageEvent with a
     * fixed text is posted.
     */
    public void startClean() {
        String trackFrom = TrackEvent.getFromWhereFormat(comeFrom);
        if (type == BATTERY_SAVER) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", trackFrom);
            TrackEvent.sendNewEvent(mContext, "saver_confirm_click", map);
            TrackEvent.sendSensitivityEvent(getContext(), "saver_confirm_click");
            TrackEvent.sendSensitivityEvent(getContext(), "saver_confirm_click2", "from", comeFrom);
        } else if (type == CPU_COOLER) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", trackFrom);
            TrackEvent.sendNewEvent(mContext, "cooler_confirm_click", map);
            TrackEvent.sendSensitivityEvent(getContext(), "cooler_confirm_click");
            TrackEvent.sendSensitivityEvent(getContext(), "cooler_confirm_click2", "from", comeFrom);
        } else if (type == BOOST) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", trackFrom);
            TrackEvent.sendNewEvent(mContext, "boost_confirm_click", map);
        }

        List<TaskInfo> list = getSelectedTasks();
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new CleanStartEvent());
            // getSelectedTasks runs again here and builds a new list with the same contents as
            // list.
            CleanerManager.getInstance().start((PermissionBaseActivity) getActivity(), getSelectedTasks(), type, comeFrom);
        } else {
            EventBus.getDefault().post(new MessageEvent("关闭扫描结果fragment"));
        }
    }


    /**
     * Recounts all items on every single checkbox change and enables the button only when at least
     * one is checked.
     */
    private void updateActionBtn() {
        if (getSelectedCount() > 0) {
            btnBottom.setClickable(true);
            btnBottom.setBackground(getContext().getResources().getDrawable(R.drawable.bg_finish_txt_shape));
        } else {
            btnBottom.setClickable(false);
            btnBottom.setBackgroundColor(getContext().getResources().getColor(R.color.btn_not_pressed));
        }
    }


    /**
     * Returns 0 for a null list.
     */
    public int getSelectedCount() {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (TaskInfo taskInfo : items) {
            if (taskInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Always returns a new list, which is never null and is empty when nothing is checked.
     */
    public List<TaskInfo> getSelectedTasks() {
        List<TaskInfo> list = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (TaskInfo taskInfo : items) {
                if (taskInfo.isChecked()) {
                    list.add(taskInfo);
                }
            }
        }
        return list;
    }

    /**
     * Binds each TaskInfo to a row with its icon, name and checkbox; this inner class can call the
     * fragment's updateActionBtn.
     */
    public class TaskInfoAdapter extends RecyclerView.Adapter<TaskInfoAdapter.ViewHolder> {

        private List<TaskInfo> items;

        public TaskInfoAdapter(List<TaskInfo> items) {
            this.items = items;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            CheckBox checkBox;

            public ViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.iv_item_app_icon);
                name = itemView.findViewById(R.id.tv_item_app_name);
                checkBox = itemView.findViewById(R.id.checkbox_item_app_scan_result);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_result, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TaskInfo taskInfo = items.get(position);
            holder.icon.setImageDrawable(taskInfo.getIcon());
            holder.name.setText(taskInfo.getName());
            // The new listener is attached before the state is restored, so a recycled row never
            // fires the previous item's listener. If setChecked changes the box, the current
            // item's listener writes back the same value and refreshes the button.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    taskInfo.setChecked(isChecked);
                    updateActionBtn();
                }
            });
            if (taskInfo.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns false for any position past the end of the list.
         */
        public boolean isFirstRecommon(int childAdapterPosition) {
            if (childAdapterPosition < items.size()) {
                TaskInfo taskInfo = items.get(childAdapterPosition);
                return taskInfo.isFirstRecommon();
            }
            return false;

        }

        // 所有的app都是Recommon时返回true
        public boolean isAllRecommed() {
            // An empty or null list counts as not all recommended.
            if (items == null || items.size() == 0) {
                return false;
            }
            for (TaskInfo task : items) {
                if (!task.isRecommAwake()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Same rule as the adapter's isAllRecommed, applied to the given list; onCreateView uses it to
     * hide the top tip.
     */
    private boolean isAllRecommed(List<TaskInfo> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (TaskInfo task : items) {
            if (!task.isRecommAwake()) {
                return false;
            }
        }
        return true;
    }
}
