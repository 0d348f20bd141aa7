// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records event ids in this process; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** Ids of the events recorded so far, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, ?> map) {
        events.add(eventId);
    }
}
