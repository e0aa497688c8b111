/*
 * Singleton that looks up or finishes activities held in the shared list from
 * MyApp.getActivityList(). addActivity records the AppUiFrameActivity instance separately. It adds
 * other activities to the list, except the frame, home page, personal center, help, professional
 * main and user center screens, so those survive the close and exit calls that walk the list.
 * exitToFrame finishes and clears the list, clears the selected registration and clinic data, and
 * switches the frame to tab 0; exit() also finishes the frame. Every list-walking method checks
 * for a null list first.
 */
package com.neusoft.healthcarebao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.neusoft.healthcarebao.appuser.UserCenterActivity;
import com.neusoft.healthcarebao.help.HelpUserActivity;
import com.neusoft.healthcarebao.professional.ProfessionalMainActivity;
import com.neusoft.healthcarebao.zszl.dto.CloudClinicSelectedDto;
import com.neusoft.healthcarebao.zszl.dto.RegisterSelectedDto;

import java.util.Iterator;

/**
 * Activity管理及应用程序退出封装类
 */
public class AppExitManager extends Application {
    //多个Activity操作List集合就用单例
    private static AppExitManager instance;

    /**
     * AppUiFrameActivity
     */
    private AppUiFrameActivity appFrame;


    /**
     * Private so that getInstance is the only way to obtain one, even though the class extends
     * Application.
     */
    private AppExitManager() {
    }

    /**
     * 获得一个没完成的Activity
     *
     * @param activityName 要获得的Activity的名字
     * @return 没完成的Activity
     */
    public Activity getNoFinishedActivity(String activityName) {
        if (MyApp.getActivityList() != null) {
            Iterator<Activity> iterator = MyApp.getActivityList().iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                // Returns the first live match in list order and skips activities already
                // finishing; getActivity below also returns finishing ones.
                if (!activity.isFinishing() && activity.getClass().getName().equals(activityName)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 获得一个Activity
     *
     * @param activityName 要获得的Activity的名字
     * @return 找到的Activity
     */
    public Activity getActivity(String activityName) {
        if (MyApp.getActivityList() != null) {
            Iterator<Activity> iterator = MyApp.getActivityList().iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity.getClass().getName().equals(activityName)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 单例模式中懒汉式的其中一个实现
     */
    public static AppExitManager getInstance() {
        // The first caller creates the shared instance, and later calls return it.
        if (instance == null) {
            instance = new AppExitManager();
        }
        return instance;
    }

    /**
     * 把Activity加入到Activity栈内
     *
     * @param activity 要加入栈的Activity
     */
    public void addActivity(Activity activity) {
        String af = AppUiFrameActivity.class.getName();
        String hp = HomePageActivity.class.getName();
        String pl = PersonalCenterActivity.class.getName();
        String ha = HelpUserActivity.class.getName();
        String pm = ProfessionalMainActivity.class.getName();
        String us = UserCenterActivity.class.getName();
        // The six names are joined into one string and tested with contains, so an activity is
        // left out when its class name occurs in that text. For example, HomePageActivity's full
        // name is found, so it is never listed.
        String ac = af + hp + pl + ha + pm + us;
        if (activity != null) {
            // The frame is kept here even though it is not put in the list, so exit() and
            // exitToFrame can still reach it.
            if (af.equals(activity.getClass().getName())) {
                appFrame = (AppUiFrameActivity) activity;
            }
            // There is no duplicate check, so adding the same activity twice stores it twice.
            if (!ac.contains(activity.getClass().getName()) && (MyApp.getActivityList() != null)) {
                MyApp.getActivityList().add(activity);
            }
        }
    }

    /**
     * @param activityName: 要关闭的Activity的名字
     */
    public void closeActity(String[] activityName) {
        // Each name finishes every live matching activity, not just the first.
        for (String name : activityName) {
            if (MyApp.getActivityList() != null) {
                for (Activity ac : MyApp.getActivityList()) {
                    if (!ac.isFinishing() && ac.getClass().getName().equals(name))
                        ac.finish();

                }
            }
        }
    }

    /**
     * @param activity: 不被关闭的Activity的名字
     */
    public void closeActity(String activity) {
        if (MyApp.getActivityList() != null) {
            for (Activity ac : MyApp.getActivityList()) {
                // Excluded screens and the frame were never listed, so they stay open besides the
                // named class.
                if (!ac.isFinishing() && !ac.getClass().getName()
                        .equals(activity)) {
                    ac.finish();
                }
            }
        }
    }

    /**
     * @param isColseApp：是否推出应用程序
     * @param noColse:          不被关闭的Activity的名字
     */
    public void exit(boolean isColseApp, Activity ac, String noColse) {

        if (MyApp.getActivityList() != null) {
            for (Activity activity : MyApp.getActivityList()) {
                if (!activity.isFinishing() && !activity.getClass().getName().equals(noColse)) {
                    activity.finish();
                }
            }
        }
        // System.exit(0) ends the process right after the finish requests, so those activities'
        // own lifecycle callbacks may not run.
        if (isColseApp) {
        	System.exit(0);
        }
    }

    /**
     * 同时结束appUI页面
     * 退出应用
     * 退出所有activity
     */
    public void exit() {

        // Finishes every listed activity without clearing the list, unlike exitToFrame.
        if (MyApp.getActivityList() != null) {
            for (Activity activity : MyApp.getActivityList()) {
                activity.finish();
            }
        }
        if (appFrame != null) {
            appFrame.finish();
        }
    }

    /**
     * 跳转到UI页面
     */
    @SuppressLint("NewApi")
    public void exitToFrame(Context context) {

        if (MyApp.getActivityList() != null) {
            for (Activity activity : MyApp.getActivityList()) {
                activity.finish();
            }
            // Cleared only after the loop, because removing entries during the for-each would
            // throw ConcurrentModificationException.
            MyApp.getActivityList().clear();
        }
        RegisterSelectedDto.Clear();// 清楚挂号科室信息
        CloudClinicSelectedDto.Clear();// 清除诊所信息
        if (appFrame != null) {
            // The frame itself stays open and is moved to its first tab.
            appFrame.setTabIndex(0);
        }
    }

    /**
     * 关闭所有未结束的activity
     */
    public void ResetApp(Context context) {

        if (MyApp.getActivityList() != null) {
            for (Activity activity : MyApp.getActivityList()) {
                // Like closeActity with no exception: it skips activities already finishing and
                // leaves the list intact.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
