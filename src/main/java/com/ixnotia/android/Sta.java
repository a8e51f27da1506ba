/*
 * Reports ad display events to AppsFlyer, ThinkingData and TalkingData and keeps show counters in
 * a private SharedPreferences file. Each public on*Show method is called when an ad of that kind
 * appears. Splash, interstitial and rewarded-video calls raise the total and the type counter
 * first, then call onAdShow, which reads the saved total to fire milestone events. Those three
 * then call onAdImpression, which sends a revenue payload built from the ad's ATAdInfo; native
 * shows call it too. getTokenId turns the JSON token on an ad into a numeric location that most
 * events carry.
 */
package com.ixnotia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.cocos2d.diguo.template.Utils;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tinypiece.android.common.support.AdInfo;
import com.zenbevio.diguo.UnityAppsFlyer;
import com.zenbevio.diguo.UnityTalkingdata;
import com.zenbevio.diguo.UnityThinkingData;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Sta
{
    private static final String TAG = "Sta";

    private static final String PLACEMENTID_INTER = "b60336b2a986ed";

    /**
     * Name of the preference file and the counter keys kept in it; a counter reads as 0 when its
     * key is absent.
     */
    private static String kPreferences = "Sta";
    private static String kSplashShows = "splash_show";
    private static String kInterShows = "inter_show";
    private static String kVideoShows = "video_show";
    private static String kAdShows = "ad_show";

    /**
     * Each milestone table must stay in ascending order, because the descending scans below stop
     * at the first entry smaller than the count.
     */
    private static final int[]  af_ad_show = new int[]{5, 10, 20, 30};
    private static final int[]  af_video_show = new int[]{5, 10, 20, 30};
    private static final int[]  af_video_show_day1st = new int[]{10, 15, 20, 25, 30};

    /**
     * Format patterns filled with the matched count; for example, adShows 10 gives "10_ads_show"
     * and videoShows 20 gives "adrvshow_over20".
     */
    private static final String af_ad_show_event = "%d_ads_show";
    private static final String af_video_show_event = "adrvshow_over%d";
    private static final String af_video_show_day1st_event = "DNU_RVover%d";

    /**
     * Takes its context from Utils, which GlobalApplication.onCreate fills through
     * Utils.setContext before any SDK starts.
     */
    public static SharedPreferences sharedPreferences()
    {
        return Utils.getContext().getSharedPreferences(kPreferences, Context.MODE_PRIVATE);
    }

    public static void onSplashNoAd()
    {
        UnityThinkingData.trackEvent("ad_splash_show_butnone");
    }

    public static void onSplashAdShow(AdInfo adInfo)
    {
        UnityAppsFlyer.trackEvent("ad_splash_show");
        UnityThinkingData.trackEvent("ad_splash_show");
        UnityTalkingdata.trackEvent("ad_splash_show");

        // Both counters are written through one editor. apply updates the in-memory values at
        // once, so onAdShow below sees the new total before the disk write ends.
        SharedPreferences prefs = Sta.sharedPreferences();
        int adShows = prefs.getInt(kAdShows, 0) + 1;
        int splashShows = prefs.getInt(kSplashShows, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(kAdShows, adShows);
        editor.putInt(kSplashShows, splashShows);
        editor.apply();

        onAdShow();
        // Splash impressions pass no location key, so their revenue payload has no location field.
        onAdImpression(adInfo, null);
    }

    public static void onInterstitialAdShow(AdInfo adInfo) {
        // The placement match picks the location key, Int_Location or Video_Location, used in the
        // ThinkingData, TalkingData and revenue events.
        boolean placement_int = PLACEMENTID_INTER.equals(((DGAdInfo)adInfo.customInfo).getPlacementId());

        UnityAppsFlyer.trackEvent("ad_inter_show");
        // With no token the location events are skipped, but the counters and the revenue event
        // are still updated.
        if (null != adInfo.token) {
            int location = getTokenId(adInfo.token);
            if (placement_int) {
                UnityThinkingData.trackEvent("ad_int_show", "Int_Location", location);

                Map<String, Object> locationMap = new HashMap<>();
                locationMap.put("Int_Location", location);
                UnityTalkingdata.trackEvent("ad_int_show", locationMap);

            } else {
                UnityThinkingData.trackEvent("ad_inter_show", "Video_Location", location);

                Map<String, Object> locationMap = new HashMap<>();
                locationMap.put("Video_Location", location);
                UnityTalkingdata.trackEvent("ad_inter_show", locationMap);
            }
        }

        SharedPreferences prefs = Sta.sharedPreferences();
        int adShows = prefs.getInt(kAdShows, 0) + 1;
        int interShows = prefs.getInt(kInterShows, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(kAdShows, adShows);
        editor.putInt(kInterShows, interShows);
        editor.apply();

        onAdShow();
        onAdImpression(adInfo, placement_int ? "Int_Location" : "Video_Location");
    }

    public static void onRewardedVideoAdShow(AdInfo adInfo) {
        UnityAppsFlyer.trackEvent("ad_rv_show");
        if (null != adInfo.token) {
            int location = getTokenId(adInfo.token);
            UnityThinkingData.trackEvent("ad_rv_show", "RV_Location", location);

            Map<String, Object> locationMap = new HashMap<>();
            locationMap.put("RV_Location", location);
            UnityTalkingdata.trackEvent("ad_rv_show", locationMap);
        }

        SharedPreferences prefs = Sta.sharedPreferences();
        int adShows = prefs.getInt(kAdShows, 0) + 1;
        int videoShows = prefs.getInt(kVideoShows, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(kAdShows, adShows);
        editor.putInt(kVideoShows, videoShows);
        editor.apply();

        // Only the first rewarded show reports a revenue tier. Publisher revenue times 6400 is
        // matched from the highest band down: 0.05 gives 320 and fires "topon_ilrd_over300", 0.02
        // gives 128 and fires "topon_ilrd_over100", and anything below 100 is only logged.
        if ( 1 == videoShows ) {
            DGAdInfo dgAdInfo = (DGAdInfo) adInfo.customInfo;
            ATAdInfo atAdInfo = (ATAdInfo) dgAdInfo.getCustomInfo();
            double ilrd = atAdInfo.getPublisherRevenue() * 6400;
            if ( ilrd >= 300 ) {
                UnityAppsFlyer.trackEvent("topon_ilrd_over300");
            } else if ( ilrd >= 200 ) {
                UnityAppsFlyer.trackEvent("topon_ilrd_over200");
            } else if ( ilrd >= 150 ) {
                UnityAppsFlyer.trackEvent("topon_ilrd_over150");
            } else if ( ilrd >= 100 ) {
                UnityAppsFlyer.trackEvent("topon_ilrd_over100");
            } else {
                Log.d(TAG, "revenue < 100:" + ilrd);
            }
        }

        // The scan runs from the largest milestone to the smallest, and a count above the current
        // entry ends it because no smaller entry can match. For example, 20 passes 30 and 25 and
        // then matches 20, while 31 stops at once.
        for ( int i = Sta.af_video_show_day1st.length - 1; i >= 0; -- i) {
            if ( videoShows > Sta.af_video_show_day1st[i]) {
                break;
            }
            if ( videoShows == Sta.af_video_show_day1st[i] ) {
                // The day-one event fires only when the ThinkingData registration date has the
                // same year, month and day as now in the default time zone; a null registration
                // date skips it.
                Date regTime = UnityThinkingData.getRegTime();
                if (regTime != null) {
                    Date now = new Date(System.currentTimeMillis());
                    if ( regTime.getYear() == now.getYear() && regTime.getMonth() == now.getMonth() && regTime.getDate() == now.getDate() ) {
                        String event = String.format(Sta.af_video_show_day1st_event, videoShows);
                        UnityAppsFlyer.trackEvent(event);
                    }
                }
                break;
            }
        }

        {
            // A JSON failure only drops the super property; the RV_totalshow user property is
            // still set.
            JSONObject properties = new JSONObject();
            try {
                properties.put("rv_number", videoShows);
                UnityThinkingData.setSuperProperties(properties);
            } catch (JSONException e) {
            }
            UnityThinkingData.user_set("RV_totalshow", videoShows);
        }

        onAdShow();
        onAdImpression(adInfo, "RV_Location");

        for ( int i = Sta.af_video_show.length - 1; i >= 0; -- i) {
            if ( videoShows > Sta.af_video_show[i]) {
                break;
            }
            if ( videoShows == Sta.af_video_show[i] ) {
                String event = String.format(Sta.af_video_show_event, videoShows);
                UnityAppsFlyer.trackEvent(event);
                break;
            }

        }
    }

    public static void onNativeAdShow(AdInfo adInfo) {
        UnityAppsFlyer.trackEvent("ad_native_show");
        if (null != adInfo.token) {
            int location = getTokenId(adInfo.token);
            UnityThinkingData.trackEvent("ad_native_show", "Native_Location", location);

            Map<String, Object> locationMap = new HashMap<>();
            locationMap.put("Native_Location", location);
            UnityTalkingdata.trackEvent("ad_native_show", locationMap);
        }
        // Native shows skip the counters and onAdShow and go straight to the revenue event.
        onAdImpression(adInfo, "Native_Location");
    }

    /**
     * Fires the all-ads event on every call, plus a milestone event when the stored total equals
     * 5, 10, 20 or 30. It reads the total instead of taking it as a parameter, so callers must
     * save the new value first.
     */
    private static void onAdShow() {
        UnityAppsFlyer.trackEvent("ad_all_show");
        UnityThinkingData.trackEvent("ad_all_show");
        UnityTalkingdata.trackEvent("ad_all_show");

        SharedPreferences prefs = Sta.sharedPreferences();
        int adShows = prefs.getInt(kAdShows, 0);

        for ( int i = Sta.af_ad_show.length - 1; i >= 0; -- i) {
            if ( adShows > Sta.af_ad_show[i]) {
                break;
            }
            if ( adShows == Sta.af_ad_show[i] ) {
                String event = String.format(Sta.af_ad_show_event, adShows);
                UnityAppsFlyer.trackEvent(event);
                break;
            }

        }
    }

    /**
     * Returns silently unless customInfo is a DGAdInfo whose own custom info is an ATAdInfo, so
     * other ads send no revenue event.
     */
    private static void onAdImpression(AdInfo adInfo, String key) {
        if (null == adInfo.customInfo) {
            return;
        }

        if (adInfo.customInfo instanceof DGAdInfo) {
            DGAdInfo dgAdInfo = (DGAdInfo)adInfo.customInfo;
            if (null == dgAdInfo.getCustomInfo() ) {
                return;
            }

            if (!(dgAdInfo.getCustomInfo() instanceof ATAdInfo)) {
                return;
            }

            ATAdInfo atAdInfo = (ATAdInfo)dgAdInfo.getCustomInfo();

            try {
                JSONObject properties = new JSONObject();

                properties.put("adunit_id", atAdInfo.getTopOnPlacementId());
                properties.put("adunit_name", "");
                properties.put("adunit_format", atAdInfo.getTopOnAdFormat());

                properties.put("currency", atAdInfo.getCurrency());
                properties.put("publisher_revenue", atAdInfo.getPublisherRevenue());

                properties.put("network_name", atAdInfo.getNetworkFirmId());
                properties.put("network_placement_id", atAdInfo.getNetworkPlacementId());

                properties.put("adgroup_name", "");
                properties.put("adgroup_type", "");
                properties.put("adgroup_priority", atAdInfo.getAdsourceIndex());
                properties.put("precision", atAdInfo.getEcpmPrecision());
                properties.put("adgroup_id", atAdInfo.getAdsourceId());

                properties.put("id", atAdInfo.getShowId());
                properties.put("segment_id", atAdInfo.getSegmentId());

                // The location is added only when the caller names a key and the ad has a token;
                // getTokenId may still put -1 here.
                if ( key != null ) {
                    if ( adInfo.token != null) {
                        int location = getTokenId(adInfo.token);
                        properties.put(key, location);
                    }
                }

                // The payload is copied before af_revenue is added, so only AppsFlyer gets
                // af_revenue, while ThinkingData and TalkingData get the other fields.
                JSONObject properties_td = new JSONObject();
                Iterator<String> iterator = properties.keys();
                while ( iterator.hasNext() ) {
                    String propertyKey = iterator.next();
                    Object value = properties.get(propertyKey);
                    properties_td.put(propertyKey, value);
                }

                properties.put("af_revenue", atAdInfo.getPublisherRevenue());

                UnityAppsFlyer.trackEvent("Topon_ilrd", properties);
                UnityThinkingData.trackEvent("Topon_ilrd", properties_td);
                UnityTalkingdata.trackEvent("Topon_ilrd", DGAdUtils.jsonToMap(properties_td));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the token as a JSON object and returns its integer "id"; for example, {"id":3} gives
     * 3. A missing id, text that does not parse, or an id that is not numeric all give -1.
     */
    private static int getTokenId(String token) {
        try {
            JSONObject obj = new JSONObject(token);
            if (obj.has("id")) {
                return obj.getInt("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
