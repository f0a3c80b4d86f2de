// Stand-in for the Baidu mobile statistics SDK's StatService (the SDK served on Maven Central has no
// Fragment page calls and sends to its makers' servers). Analytics are no part of this app's jobs: every
// call is a no-op that records nothing and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}

	public static void onEventStart(Context context, String eventId, String label) {
	}

	public static void onEventEnd(Context context, String eventId, String label) {
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setOn(Context context, int flags) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
			boolean onlyWifi) {
	}

	public static void setDebugOn(boolean on) {
	}

	/** The version of this stand-in. */
	public static String getSdkVersion() {
		return "stand-in";
	}
}
