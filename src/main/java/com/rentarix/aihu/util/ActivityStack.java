/*
 * Keeps one process-wide stack of IActivity instances so any code can reach, query or finish the
 * app's screens. The stack sits in a static field that only addActivity creates, so addActivity
 * must run first; most other members use the field without a null check. Every entry is cast to
 * Activity, so each pushed IActivity must also be an Activity. The task helpers read
 * ActivityManager's running-task list to check whether this app's task is in front, or to bring it
 * there.
 */
package com.rentarix.aihu.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.rentarix.aihu.module.base.IActivity;
import com.rentarix.common.log.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * 管理程序顶部关于activity的操作
 */
public final class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    /**
     * Null until the first addActivity; the last element is the most recently added screen, which
     * the top queries read.
     */
    private static Stack<IActivity> activityStack;

    private ActivityStack() {
    }

    public static ActivityStack create() {
        return instance;
    }

    public int getCount(){
        return activityStack.size();
    }
    public void addActivity(IActivity activity) {
        if (activityStack == null)
            activityStack = new Stack<IActivity>();
        activityStack.add(activity);
    }

    /**
     * Returns null when the stack exists but is empty, and throws only when no activity was ever
     * added.
     */
    public Activity topActivity() {
        if (activityStack == null)
            throw new NullPointerException("Activity stack is Null,your Activity must extend AbsActivity");
        if (activityStack.isEmpty())
            return null;
        return (Activity) activityStack.lastElement();
    }

    /**
     * 判断顶部的Activity 是否是传入的Class
     */
    public boolean isTopAct(Class activityClass) {
        if (activityStack == null)
            throw new NullPointerException("Activity stack is Null,your Activity must extend AbsActivity");
        if (activityStack.isEmpty())
            return false;
        // Compares exact runtime classes, so a subclass of activityClass on top gives false.
        return activityStack.lastElement().getClass().equals(activityClass);
    }

    /**
     * Scans from the oldest entry upward and returns the first instance of exactly that class, or
     * null if there is none.
     */
    public Activity findActivity(Class<?> restoreActivity) {
        Activity resurt = null;
        for (IActivity ac : activityStack) {
            if (ac.getClass().equals(restoreActivity)) {
                resurt = (Activity) ac;
                break;
            }
        }
        return resurt;
    }

    /**
     * 结束标签页最上面的activity
     */
    public void finishActivity() {
        Activity activity = (Activity) activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity(重载)
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removal comes first so the stack stops listing the activity even when it is already
            // finishing and finish is skipped.
            activityStack.remove(activity);
            if (!activity.isFinishing())
                activity.finish();
        }
    }


    /**
     * 结束指定类名的Activity(重载)
     */
    public void finishActivity(Class<?> cls) {
        try {
            if (activityStack == null || activityStack.size() <= 0)
                return;
            // Matches are gathered into a separate list before finishing, because finishActivity
            // removes from activityStack and removing inside the for-each would throw
            // ConcurrentModificationException.
            List<Activity> activitys = new ArrayList<Activity>();
            for (IActivity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    activitys.add((Activity) activity);
                }
            }
            for (Activity lastActivity : activitys) {
                finishActivity(lastActivity);
            }

        } catch (Exception e) {
            L.e(e.toString());
        }
    }

    public void finishOthersActivity(Class<?> cls) {
        Activity lastActivity;
        // The iterator's own remove lets entries be dropped during the traversal; every instance
        // of exactly cls stays, duplicates included.
        for (Iterator iterator = activityStack.iterator(); iterator.hasNext(); ) {
            lastActivity = (Activity) iterator.next();
            if (!lastActivity.getClass().equals(cls)) {
                iterator.remove();
                if (!lastActivity.isFinishing())
                    lastActivity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activityStack == null || activityStack.size() <= 0)
            return;
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                ((Activity) activityStack.get(i)).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 把当前包名的标签页拿到栈顶
     */
    public void moveTaskToFont(Context context){

        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTaskList = am.getRunningTasks(100);
        // Acts only when the first, foreground task's top activity belongs to another package; if
        // this app is already in front, nothing happens.
        if (!appTaskList.isEmpty() && !appTaskList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            L.e("应用在后台");
            for (ActivityManager.RunningTaskInfo appTaskInfo : appTaskList) {
                L.e(appTaskInfo.topActivity.getPackageName());
                if(appTaskInfo.topActivity.getPackageName().equals(context.getPackageName())){
                    // Moves the first listed task whose top activity has this package, then
                    // returns, so at most one task is moved.
                    am.moveTaskToFront(appTaskInfo.id, am.MOVE_TASK_WITH_HOME);
                    L.e("应用在后台 " + appTaskInfo.topActivity.getPackageName() + "  " + appTaskInfo.id);
                    return;
                }
            }
        }
    }


    public void appExit() {
        try {
            finishAllActivity();
            // Exits with status 0 after the screens are finished; an exception while finishing
            // leads to status -1 instead.
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }
    }

    public boolean isTaskFont(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTaskList = am.getRunningTasks(100);
        // An empty task list also gives true, so it counts as this app being in front.
        if (appTaskList.isEmpty() || appTaskList.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }else
            return false;
    }

}
