// Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent): records event ids in this process; nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    /** Ids of the events recorded so far, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId, String label) {
        events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> map) {
        events.add(eventId);
    }
}
