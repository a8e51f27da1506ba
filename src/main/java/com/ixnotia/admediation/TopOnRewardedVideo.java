/*
 * Adapts the AnyThink rewarded-video SDK to the mediation layer's rewarded-video custom event.
 * loadRewardedVideo checks the context and extras, initializes the SDK, creates an ATRewardVideoAd
 * for the placement and listens to it. show plays the ad in the stored context, which must be an
 * Activity. Except for load success, each SDK callback goes to the per-load ad listener, or to the
 * global listener once that is cleared, or else is only logged. The mIsRewarded flag is reset on
 * each load, so completion is reported at most once per load, although both onReward and
 * onRewardedVideoAdPlayEnd lead to it.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

public class TopOnRewardedVideo extends DGAdRewardedVideoCustomEvent implements ATRewardVideoListener {

    private Context mContext = null;
    private String mPlacementId = null;
    /**
     * Set by the first completion of the current load; a later path into completion sees it and
     * returns early.
     */
    private boolean mIsRewarded = false;
    private ATRewardVideoAd mRewardVideoAd = null;

    @Override
    public String sdkPlacementId(Map<String, Object> extras) {
        if (mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        }
        if (extras.containsKey("platform_placement_id")) {
            return (String)extras.get("platform_placement_id");
        }
        return null;
    }

    @Override
    public void loadRewardedVideo(Context context,
                                  DGAdRewardedVideoCustomEventListener adListener,
                                  Map<String, Object> extras) {
        // The listener is set before validation so that the configuration failure below can be
        // reported through it.
        setAdListener(adListener);
        mContext = context;
        if (context == null || !TopOn.isValid(extras)) {
            if (context == null) {
                DGAdLog.e("TopOnRewardedVideo context is null!");
            }
            if (!TopOn.isValid(extras)) {
                DGAdLog.e("TopOnRewardedVideo extras invalid:%s", extras.toString());
            }
            getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        String appId = (String)extras.get("platform_app_id");
        String appKey = (String)extras.get("platform_app_key");
        mPlacementId = (String)extras.get("platform_placement_id");

        TopOn.init(context, appId, appKey);

        DGAdLog.d("TopOnRewardedVideo load:%s", mPlacementId);
        // Reset before the new ad is created, so a completion from an earlier load cannot suppress
        // this load's completion.
        mIsRewarded = false;
        mRewardVideoAd = new ATRewardVideoAd(context, mPlacementId);
        mRewardVideoAd.setAdListener(this);

        // A newly created ad that already reports ready is announced as loaded without calling
        // load.
        if (isReady()) {
            onRewardedVideoAdLoaded();
        } else {
            mRewardVideoAd.load();
        }
    }

    @Override
    public boolean isReady() {
        return mRewardVideoAd != null && mRewardVideoAd.isAdReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            mRewardVideoAd.show((Activity)mContext);
        } else {
            if (getAdListener() != null) {
                // When no ad is ready, show reports VIDEO_NOT_AVAILABLE as a playback error and
                // plays nothing.
                getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
            }
        }
    }

    @Override
    public void onInvalidate() {
        // Only the per-load listener is cleared; callbacks that arrive afterwards still reach the
        // global listener if one is set.
        setAdListener(null);
        mContext = null;
        mRewardVideoAd = null;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        DGAdLog.d("TopOnRewardedVideo onRewardedVideoAdLoaded");
        // Load success has no fallback to the global listener, unlike the callbacks below.
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoLoadSuccess();
        }
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        DGAdLog.d("TopOnRewardedVideo onRewardedVideoAdFailed:%s", adError.getDesc());
        if (getAdListener() != null) {
            // TopOn.errorCode maps the SDK error to a mediation error code.
            getAdListener().onRewardedVideoLoadFailure(TopOn.errorCode(adError));
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoLoadFailure(TopOn.errorCode(adError));
        } else {
            DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdFailed not call！");
        }
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
        DGAdLog.d("TopOnRewardedVideo onRewardedVideoAdPlayStart");
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoStarted(adInfo);
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoStarted(adInfo);
        } else {
            DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdPlayStart not call！");
        }
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
        // onReward routes here as well, so if onReward fires and the play-end callback follows,
        // the second call returns without notifying again.
        if (mIsRewarded) {
            return;
        }
        DGAdLog.d("TopOnRewardedVideo onRewardedVideoAdPlayEnd");
        mIsRewarded = true;
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoCompleted(adInfo);
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoCompleted(adInfo);
        } else {
            DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdPlayEnd not call！");
        }
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
        DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdPlayFailed");
        if (getAdListener() != null) {
            // Every play failure is reported as VIDEO_PLAYBACK_ERROR; the SDK's own error detail
            // is not passed on.
            getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
        } else {
            DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdPlayFailed not call！");
        }
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        DGAdLog.d("TopOnRewardedVideo onRewardedVideoAdClosed");

        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClosed(adInfo);
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoClosed(adInfo);
        } else {
            DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdClosed not call！");
        }
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
        DGAdLog.d("TopOnRewardedVideo onRewardedVideoAdPlayClicked");
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClicked(adInfo);
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoClicked(adInfo);
        } else {
            DGAdLog.e("TopOnRewardedVideo onRewardedVideoAdPlayClicked not call！");
        }
    }

    @Override
    public void onReward(ATAdInfo adInfo) {
        DGAdLog.d("TopOnRewardedVideo onReward");
        // The reward goes through the play-end path so that it shares the once-per-load guard.
        onRewardedVideoAdPlayEnd(adInfo);
    }

}
