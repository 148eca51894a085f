/*
 * Keeps a static stack of live activities; BaseActivity pushes each one on create and removes it
 * on destroy.
 */
package com.valririo.gobang.game;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {

	private static Stack<Activity> activities = new Stack<Activity>();

	public static void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
