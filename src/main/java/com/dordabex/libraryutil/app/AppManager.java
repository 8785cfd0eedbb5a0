/*
 * Tracks open activities in a static stack shared by every caller, and finishes one, several or
 * all of them. Only addActivity creates the stack, so it must run before finishActivity() or
 * removeActivity, which read the stack without a null check. currentActivity drops null entries
 * before reading the top. AppExit finishes everything, clears the stack, then asks the system to
 * kill this package's background processes.
 */
package com.dordabex.libraryutil.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {
    /**
     * Static, so all callers share one stack; it is null until the first addActivity.
     */
    public static Stack<Activity> activityStack;
    public static AppManager instance;

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 销毁Activity
     */
    private void destroyActivity(Activity activity){
        if(activity != null){
            // Removed before finish, so the stack stops listing it even if finishing completes
            // later.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Appended at the end, which makes lastElement the newest activity.
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Without this step, a null pushed through addActivity could sit on top and be returned.
        purgeNullActivities();
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.lastElement();
        } else {
            return null;
        }
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        // An empty stack makes lastElement throw NoSuchElementException.
        Activity activity = activityStack.lastElement();
        this.destroyActivity(activity);
    }


    /**
     * 结束指定的Activity
     */
    public void removeActivity(Activity activity) {
        try{
            // A null activity is left as it is; an already finishing one is only removed from the stack.
            if (activity == null) {
                return;
            }
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            // If removal throws IndexOutOfBoundsException, the whole app is shut down with this
            // activity as the context.
            this.AppExit(activity);
        }

    }

    /**
     * 结束指定的Activity，并移出堆栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
            // Skipping an activity that is already finishing avoids a second finish call.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack != null) {
            // Iterates a copy because finishActivity removes entries from activityStack; iterating
            // the stack itself would throw ConcurrentModificationException.
            for (Activity activity : new ArrayList<Activity>(activityStack)) {
                // Exact class match: subclasses of cls are not finished.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    private void finishAllActivities() {
        for (int i = 0; i < activityStack.size(); i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        // Clearing once after the loop keeps indexes stable while finishing; removing inside the
        // loop would skip every other entry.
        activityStack.clear();
    }


    public void AppExit(Context context) {
        try {
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityMgr != null) {
                // Targets this app's own package name.
                activityMgr.killBackgroundProcesses(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除堆栈中为空的Activity
     */
    private void purgeNullActivities() {
        if (activityStack != null) {
            Iterator<Activity> iter = activityStack.iterator();
            while (iter.hasNext()) {
                if (iter.next() == null) {
                    iter.remove();
                }
            }
        }
    }
}
