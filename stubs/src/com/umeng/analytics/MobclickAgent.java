// Stand-in for Umeng analytics com.umeng.analytics.MobclickAgent: keeps the events sent, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	public static final List<String[]> EVENTS = new ArrayList<String[]>();

	public static void onEvent(Context context, String eventId, String label) {
		EVENTS.add(new String[] { eventId, label });
	}
}
