/*
 * Keeps one process-wide stack of the app's open activities so that AppExit can finish them all at
 * once. addActivity registers each new screen, and the single instance is built as soon as the
 * class loads.
 */
package com.quamenix.webapp;

import java.util.Iterator;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	/** 添加Activity到堆栈 */
	public void addActivity(Activity activity) {
		// Activities that are already finishing are pruned first, so the stack does not go on
		// holding screens that are closing.
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/** 退出应用程序：结束堆栈中所有的Activity */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
