// Stand-in for the TopOn ad SDK (com.anythink), which no registry serves. An ad service is not
// rebuilt: this plain stand-in lets the app's code run. It has only the members the app calls,
// and the rule its ad kinds share: a load fills when init was given a non-empty app id and key
// and the placement id is not empty, and the result comes later on the main thread.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class ATSDK {
    private static final String TAG = "anythink";
    private static String sAppId;
    private static String sAppKey;
    private static double sPublisherRevenue = 0.01;

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        Log.i(TAG, "init app " + appId);
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        Log.i(TAG, "custom map " + customMap);
    }

    /**
     * The revenue that the network reports for the ads loaded after this: in reality the network
     * decides it, here the game's example or a test does.
     */
    public static void setPublisherRevenue(double publisherRevenue) {
        sPublisherRevenue = publisherRevenue;
    }

    /**
     * Runs the load of placementId on the main thread later: onResult gets the ad's info when it
     * fills, else the error.
     */
    public static void load(final String placementId, final String adFormat, final LoadResult onResult) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(sAppId) || TextUtils.isEmpty(sAppKey)) {
                    onResult.onLoaded(null, new AdError("2002", "SDK not initialised: empty app id or key"));
                } else if (TextUtils.isEmpty(placementId)) {
                    onResult.onLoaded(null, new AdError("4001", "No fill: empty placement id"));
                } else {
                    onResult.onLoaded(new ATAdInfo(placementId, adFormat, sPublisherRevenue), null);
                }
            }
        });
    }

    /** A filled load's ad info, or the error of one that failed. */
    public interface LoadResult {
        void onLoaded(ATAdInfo adInfo, AdError error);
    }
}
