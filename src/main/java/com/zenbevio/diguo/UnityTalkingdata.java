/*
 * Static bridge to TalkingData. init registers the app id and channel, and both trackEvent forms
 * send through Utils' shared context; the one-argument form passes null values.
 */
package com.zenbevio.diguo;

import android.content.Context;

import com.cocos2d.diguo.template.Utils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class UnityTalkingdata {

    public static void init(Context context, String appId, String channel) {
        TCAgent.init(context, appId, channel);
    }

    public static void trackEvent(String eventName) {
        trackEvent(eventName, null);
    }

    public static void trackEvent(String eventName, Map<String, Object> values) {
        TCAgent.onEvent(Utils.getContext(), eventName, values);
    }
}
