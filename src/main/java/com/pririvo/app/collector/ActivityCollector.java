package com.pririvo.app.collector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities; BaseActivity adds itself on create and removes itself on destroy.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static boolean isActivityExist(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
