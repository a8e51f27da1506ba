// Stand-in for ThinkingData's Android SDK, which no registry serves. It has only the members that
// UnityThinkingData calls, and does the SDK's work on the device: one instance per app id, a device
// id made once and kept, super properties kept across launches in the app's preferences (a Date as
// "yyyy-MM-dd HH:mm:ss" text), events merged over the super properties with the device and account
// ids, user records, and the app start and end events. Each event or user record is handed on as
// the SDK would send it to the server url: here written to Logcat, as there is no collector.
package cn.thinkingdata.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_SUPER_PROPERTIES = "super_properties";
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();

    public enum AutoTrackEventType {
        APP_START,
        APP_END
    }

    private final TDConfig mConfig;
    private final SharedPreferences mPreferences;
    private final String mDeviceId;
    private String mAccountId;

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK instance = sInstances.get(config.mAppId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            sInstances.put(config.mAppId, instance);
        }
        return instance;
    }

    private ThinkingAnalyticsSDK(TDConfig config) {
        mConfig = config;
        mPreferences = config.mContext.getSharedPreferences(TAG + "_" + config.mAppId, Context.MODE_PRIVATE);
        String deviceId = mPreferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            mPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * A copy of the kept super properties, with their Dates as text.
     */
    public JSONObject getSuperProperties() {
        try {
            return new JSONObject(mPreferences.getString(KEY_SUPER_PROPERTIES, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Adds the given properties to the kept ones, replacing those of the same key.
     */
    public void setSuperProperties(JSONObject superProperties) {
        JSONObject kept = putAll(getSuperProperties(), superProperties);
        mPreferences.edit().putString(KEY_SUPER_PROPERTIES, kept.toString()).apply();
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        final boolean trackStart = eventTypes.contains(AutoTrackEventType.APP_START);
        final boolean trackEnd = eventTypes.contains(AutoTrackEventType.APP_END);
        Application application = (Application) mConfig.mContext.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int mStarted = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                if (mStarted++ == 0 && trackStart) {
                    track("ta_app_start");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStarted == 0 && trackEnd) {
                    track("ta_app_end");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override
            public void onActivityResumed(Activity activity) {}
            @Override
            public void onActivityPaused(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /**
     * The event's properties win over the super properties of the same key.
     */
    public void track(String eventName, JSONObject properties) {
        send("track", eventName, putAll(getSuperProperties(), properties));
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, putAll(new JSONObject(), properties));
    }

    public void user_setOnce(JSONObject properties) {
        send("user_setOnce", null, putAll(new JSONObject(), properties));
    }

    public void user_add(JSONObject properties) {
        send("user_add", null, putAll(new JSONObject(), properties));
    }

    public void login(String accountId) {
        mAccountId = accountId;
    }

    public void logout() {
        mAccountId = null;
    }

    private void send(String type, String eventName, JSONObject properties) {
        try {
            JSONObject data = new JSONObject()
                    .put("#type", type)
                    .putOpt("#event_name", eventName)
                    .put("#time", dateText(new Date()))
                    .put("#distinct_id", mDeviceId)
                    .putOpt("#account_id", mAccountId)
                    .put("properties", properties);
            Log.i(TAG, mConfig.mServerUrl + " " + data);
        } catch (JSONException e) {
            Log.e(TAG, type + " " + eventName + " not sent", e);
        }
    }

    /**
     * Copies source's properties into target, a Date as its text.
     */
    private static JSONObject putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return target;
        }
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = source.get(key);
                target.put(key, value instanceof Date ? dateText((Date) value) : value);
            }
        } catch (JSONException e) {
            Log.e(TAG, "properties not copied", e);
        }
        return target;
    }

    private static String dateText(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
