/*
 * Tracks live BaseActivity instances three ways: a stack in open order, a map from full class name
 * to an instance, and flows, which are named lists filled when an activity reports a non-empty
 * flow name. push adds to all three and clearActivity removes from all three. The stack methods
 * close activities with finish, and the flow methods use finishBase.
 */
package com.soltelor.ljy.frame.manager;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.ljy.frame.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class ActivityManager {

    private static ActivityManager instance = null;

    private final Stack<BaseActivity> stack;

    /**
     * A second instance of the same class replaces the first here, while both stay on the stack.
     */
    private final HashMap<String, BaseActivity> activityMap;

    /**
     * Lists keep push order and stay in the map after being emptied.
     */
    private final HashMap<String, ArrayList<BaseActivity>> flowMap;

    private ActivityManager() {
        stack = new Stack<BaseActivity>();
        activityMap = new HashMap<String, BaseActivity>();
        flowMap = new HashMap<String, ArrayList<BaseActivity>>();
    }

    /**
     * 取出管理类对象
     */
    public static ActivityManager shareInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }

        return instance;
    }

    /**
     * 移除并结束栈中最上面的activity
     */
    public void pop() {
        if (!stack.isEmpty()) {
            // pop(activity) then drops it from the map and flows before finishing it.
            BaseActivity activity = stack.pop();
            pop(activity);
        }
    }

    /**
     * 向栈顶添加一个activity
     *
     * @param activity
     */
    public void push(BaseActivity activity) {
        // Activities already finishing are ignored, so no record gains one.
        if (activity != null && !activity.isFinishing()) {
            stack.push(activity);
            activityMap.put(activity.getClass().getName(), activity);

            pushFlow(activity);
        }
    }

    /**
     * 向流程中追加activity
     *
     * @param activity
     */
    public void pushFlow(BaseActivity activity) {

        if (!TextUtils.isEmpty(activity.getFlowName())) {

            ArrayList<BaseActivity> flowArray = flowMap.get(activity.getFlowName());

            if (flowArray == null) {
                flowArray = new ArrayList<BaseActivity>();
                flowMap.put(activity.getFlowName(), flowArray);
            }

            flowArray.add(activity);
        }
    }

    /**
     * 从流程中删除一个activity
     *
     * @param activity
     */
    public void deleteFlow(BaseActivity activity) {

        if (!TextUtils.isEmpty(activity.getFlowName())) {
            ArrayList<BaseActivity> flowArray = flowMap.get(activity.getFlowName());

            if (flowArray != null) {
                flowArray.remove(activity);
            }
        }
    }

    public void clearFlow(boolean isFinish, String flowName) {
        ArrayList<BaseActivity> flowArray = flowMap.get(flowName);
        if (flowArray != null) {
            // false only forgets the entries; true also finishes them, last pushed first.
            if (!isFinish) {
                flowArray.clear();
            } else {
                // The loop removes nothing itself: each pass depends on finishing the last entry
                // taking it out of this list, as deleteFlow does.
                while (flowArray.size() > 0) {
                    BaseActivity activity = flowArray.get(flowArray.size() - 1);
                    if (activity != null) {
                        activity.finishBase();
                    }
                }
                flowArray.clear();
            }

        }
    }

    public void clearFlow(String flowName) {
        clearFlow(true, flowName);
    }

    /**
     * 根据流程名和activity序号，来业务流中删除一个或多个基类activity对象
     *
     * @param flowName 流程名称
     * @param index    activity的序号,不包含本身
     */
    public void popFlow(String flowName, int index) {
        final ArrayList<BaseActivity> flowArray = flowMap.get(flowName);
        if (flowArray != null && flowArray.size() > 0) {
            // A copy is used because finishing an activity can remove it from the live list during
            // the walk.
            ArrayList<BaseActivity> popFlowArray = new ArrayList<BaseActivity>();
            for (BaseActivity activity : flowArray) {
                popFlowArray.add(activity);
            }

            // Entries after index are finished and the one at index stays. For [A, B, C], index 0
            // finishes B and C, index -1 finishes all three, and index 2 or more finishes none.
            if (index + 1 >= 0 && index + 1 < popFlowArray.size()) {
                for (int i = index + 1; i < popFlowArray.size(); i++) {
                    BaseActivity activity = popFlowArray.get(i);
                    if (activity != null) {
                        activity.finishBase();
                    }
                }
            }
        }
    }

    /**
     * 根据流程名和activity类型，来业务流程中删除管理的基类activity对象,不包括本身
     *
     * @param flowName
     */
    public void popFlow(String flowName, Class<? extends BaseActivity> cls) {
        ArrayList<BaseActivity> flowArray = flowMap.get(flowName);
        if (flowArray != null && flowArray.size() > 0) {
            int index = -1;
            for (int i = 0; i < flowArray.size(); i++) {
                BaseActivity flowActivity = flowArray.get(i);
                // The first entry whose class name matches, ignoring case, is kept with everything
                // before it.
                if (flowActivity.getClass().getName()
                        .equalsIgnoreCase(cls.getName())) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                this.popFlow(flowName, index);
            }
        }
    }

    /**
     * 返回栈中最上面的activity
     */
    public BaseActivity peek() {
        if (!stack.isEmpty()) {
            BaseActivity activity = stack.peek();
            // Null or finishing tops are popped until a live activity is on top or the stack is
            // empty.
            while (activity == null || activity.isFinishing()) {
                pop();
                if (stack.isEmpty()) {
                    return null;
                }
                activity = stack.peek();

            }
            return stack.peek();
        }
        return null;
    }

    /**
     * 忽略当前Activity的isFinish状态
     */
    public BaseActivity peekDoesntMatterFinish() {
        if (!stack.isEmpty()) {
            BaseActivity activity = stack.peek();
            // Same walk as peek, but only null entries are dropped, so a finishing activity can be
            // returned.
            while (activity == null) {
                pop();
                if (stack.isEmpty()) {
                    return null;
                }
                activity = stack.peek();

            }
            return stack.peek();
        }
        return null;
    }

    /**
     * 根据activity名字,来删除管理的基类activity对象
     *
     * @param activityName
     */
    public void pop(String activityName) {
        BaseActivity activity = activityMap.get(activityName);
        pop(activity);
    }

    public void pop(BaseActivity activity) {
        if (activity != null) {
            clearActivity(activity);
            // Records go first, so the activity leaves stack, map and flows even if finish throws;
            // that failure is only logged.
            if (!activity.isFinishing()) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    Log.e(ActivityManager.class.getSimpleName(), "finish " + activity.getClass().getSimpleName());
                }
            }

        }
    }

    /**
     * 根据activity的名字,来查看是否管理本基类对象
     *
     * @param activityName
     */
    public BaseActivity peek(String activityName) {
        return activityMap.get(activityName);
    }

    /**
     * 根据activity的类,来查看是否管理本基类对象
     *
     * @param cls
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseActivity> T peekClass(Class<T> cls) {
        // Keys are the stored instance's class name, so the cast matches cls; null when none is
        // held.
        return (T) activityMap.get(cls.getName());
    }

    /**
     * 移除管理的activity
     *
     * @param activity
     */
    public void clearActivity(BaseActivity activity) {
        stack.remove(activity);

        activityMap.remove(activity.getClass().getName());

        deleteFlow(activity);
    }

    /**
     * 移除所有管理的activity
     */
    public void finishActivity() {
        BaseActivity bactivity;
        // Each activity is finished through pop(activity), then clear() empties any leftover map
        // and flow entries.
        while (!stack.isEmpty()) {
            bactivity = stack.pop();
            pop(bactivity);
        }

        clear();
    }

    /**
     * 清除所有管理数据对象
     */
    public void clear() {
        stack.clear();
        activityMap.clear();
        flowMap.clear();
    }

}
