/*
 * Checks the TopOnSplash singleton: caching and then showing into a container, making no second
 * request while one is loading, shown or held, and which listener gets no-ad. Each test starts
 * from a new instance set up for 320 by 480.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.graphics.Point;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixnotia.admediation.TopOnInterstitialTest.names;
import static com.ixnotia.android.TestSupport.idle;
import static com.ixnotia.android.TestSupport.recorder;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopOnSplashTest {
    private final List<String> calls = new ArrayList<>();
    private final ATSplashAdListener listener = recorder(ATSplashAdListener.class, calls);
    private Activity activity;
    private FrameLayout container;
    private TopOnSplash splash;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // Clearing the static sInstance makes getInstance build a fresh splash for each test.
        TopOnSplash.sInstance = null;
        splash = TopOnSplash.getInstance();
        splash.init(activity, new Point(320, 480), "b60336b2a98700", null);
    }

    @Test
    public void cachesAndShowsIntoTheContainer() {
        splash.cacheSplashAd(listener, 5000);
        idle();
        splash.showSplashAd(activity, container, null);

        // The ad view is added at once, with the width of 320 from init. After idle it has shown,
        // been dismissed and been removed, leaving the container empty.
        assertEquals(320, container.getChildAt(0).getLayoutParams().width);
        idle();
        assertEquals(asList("onAdLoaded", "onAdShow", "onAdDismiss"), names(calls));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void makesNoSecondRequestWhileLoadingShowingOrHoldingAnAd() {
        List<String> firstCalls = new ArrayList<>();
        splash.cacheSplashAd(recorder(ATSplashAdListener.class, firstCalls), 5000);
        assertTrue(splash.isLoading());
        // Made while the first request is loading, this call takes over the listener: the first
        // recorder gets nothing, and only this one gets onAdLoaded.
        splash.cacheSplashAd(listener, 5000);
        idle();
        assertEquals(emptyList(), firstCalls);
        assertEquals(asList("onAdLoaded"), calls);

        // With an ad held, a cache call reports onAdLoaded again at once, without idling.
        splash.cacheSplashAd(listener, 5000);
        assertEquals(asList("onAdLoaded", "onAdLoaded"), calls);
        splash.showSplashAd(activity, container, null);
        // A cache call made while the splash is showing adds no event.
        splash.cacheSplashAd(listener, 5000);
        idle();
        assertEquals(asList("onAdLoaded", "onAdLoaded", "onAdShow", "onAdDismiss"), names(calls));
    }

    @Test
    public void noAdGoesToTheGivenOrHeldListenerAndAFailedLoadCanBeRetried() {
        // A show with nothing cached calls the given listener's onNoAdError with a null error.
        splash.showSplashAd(activity, container, listener);
        assertEquals(asList("onNoAdError [null]"), calls);
        calls.clear();

        // An empty app id and key make the load fail. Together with the show, this gives two no-ad
        // calls, the first of them with a null error.
        ATSDK.init(activity, "", "");
        splash.cacheSplashAd(listener, 5000);
        splash.showSplashAd(activity, container, null);
        idle();
        assertEquals("onNoAdError [null]", calls.get(0));
        assertEquals(asList("onNoAdError", "onNoAdError"), names(calls));
        // A failed load clears isLoading, so after a valid init the retry loads.
        assertFalse(splash.isLoading());

        ATSDK.init(activity, "a5f0a1b2c3d4e5", "f0e25d449c44aab0a0848c6bbc3c5038");
        calls.clear();
        splash.cacheSplashAd(listener, 5000);
        idle();
        assertEquals(asList("onAdLoaded"), calls);
    }
}
