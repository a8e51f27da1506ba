/*
 * Robolectric tests that call Sta's ad-show callbacks with TopOn-style AdInfo objects. They check
 * what reaches AppsFlyer (recorded by ShadowAppsFlyerLib), what reaches ThinkingData and
 * TalkingData (read from Logcat), and the show counters in Sta's preferences. setUp gives each
 * test a fresh ThinkingData launch and empty logs and events. setCount seeds a counter so that a
 * milestone or first-show rule is checked on one show.
 */
package com.ixnotia.android;

import com.anythink.core.api.ATAdInfo;
import com.ixnotia.admediation.DGAdAdapter;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.TopOnInterstitial;
import com.ixnotia.admediation.TopOnRewardedVideo;
import com.ixnotia.admediation.event.DGAdCustomEvent;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.tinypiece.android.common.support.AdInfo;
import com.zenbevio.diguo.ShadowAppsFlyerLib;
import com.zenbevio.diguo.UnityThinkingData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.ixnotia.android.TestSupport.idle;
import static com.ixnotia.android.TestSupport.logs;
import static com.ixnotia.android.TestSupport.thinkingDataEvents;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StaTest {
    /**
     * Static, so setUp must clear it. Tests read it by index, in the order AppsFlyer got the
     * events.
     */
    private static final List<String> events = ShadowAppsFlyerLib.events;

    @Before
    public void setUp() {
        TestSupport.launchThinkingData("sta");
        // Runs what the launch posted to the main thread, so its log lines land before the clear
        // below and are not counted by the test.
        idle();
        ShadowLog.clear();
        events.clear();
    }

    /**
     * The token's JSON id becomes the reports' location (id 4 gives RV_Location 4), and the extras
     * carry the placement id. The ATAdInfo always says RewardedVideo, with the given revenue.
     */
    private static AdInfo topOnAd(String token, DGAdCustomEvent<?> customEvent, String placementId, double revenue) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("platform_placement_id", placementId);
        AdInfo adInfo = new AdInfo();
        adInfo.token = token;
        adInfo.customInfo = new DGAdInfo(new DGAdAdapter(DGAdPlatform.TOPON, customEvent, extras),
                new ATAdInfo(placementId, "RewardedVideo", revenue));
        return adInfo;
    }

    private static AdInfo video(double revenue) {
        return topOnAd("{\"id\":4}", new TopOnRewardedVideo(), "b60336b2a98711", revenue);
    }

    private static void setCount(String key, int count) {
        // commit writes before returning, so the next callback reads this count; clearing events
        // leaves only that callback's events.
        Sta.sharedPreferences().edit().putInt(key, count).commit();
        events.clear();
    }

    @Test
    public void rewardedShowGoesToAllThreeAndCounts() {
        Sta.onRewardedVideoAdShow(video(0.03));
        Sta.onInterstitialAdShow(topOnAd("{\"id\":3}", new TopOnInterstitial(), "b60336b2a986ed", 0.01));
        idle();

        // The rewarded show's events come first: ad_rv_show at index 0 and Topon_ilrd at index 3,
        // with af_revenue 0.03 taken from the ATAdInfo.
        assertEquals("ad_rv_show", events.get(0));
        assertTrue(events.get(3).startsWith("Topon_ilrd {") && events.get(3).contains("\"af_revenue\":0.03"));
        String thinkingData = thinkingDataEvents("Topon_ilrd").get(0);
        assertTrue(thinkingData.contains("\"RV_Location\":4") && !thinkingData.contains("af_revenue"));
        assertTrue(thinkingDataEvents("ad_rv_show").get(0).contains("\"RV_Location\":4}"));
        assertTrue(logs("TalkingData").get(0).contains("\"event_id\":\"ad_rv_show\",\"time\""));
        assertEquals(1, Sta.sharedPreferences().getInt("video_show", 0));
        assertEquals(1, Sta.sharedPreferences().getInt("inter_show", 0));
        // ad_show counts both kinds: one rewarded plus one interstitial gives 2.
        assertEquals(2, Sta.sharedPreferences().getInt("ad_show", 0));
    }

    @Test
    public void milestonesFireOnTheirCountOnly() {
        // Each count is seeded one below the show under test. 5 and 30 fire N_ads_show while 6 and
        // 31 do not, so milestones are exact counts, not thresholds.
        for (int shows : new int[]{5, 6, 30, 31}) {
            setCount("ad_show", shows - 1);
            Sta.onSplashNoAd();
            Sta.onSplashAdShow(new AdInfo());
            assertEquals(shows == 5 || shows == 30, events.contains(shows + "_ads_show"));
        }
        // Rewarded milestones 10 and 20 fire both event names; 12 and 31 fire neither.
        for (int shows : new int[]{10, 12, 20, 31}) {
            setCount("video_show", shows - 1);
            Sta.onRewardedVideoAdShow(video(0.01));
            assertEquals(shows == 10 || shows == 20, events.contains("adrvshow_over" + shows));
            assertEquals(shows == 10 || shows == 20, events.contains("DNU_RVover" + shows));
        }
    }

    @Test
    public void dayOneMilestoneNeedsTheRegistrationDay() throws Exception {
        // With reg_time a day back, the count milestone still fires but the DNU_ one does not.
        UnityThinkingData.setSuperProperties(new JSONObject().put("reg_time",
                new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
        setCount("video_show", 9);
        Sta.onRewardedVideoAdShow(video(0.01));

        assertTrue(events.contains("adrvshow_over10"));
        assertFalse(events.contains("DNU_RVover10"));
    }

    @Test
    public void firstRewardedShowFiresItsRevenueTier() {
        // Revenue is scaled/6400. 300/6400 = 0.046875 reaches over300 and 99/6400 reaches no tier,
        // so each boundary is inclusive and a show fires only its highest tier.
        int[] scaled = {300, 200, 150, 100, 99};
        String[] tiers = {"[topon_ilrd_over300]", "[topon_ilrd_over200]", "[topon_ilrd_over150]",
                "[topon_ilrd_over100]", "[]"};
        for (int i = 0; i < scaled.length; i++) {
            setCount("video_show", 0);
            Sta.onRewardedVideoAdShow(video(scaled[i] / 6400.0));
            assertEquals(tiers[i], tiers().toString());
        }
        // With one rewarded show already counted, even revenue 1 (6400 scaled) fires no tier, so
        // tiers need the first rewarded show.
        setCount("video_show", 1);
        Sta.onRewardedVideoAdShow(video(1));
        assertEquals("[]", tiers().toString());
    }

    private static List<String> tiers() {
        List<String> tiers = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith("topon_ilrd_over")) {
                tiers.add(event);
            }
        }
        return tiers;
    }

    @Test
    public void onlyThePlacementInterstitialReportsAsInt() {
        Sta.onInterstitialAdShow(topOnAd("{\"id\":3}", new TopOnInterstitial(), "b60336b2a986ed", 0.01));
        Sta.onInterstitialAdShow(topOnAd("{\"id\":3}", new TopOnInterstitial(), "b60336b2a98722", 0.01));
        idle();

        assertEquals(asList("ad_inter_show", "ad_inter_show"), asList(events.get(0), events.get(3)));
        assertTrue(thinkingDataEvents("ad_int_show").get(0).contains("\"Int_Location\":3}"));
        assertTrue(thinkingDataEvents("ad_inter_show").get(0).contains("\"Video_Location\":3}"));
        assertTrue(events.get(2).contains("\"Int_Location\":3") && events.get(5).contains("\"Video_Location\":3"));
    }

    @Test
    public void tokenWithoutIdAndNotTopOnImpressions() {
        AdInfo noId = new AdInfo();
        noId.token = "{\"name\":\"home\"}";
        noId.customInfo = new DGAdInfo(DGAdPlatform.TOPON, "not an ATAdInfo");
        Sta.onNativeAdShow(noId);
        idle();

        assertEquals(asList("ad_native_show"), events);
        assertTrue(logs("TalkingData").get(0).contains("\"values\":{\"Native_Location\":-1}"));
        assertEquals(0, Sta.sharedPreferences().getInt("ad_show", 0));
    }
}
