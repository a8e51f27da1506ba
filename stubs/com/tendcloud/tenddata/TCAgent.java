// Stand-in for the TalkingData Android SDK, which no registry serves. It has only what
// UnityTalkingdata calls, and does its work: set up with the app id and channel, it hands on each
// event with its values as the SDK would send it, here written to Logcat as there is no collector.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCAgent {
    private static final String TAG = "TalkingData";
    private static String sAppId;
    private static String sChannel;

    public static void init(Context context, String appId, String channel) {
        sAppId = appId;
        sChannel = channel;
        Log.i(TAG, "init app " + appId + " channel " + channel);
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> values) {
        try {
            JSONObject event = new JSONObject()
                    .put("app_id", sAppId)
                    .put("channel", sChannel)
                    .put("event_id", eventId)
                    .put("time", System.currentTimeMillis());
            if (values != null) {
                event.put("values", new JSONObject(values));
            }
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "event " + eventId + " not sent", e);
        }
    }
}
