/*
 * Checks TopOnRewardedVideo with a recording listener. The tests cover a full play, a reward
 * reported once per load, error mapping, the fall-back to the global listener, and a show with
 * nothing loaded. SDK callbacks are invoked directly with one fixed ATAdInfo.
 */
package com.ixnotia.admediation;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixnotia.admediation.TopOnInterstitialTest.extras;
import static com.ixnotia.admediation.TopOnInterstitialTest.names;
import static com.ixnotia.android.TestSupport.idle;
import static com.ixnotia.android.TestSupport.recorder;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TopOnRewardedVideoTest {
    private final List<String> calls = new ArrayList<>();
    private final DGAdRewardedVideoCustomEventListener listener =
            recorder(DGAdRewardedVideoCustomEventListener.class, calls);
    private final TopOnRewardedVideo video = new TopOnRewardedVideo();
    private final ATAdInfo adInfo = new ATAdInfo("b60336b2a98711", "RewardedVideo", 0);
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The global listener is static, so it is cleared here to keep one test's recorder from seeing
     * another test's events.
     */
    @After
    public void tearDown() {
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(null);
    }

    @Test
    public void loadsPlaysRewardsOnceAndCloses() {
        video.loadRewardedVideo(activity, listener, extras("b60336b2a98711"));
        idle();
        video.show();

        // The expected order has completion before closing.
        assertEquals(asList("onRewardedVideoLoadSuccess", "onRewardedVideoStarted", "onRewardedVideoCompleted",
                "onRewardedVideoClosed"), names(calls));
    }

    @Test
    public void rewardIsReportedOncePerLoad() {
        video.loadRewardedVideo(activity, listener, extras("b60336b2a98711"));
        idle();
        calls.clear();
        // onReward and the play end that follows it report one completion. A new load resets that,
        // so the next play end reports again, giving two completions for two loads.
        video.onReward(adInfo);
        video.onRewardedVideoAdPlayEnd(adInfo);
        video.loadRewardedVideo(activity, listener, extras("b60336b2a98711"));
        video.onRewardedVideoAdPlayEnd(adInfo);

        assertEquals(asList("onRewardedVideoCompleted", "onRewardedVideoCompleted"), names(calls));
    }

    @Test
    public void failuresAndEventsAfterInvalidateGoToTheGlobalListener() {
        List<String> globalCalls = new ArrayList<>();
        // The empty-placement load fails at once with a configuration error. The valid load then
        // receives the no-fill and playback failures.
        video.loadRewardedVideo(activity, listener, extras(""));
        video.loadRewardedVideo(activity, listener, extras("b60336b2a98711"));
        video.onRewardedVideoAdFailed(new AdError("4001", "no fill"));
        video.onRewardedVideoAdPlayFailed(new AdError("9", "decoder"), adInfo);
        // After invalidate, the close reaches nobody: there is no per-ad listener left and no
        // global one set yet.
        video.onInvalidate();
        video.onRewardedVideoAdClosed(adInfo);
        // Once it is set, the global listener gets the later load failure and the click. The show
        // of the invalidated video reports to neither list.
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(recorder(DGAdRewardedVideoCustomEventListener.class, globalCalls));
        video.onRewardedVideoAdFailed(new AdError("2002", "not initialised"));
        video.onRewardedVideoAdPlayClicked(adInfo);
        video.show();

        assertEquals(asList("onRewardedVideoLoadFailure [ADAPTER_CONFIGURATION_ERROR]",
                "onRewardedVideoLoadFailure [NETWORK_NO_FILL]",
                "onRewardedVideoPlaybackError [VIDEO_PLAYBACK_ERROR]"), calls);
        assertEquals(asList("onRewardedVideoLoadFailure", "onRewardedVideoClicked"), names(globalCalls));
    }

    @Test
    public void showWhenNotReadyIsVideoNotAvailable() {
        // No idle follows the load, so the video is not ready. show reports VIDEO_NOT_AVAILABLE as
        // a playback error rather than a load failure.
        video.loadRewardedVideo(activity, listener, extras("b60336b2a98711"));
        calls.clear();
        video.show();

        assertEquals(asList("onRewardedVideoPlaybackError [VIDEO_NOT_AVAILABLE]"), calls);
    }
}
