// Stand-in for the Umeng analytics SDK's MobclickAgent: events are kept in memory and logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    /** One recorded event: its id and its attributes (empty for onEvent). */
    public static class Event {
        public final String eventId;
        public final Map<String, Object> params;

        Event(String eventId, Map<String, Object> params) {
            this.eventId = eventId;
            this.params = params;
        }

        @Override
        public String toString() {
            return eventId + " " + params;
        }
    }

    /** Every event recorded since start, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    static PageMode sPageMode;

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
        Log.i(TAG, "page collection mode: " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, new LinkedHashMap<String, Object>());
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record(eventId, params == null ? new LinkedHashMap<String, Object>()
                : new LinkedHashMap<String, Object>(params));
    }

    /**
     * Only logs; Umeng times sessions from onResume and onPause, which this stub does not.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "onResume: " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause: " + (context == null ? null : context.getClass().getName()));
    }

    /**
     * Events go only to EVENTS and the log, unlike Umeng, which uploads them; the list grows
     * without limit.
     */
    private static void record(String eventId, Map<String, Object> params) {
        Event event = new Event(eventId, params);
        EVENTS.add(event);
        Log.i(TAG, "event: " + event);
    }
}
