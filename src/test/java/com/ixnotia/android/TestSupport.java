package com.ixnotia.android;

import android.os.Looper;

import com.zenbevio.diguo.UnityThinkingData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import static org.robolectric.Shadows.shadowOf;

public class TestSupport {

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Logcat messages of one tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The ThinkingData events logged with this name. */
    public static List<String> thinkingDataEvents(String eventName) {
        List<String> events = new ArrayList<>();
        for (String message : logs("ThinkingAnalyticsSDK")) {
            if (message.contains("\"#event_name\":\"" + eventName + "\"")) {
                events.add(message);
            }
        }
        return events;
    }

    /**
     * Drops the ThinkingData instances that a process keeps in statics, which Robolectric keeps
     * from test to test.
     */
    public static void forgetThinkingData() {
        ReflectionHelpers.setStaticField(UnityThinkingData.class, "sInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ThinkingAnalyticsSDK.class, "sInstances")).clear();
    }

    /** A new process's launch of ThinkingData for appId over this app's preferences. */
    public static void launchThinkingData(String appId) {
        forgetThinkingData();
        UnityThinkingData.init(RuntimeEnvironment.getApplication(), appId, "http://localhost:8991");
    }

    /** A listener that writes each call as "method [arguments]" into calls. */
    public static <T> T recorder(Class<T> type, final List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
    }
}
