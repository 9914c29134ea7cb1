package com.vellatra.mycalendar.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the live activities that register with it, so that one screen can close another.
 */
public class ActivityManager {
    private static ActivityManager instance = null;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered activity of the given class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
