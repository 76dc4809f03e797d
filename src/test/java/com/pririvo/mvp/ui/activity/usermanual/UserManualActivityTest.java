package com.pririvo.mvp.ui.activity.usermanual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.usermanual.functionguide.FunctionGuideDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManualActivityTest {

    @Test
    public void functionRowOpensItsGuide() {
        UserManualActivity activity = Robolectric.buildActivity(UserManualActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.user_manual_rv);
        // heading, then clean (1), boost (2), ...
        assertEquals(9, rv.getAdapter().getItemCount());
        UserManualAdapter adapter = (UserManualAdapter) rv.getAdapter();
        new UserSecondProvider(activity).onClick(null, rv, adapter.getData().get(2), 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionGuideDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        Robolectric.buildActivity(FunctionGuideDetailActivity.class, next).setup();
    }
}
