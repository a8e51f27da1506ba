/*
 * Runs the game's analytics and ad calls once, end to end, inside a single Robolectric test. An
 * Activity hosts a FrameLayout that the splash is shown into. Analytics events go through
 * UnityThinkingData, then a splash, an interstitial and a rewarded video are each loaded and
 * shown. After each stage, idle drains the main looper, so work posted to the main thread finishes
 * before the next call. The listener classes log every event, and their show events hand Sta an
 * AdInfo wrapping a DGAdInfo. Sta's shared preferences are logged at the end.
 */
package com.ixnotia.android.colorio;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdListener;
import com.ixnotia.admediation.DGAdAdapter;
import com.ixnotia.admediation.DGAdInfo;
import com.ixnotia.admediation.TopOnInterstitial;
import com.ixnotia.admediation.TopOnRewardedVideo;
import com.ixnotia.admediation.TopOnSplash;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.android.Sta;
import com.tinypiece.android.common.support.AdInfo;
import com.zenbevio.diguo.UnityThinkingData;

import java.util.HashMap;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, played once under Robolectric as Android: Android has created GlobalApplication
 * from the shipped manifest; an Activity opens, the game makes its calls, and the Activity pauses
 * and closes. Logcat goes to standard output. README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GameExample {
    /**
     * Logcat tag shared by the test and its static nested listeners, so all their lines can be
     * filtered together.
     */
    private static final String TAG = "Game";

    /**
     * The steps must run in this order: the Activity comes first, then the container, then the
     * ads, with an idle after each stage.
     */
    @Test
    public void play() throws Exception {
        // Android grants INTERNET when the app installs, Robolectric only when asked: Adjust needs it.
        ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                "grantPermissions", ClassParameter.from(String[].class, new String[]{Manifest.permission.INTERNET}));
        // With LazyApplication ON, this first access is also what makes Robolectric create the
        // Application, before any Activity is built.
        Log.i(TAG, "application " + RuntimeEnvironment.getApplication().getClass().getName());
        // setup() takes the Activity through create, start, postCreate, resume and visible, so it
        // is ready to take a content view.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // The container is both the parent the splash view is added to and, through its width and
        // height, the size given to the splash.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        idle();

        // Analytics.
        UnityThinkingData.trackEvent("level_start");
        // The trackEvent calls cover each way of passing properties: none, one key and value, a
        // JSONObject, and a JSON string.
        UnityThinkingData.trackEvent("level_end", "score", 120);
        UnityThinkingData.trackEvent("shop_open", new JSONObject().put("item", "coins"));
        UnityThinkingData.trackEvent("gift", "{\"gift_time\": 1552818847.0, \"count\": 2}");
        UnityThinkingData.setSuperProperties("{\"level\": 3}");
        UnityThinkingData.user_set("coins", 100);
        UnityThinkingData.user_add("play_hours", 0.5f);
        UnityThinkingData.user_setOnce("first_pay_time", 1552818847f);
        // The order puts one event, after_login, between login and logout.
        UnityThinkingData.login("player-1");
        UnityThinkingData.trackEvent("after_login");
        UnityThinkingData.logout();
        // Lets any analytics work posted to the main thread run before the ad stages start.
        idle();

        // Splash at launch, into the container, at its size.
        ATSDK.setPublisherRevenue(0.03);
        TopOnSplash splash = TopOnSplash.getInstance();
        // The size read here becomes the width of the view added to the container, as
        // TopOnSplashTest checks with 320.
        splash.init(activity, new Point(container.getWidth(), container.getHeight()), "b60336b2a98700", null);
        // This only starts the request; onAdLoaded or onNoAdError reaches the listener once the
        // looper idles.
        splash.cacheSplashAd(new SplashListener(), 5000);
        idle();
        // With a null listener, showSplashAd falls back to the listener given to cacheSplashAd, as
        // TopOnSplashTest shows.
        splash.showSplashAd(activity, container, null);
        idle();

        // An interstitial and a rewarded video, each reported to Sta when shown.
        Map<String, Object> interExtras = extras("b60336b2a986ed");
        TopOnInterstitial interstitial = new TopOnInterstitial();
        // The adapter holds the same event and extras, so a DGAdInfo built from it can report the
        // platform and the placement the event loaded.
        DGAdAdapter interAdapter = new DGAdAdapter(DGAdPlatform.TOPON, interstitial, interExtras);
        // The listener keeps the adapter so that onInterstitialShown can wrap the network's ad
        // info in a DGAdInfo.
        interstitial.loadInterstitial(activity, new InterstitialListener(interAdapter), interExtras);
        idle();
        // The idle above lets the load complete. Showing an interstitial that is not ready only
        // produces a dismissal with null info.
        interstitial.showInterstitial();
        // After onInvalidate, events and shows no longer reach the listener.
        interstitial.onInvalidate();

        Map<String, Object> videoExtras = extras("b60336b2a98711");
        TopOnRewardedVideo video = new TopOnRewardedVideo();
        DGAdAdapter videoAdapter = new DGAdAdapter(DGAdPlatform.TOPON, video, videoExtras);
        video.loadRewardedVideo(activity, new VideoListener(videoAdapter), videoExtras);
        idle();
        // A ready video reports started, completed and closed in that order; Sta is told at
        // started.
        video.show();
        video.onInvalidate();

        // A native ad is reported to Sta directly, without a mediation adapter, so its customInfo
        // keeps its default of null.
        AdInfo nativeAd = new AdInfo();
        nativeAd.token = "{\"id\":5}";
        Sta.onNativeAdShow(nativeAd);
        idle();
        // Logs everything Sta keeps in its shared preferences once the four show reports above
        // have been made.
        Log.i(TAG, "show counters " + Sta.sharedPreferences().getAll());

        // Closes the Activity in lifecycle order; the last idle runs anything posted on the way
        // out.
        controller.pause().stop().destroy();
        idle();
    }

    /**
     * Under Robolectric's paused looper, main-thread work only queues up; idle runs every task due
     * now and then returns, leaving delayed tasks waiting.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Holds the three keys TopOn.isValid requires; only the placement id differs between the
     * interstitial and the video.
     */
    private static Map<String, Object> extras(String placementId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("platform_app_id", "a5f0a1b2c3d4e5");
        extras.put("platform_app_key", "f0e25d449c44aab0a0848c6bbc3c5038");
        extras.put("platform_placement_id", placementId);
        return extras;
    }

    /**
     * Builds the report Sta receives. token is the game's location JSON, and customInfo is the
     * network's info wrapped in a DGAdInfo.
     */
    private static AdInfo adInfo(String token, Object customInfo) {
        AdInfo adInfo = new AdInfo();
        adInfo.token = token;
        adInfo.customInfo = customInfo;
        return adInfo;
    }

    /**
     * A missing splash goes to Sta as onSplashNoAd and a shown one as onSplashAdShow; clicks and
     * dismissals are only logged.
     */
    private static class SplashListener implements ATSplashAdListener {
        @Override
        public void onAdLoaded() {
            Log.i(TAG, "splash loaded");
        }

        @Override
        public void onNoAdError(AdError adError) {
            Log.i(TAG, "no splash, going on without one");
            Sta.onSplashNoAd();
        }

        @Override
        public void onAdShow(ATAdInfo adInfo) {
            Log.i(TAG, "splash shown");
            // No adapter exists for the splash, so its DGAdInfo is built from the platform and the
            // SDK's info, with no token.
            Sta.onSplashAdShow(adInfo(null, new DGAdInfo(DGAdPlatform.TOPON, adInfo)));
        }

        @Override
        public void onAdClick(ATAdInfo adInfo) {
            Log.i(TAG, "splash clicked");
        }

        @Override
        public void onAdDismiss(ATAdInfo adInfo) {
            Log.i(TAG, "splash dismissed");
        }
    }

    /**
     * Reports each shown interstitial to Sta; loading, failing, clicks and closing are only
     * logged.
     */
    private static class InterstitialListener implements DGAdInterstitialCustomEventListener {
        private final DGAdAdapter mAdapter;

        InterstitialListener(DGAdAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onInterstitialLoaded() {
            Log.i(TAG, "interstitial loaded");
        }

        @Override
        public void onInterstitialFailed(DGAdErrorCode errorCode) {
            Log.i(TAG, "interstitial failed: " + errorCode);
        }

        @Override
        public void onInterstitialShown(Object adInfo) {
            Log.i(TAG, "interstitial shown");
            Sta.onInterstitialAdShow(adInfo("{\"id\":3}", new DGAdInfo(mAdapter, adInfo)));
        }

        @Override
        public void onInterstitialClicked(Object adInfo) {
            Log.i(TAG, "interstitial clicked");
        }

        @Override
        public void onInterstitialDismissed(Object adInfo) {
            Log.i(TAG, "interstitial closed");
        }
    }

    /**
     * Reports to Sta when playback starts rather than when it completes; completion is only logged
     * as the point to reward.
     */
    private static class VideoListener implements DGAdRewardedVideoCustomEventListener {
        private final DGAdAdapter mAdapter;

        VideoListener(DGAdAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            Log.i(TAG, "rewarded video loaded");
        }

        @Override
        public void onRewardedVideoLoadFailure(DGAdErrorCode errorCode) {
            Log.i(TAG, "rewarded video failed: " + errorCode);
        }

        @Override
        public void onRewardedVideoStarted(Object adInfo) {
            Log.i(TAG, "rewarded video started");
            Sta.onRewardedVideoAdShow(adInfo("{\"id\":4}", new DGAdInfo(mAdapter, adInfo)));
        }

        @Override
        public void onRewardedVideoPlaybackError(DGAdErrorCode errorCode) {
            Log.i(TAG, "rewarded video not played: " + errorCode);
        }

        @Override
        public void onRewardedVideoClicked(Object adInfo) {
            Log.i(TAG, "rewarded video clicked");
        }

        @Override
        public void onRewardedVideoClosed(Object adInfo) {
            Log.i(TAG, "rewarded video closed");
        }

        @Override
        public void onRewardedVideoCompleted(Object adInfo) {
            Log.i(TAG, "rewarded video completed: reward the player");
        }
    }
}
