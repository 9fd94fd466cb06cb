package com.project.mmhretail.chat.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the chat's open activities. Screens register themselves on creation, and back/close
 * buttons finish the top one through finishActivity().
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the last added activity from the stack and finishes it.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
    }
}
