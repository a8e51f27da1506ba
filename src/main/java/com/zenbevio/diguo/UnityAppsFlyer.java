/*
 * Static bridge to the AppsFlyer SDK. init sets the SDK up and starts it. The event methods log
 * through the shared context from Utils, so Utils.setContext must have run first. JSON event
 * values are flattened into a map with DGAdUtils.jsonToMap.
 */
package com.zenbevio.diguo;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.cocos2d.diguo.template.Utils;
import com.ixnotia.admediation.common.DGAdUtils;

import org.json.JSONObject;

public class UnityAppsFlyer {

    public static void init(Context context, String devKey) {
        AppsFlyerLib.getInstance().init(devKey, null, context);
        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * The store channel: the app's CHANNEL meta-data, which AppsFlyer reads for itself.
     */
    public static String getChannel() {
        return DGAdUtils.getMetaData(Utils.getContext(), "CHANNEL");
    }

    public static void trackEvent(String eventName) {
        AppsFlyerLib.getInstance().logEvent(Utils.getContext(), eventName, null);
    }

    public static void trackEvent(String eventName, JSONObject values) {
        AppsFlyerLib.getInstance().logEvent(Utils.getContext(), eventName, DGAdUtils.jsonToMap(values));
    }
}
