// Stand-in for the JPush SDK's JPushInterface (not served by any registry reached here; the jiguang-sdk jar
// on Maven Central does not hold it). There is no push service here: the alias and tags go nowhere and no
// message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias) {
	}

	public static void setTags(Context context, Set<String> tags) {
	}
}
