package com.pririvo.mvp.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The reminder-settings rows: a layout per row type, and a switch tap reported with its row. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingAdapterTest {
    @Test
    public void rowsBindByTypeAndSwitchTapReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationSettingAdapter adapter = new NotificationSettingAdapter(activity);
        adapter.addData(Arrays.asList(
                new NotificationSettingBean.Builder().setSettingTile("All").setInstallVerCompliance(true)
                        .setNotifyType(NotifySwitchType.TYPE_ALL).setSwitchState(true).build(),
                new NotificationSettingBean.Builder().setSettingTile("Junk").setInstallVerCompliance(true)
                        .setNotifyType(2).build()));
        adapter.addChildClickViewIds(R.id.switchcompat_setting_notificaiton_boost);
        StringBuilder taps = new StringBuilder();
        adapter.setOnItemChildClickListener((a, view, position) ->
                taps.append(position).append(((SwitchCompat) view).isChecked()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(NotificationSettingBean.TYPE_OTHER, adapter.getItemViewType(1));
        View row = list.getChildAt(1);
        assertEquals("Junk", ((TextView) row.findViewById(R.id.notify_setting_title)).getText().toString());
        assertTrue(((SwitchCompat) list.getChildAt(0).findViewById(R.id.switchcompat_setting_notificaiton_boost)).isChecked());
        row.findViewById(R.id.switchcompat_setting_notificaiton_boost).performClick();
        assertEquals("1true", taps.toString());
    }
}
