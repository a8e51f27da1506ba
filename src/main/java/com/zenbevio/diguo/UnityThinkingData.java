/*
 * Wraps one ThinkingAnalyticsSDK instance held in static state so callers can record events, set
 * user properties and manage login. init must run first. It builds the instance, copies the SDK's
 * stored super properties into sSuperProperties, turns on start and end auto-tracking, and records
 * first-run data. Most public methods post their work to the handler from Utils.getHandler(), and
 * that work does nothing if sInstance is still unset when it runs. Super property changes are
 * merged into the shared sSuperProperties object, which is then sent back to the SDK as a whole.
 * String payloads pass through parseDateTime so that second timestamps become Date values.
 */
package com.zenbevio.diguo;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.cocos2d.diguo.template.Utils;
import com.degoo.diguogameshow.FGHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityThinkingData {

    public static final String TAG = "UnityThinkingData";
    /**
     * Null until init runs. Every tracking and property method checks it and returns quietly when
     * it is null, so calls that reach the check before init are dropped, not queued.
     */
    private static ThinkingAnalyticsSDK sInstance;
    /**
     * Local copy of the SDK's super properties, filled by init. Each update merges into it and
     * resends the whole object, so keys set earlier stay in effect.
     */
    private static JSONObject sSuperProperties;

    /**
     * Returns the empty string rather than null before init.
     */
    public static String getDeviceId() {
        return sInstance != null ? sInstance.getDeviceId() : "";
    }

    public static Date getRegTime() {
        if (sSuperProperties == null || !sSuperProperties.has("reg_time")) return null;
        try {
            Object time = sSuperProperties.get("reg_time");
            // A Date is what init stores on a first run. A String is parsed with the pattern below
            // in the device's default time zone. A parse failure, any other type or a missing key
            // gives null.
            if (time instanceof Date) return (Date) time;
            if (time instanceof String) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    return simpleDateFormat.parse((String) time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void init(Context context, String appId, String serverUrl) {
        // Repeat calls return at once, so the first appId and serverUrl stay in use for the
        // process.
        if (sInstance != null) return;
        TDConfig config = TDConfig.getInstance(context.getApplicationContext(), appId, serverUrl);
        sInstance = ThinkingAnalyticsSDK.sharedInstance(config);
        // Read before any changes, so keys saved by earlier runs, such as reg_time and IMEI,
        // decide the first-run checks below.
        sSuperProperties = sInstance.getSuperProperties();
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        sInstance.enableAutoTrack(eventTypeList);

        // The _user_ helpers work here because sInstance was assigned above. open_times goes up by
        // one on each init.
        try {
            _user_set("user_os", "Android", true); // 首次启动设置
            _user_add("open_times", 1);
            _user_set("channel", UnityAppsFlyer.getChannel(), false); // 每次启动反复设置

            sSuperProperties.put("os", "Android");
            sSuperProperties.put("channel", UnityAppsFlyer.getChannel());

            // The IMEI is looked up only while no IMEI super property exists, and it is stored
            // only if non-empty. A device that returns nothing is therefore asked again on the
            // next init.
            if (!sSuperProperties.has("IMEI")) {
                String imei = FGHelper.getIMEI(context);
                if (!TextUtils.isEmpty(imei)) {
                    sSuperProperties.put("IMEI", FGHelper.getIMEI(context));
                    _user_set("uer_IMEI", imei, true);
                }
            }

            boolean isFirstRun = false;
            Date now = new Date(System.currentTimeMillis());
            // A missing reg_time marks the first run. It is stamped with the current time, which
            // also drives the Reg event and user_create_time below.
            if (!sSuperProperties.has("reg_time")) {
                sSuperProperties.put("reg_time", now);
                isFirstRun = true;
            }
            // reg_time and latest_login_time use the same now value, so on a first run the two are
            // equal.
            sSuperProperties.put("latest_login_time", now);
            // Sent before the Reg event below, so that event already carries the new super
            // properties.
            sInstance.setSuperProperties(sSuperProperties);

            if (isFirstRun) {
                sInstance.track("Reg");
                JSONObject user_setOnceProperties = new JSONObject();
                user_setOnceProperties.put("user_create_time", now);
                sInstance.user_setOnce(user_setOnceProperties);
            }
            JSONObject user_setProperties = new JSONObject();
            user_setProperties.put("user_last_login_time", now);
            sInstance.user_set(user_setProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 示例：
     * {
     * "reg_time": 1552818847,
     * "ad_act_date": 1552818847
     * }
     * Key以time和date结尾的属性，且值为double类型，转换为date
     */
    public static JSONObject parseDateTime(JSONObject json) {
        // Converts the object in place and returns that same object. Only keys ending in time or
        // date whose value is a Double change. The number is read as seconds, truncated and
        // multiplied by 1000, so 1552818847.9 becomes new Date(1552818847000). Dates and values of
        // any other type are left as they are.
        Iterator<String> keys = json.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.endsWith("time") || key.endsWith("date")) {
                    Object value = json.get(key);
                    if (value instanceof Date) continue;
                    if (value instanceof Double) {
                        long ts = (long) json.getDouble(key);
                        json.put(key, new Date(ts * 1000));
                    }
                }
            }
        } catch (JSONException e) {
            // An exception leaves the keys converted so far in their new form.
            e.printStackTrace();
        }
        return json;
    }

    public static void trackEvent(final String eventName) {
        // The empty string fails the length check in the string overload, so the event is sent
        // without properties.
        trackEvent(eventName, "");
    }

    public static void trackEvent(final String eventName, final String key, final int value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task, so what counts is whether init has run by the time the
                // handler executes it.
                if (null == sInstance) return;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key, value);
                    sInstance.track(eventName, jsonObject);
                } catch (JSONException ignored) {

                }
            }
        });
    }

    public static void trackEvent(final String eventName, final JSONObject json) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == sInstance) {
                    return;
                }
                // The json object is sent as passed, without parseDateTime. Any changes the caller
                // makes before the task runs are what gets sent.
                sInstance.track(eventName, json);
            }
        });
    }

    public static void trackEvent(final String eventName, final String callbackParameters) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == sInstance) {
                    return;
                }
                // A length over 2 rules out null, empty and "{}". For example, "{}" has length 2
                // and is sent as a plain event. Text that fails to parse as JSON also falls
                // through to the plain track below.
                if (callbackParameters != null && callbackParameters.length() > 2) {
                    try {
                        JSONObject json = new JSONObject(callbackParameters);
                        sInstance.track(eventName, parseDateTime(json));
                        return;
                    } catch (JSONException ignored) {

                    }
                }
                sInstance.track(eventName);
            }
        });
    }

    /**
     * Unlike the string overload, this runs at once on the calling thread and skips parseDateTime.
     * Incoming keys overwrite existing ones. If reading a value throws, the keys merged so far
     * stay in sSuperProperties but are not sent to the SDK.
     */
    public static void setSuperProperties(JSONObject json) {
        if (null == sInstance) {
            return;
        }
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                sSuperProperties.put(key, json.get(key));
            }
            sInstance.setSuperProperties(sSuperProperties);
        } catch (JSONException ignored) {

        }
    }


    public static void setSuperProperties(final String callbackParameters) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == sInstance) {
                    return;
                }
                if (callbackParameters != null && callbackParameters.length() > 2) {
                    try {
                        JSONObject json = new JSONObject(callbackParameters);
                        // Dates are converted before merging, so second timestamps reach the SDK
                        // as Date values. Short or invalid input changes nothing.
                        json = parseDateTime(json);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            sSuperProperties.put(key, json.get(key));
                        }
                        sInstance.setSuperProperties(sSuperProperties);
                    } catch (JSONException ignored) {

                    }
                }
            }
        });
    }

    /**
     * Before init, or when ThinkingData is not configured, these helpers do nothing.
     */
    protected static void _user_set(String key, String value, boolean setOnce) {
        if (null == sInstance) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            if (setOnce) {
                sInstance.user_setOnce(json);
            } else {
                sInstance.user_set(json);
            }
        } catch (JSONException ignored) {

        }
    }

    /**
     * Always a plain set, because no set-once form exists for int values.
     */
    protected static void _user_set(String key, int value) {
        if (null == sInstance) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            sInstance.user_set(json);
        } catch (JSONException ignored) {

        }
    }

    protected static void _user_add(String key, int value) {
        if (null == sInstance) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            sInstance.user_add(json);
        } catch (JSONException ignored) {

        }
    }

    protected static void _user_set(String key, float value, boolean setOnce) {
        if (null == sInstance) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Keys ending in time or date are read as seconds. The float is cast to long before
            // multiplying, so 90.75 becomes 90 and then the Date at 90000 ms.
            if (key.endsWith("time") || key.endsWith("date")) {
                json.put(key, new Date((long) value * 1000));
            } else {
                json.put(key, value);
            }
            if (setOnce) {
                sInstance.user_setOnce(json);
            } else {
                sInstance.user_set(json);
            }
        } catch (JSONException ignored) {

        }
    }

    protected static void _user_add(String key, float value) {
        if (null == sInstance) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            sInstance.user_add(json);
        } catch (JSONException ignored) {

        }
    }

    /**
     * These public user_ methods only post the matching helper to the handler and return at once.
     * The null check on sInstance happens inside the helper when the task runs.
     */
    public static void user_setOnce(final String key, final String value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                _user_set(key, value, true);
            }
        });
    }

    public static void user_set(final String key, final int value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                _user_set(key, value);
            }
        });
    }

    public static void user_add(final String key, final int value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                _user_add(key, value);
            }
        });
    }

    public static void user_set(final String key, final float value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                _user_set(key, value, false);
            }
        });
    }

    public static void user_add(final String key, final float value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                _user_add(key, value);
            }
        });
    }

    public static void user_setOnce(final String key, final float value) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                _user_set(key, value, true);
            }
        });
    }

    public static void logout(){
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == sInstance) {
                    return;
                }
                // Like the other posted calls, this does nothing if it runs before init.
                sInstance.logout();
            }
        });
    }

    public static void login(final String accountId) {
        Utils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null == sInstance) {
                    return;
                }
                // accountId is passed on as given, with no check for null or empty values.
                sInstance.login(accountId);
            }
        });

    }

}
