package com.telvolia.mcsappframework.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities, most recent last.
 */
public class AppManager {

    private static AppManager instance;
    private List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the most recent activity with this local class name and drops it from the stack.
     */
    public void removeActivity(String localClassName) {
        // Searched from the top, so of two open instances the newer one is finished.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getLocalClassName().equals(localClassName)) {
                activityStack.remove(i);
                activity.finish();
                return;
            }
        }
    }

    /**
     * The last added activity, or null when none is open.
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Cleared after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        activityStack.clear();
    }
}
