/*
 * Checks TopOnInterstitial against a recording listener. Every listener call is appended to calls,
 * and assertions compare that list, or just its call names, with the expected sequence. The tests
 * cover a full load, show and close; configuration errors; how load error codes map; a show when
 * nothing is ready; and silence after invalidate. Each test gets a fresh Activity and its own
 * interstitial.
 */
package com.ixnotia.admediation;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener;
import com.ixnotia.admediation.type.DGAdPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixnotia.android.TestSupport.idle;
import static com.ixnotia.android.TestSupport.recorder;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopOnInterstitialTest {
    /**
     * Entries look like the expected strings below: a method name, then its arguments in brackets.
     */
    private final List<String> calls = new ArrayList<>();
    private final DGAdInterstitialCustomEventListener listener =
            recorder(DGAdInterstitialCustomEventListener.class, calls);
    private final TopOnInterstitial interstitial = new TopOnInterstitial();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Package-private so TopOnRewardedVideoTest can reuse it. An empty placement id makes
     * TopOn.isValid fail.
     */
    static Map<String, Object> extras(String placementId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("platform_app_id", "a5f0a1b2c3d4e5");
        extras.put("platform_app_key", "f0e25d449c44aab0a0848c6bbc3c5038");
        extras.put("platform_placement_id", placementId);
        return extras;
    }

    @Test
    public void loadsShowsAndCloses() {
        interstitial.loadInterstitial(activity, listener, extras("b60336b2a986ed"));
        idle();
        assertTrue(interstitial.isReady());
        interstitial.showInterstitial();

        assertEquals(asList("onInterstitialLoaded", "onInterstitialShown", "onInterstitialDismissed"), names(calls));
        // The adapter is given an empty placement, yet the info still reports the one the
        // interstitial loaded, because the placement id is read through the event.
        assertEquals("b60336b2a986ed", new DGAdInfo(new DGAdAdapter(DGAdPlatform.TOPON, interstitial, extras("")), null).getPlacementId());
        // The dismissal used up the ad, so isReady is false again.
        assertFalse(interstitial.isReady());
    }

    @Test
    public void badExtrasOrNoContextAreAConfigurationError() {
        // Covers three configuration errors: an empty placement, a null context, and an app key
        // that is a number, not text.
        interstitial.loadInterstitial(activity, listener, extras(""));
        interstitial.loadInterstitial(null, listener, extras("b60336b2a986ed"));
        Map<String, Object> notText = extras("b60336b2a986ed");
        notText.put("platform_app_key", 7);
        interstitial.loadInterstitial(activity, listener, notText);
        idle();

        assertEquals(asList("onInterstitialFailed [ADAPTER_CONFIGURATION_ERROR]",
                "onInterstitialFailed [ADAPTER_CONFIGURATION_ERROR]",
                "onInterstitialFailed [ADAPTER_CONFIGURATION_ERROR]"), calls);
    }

    @Test
    public void loadFailuresAreMappedNoFillApart() {
        interstitial.loadInterstitial(activity, listener, extras("b60336b2a986ed"));
        calls.clear();
        // The SDK callbacks are called directly. Only 4001 maps to NETWORK_NO_FILL; any other code
        // becomes UNSPECIFIED, as TopOn.errorCode decides.
        interstitial.onInterstitialAdLoadFail(new AdError("4001", "no fill"));
        interstitial.onInterstitialAdLoadFail(new AdError("2002", "not initialised"));

        assertEquals(asList("onInterstitialFailed [NETWORK_NO_FILL]", "onInterstitialFailed [UNSPECIFIED]"), calls);
    }

    @Test
    public void notReadyShowIsADismissalAndInvalidateDropsEvents() {
        interstitial.loadInterstitial(activity, listener, extras("b60336b2a986ed"));
        calls.clear();
        interstitial.showInterstitial();
        assertEquals(asList("onInterstitialDismissed [null]"), calls);

        calls.clear();
        interstitial.onInvalidate();
        idle();
        // Neither a close arriving after onInvalidate nor a later show reaches the listener.
        interstitial.onInterstitialAdClose(new ATAdInfo("b60336b2a986ed", "Interstitial", 0));
        interstitial.showInterstitial();
        assertEquals(emptyList(), calls);
        assertFalse(interstitial.isReady());
    }

    /**
     * Keeps the text before the first space, so "onInterstitialFailed [UNSPECIFIED]" becomes
     * "onInterstitialFailed".
     */
    static List<String> names(List<String> calls) {
        List<String> names = new ArrayList<>();
        for (String call : calls) {
            names.add(call.split(" ")[0]);
        }
        return names;
    }
}
