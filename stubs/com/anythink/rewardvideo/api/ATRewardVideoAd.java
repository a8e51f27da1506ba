// Stand-in for the TopOn ad SDK (com.anythink), which no registry serves: see ATSDK.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * A rewarded video of one placement: ready from a fill until it is shown, when it plays to the
 * end, rewards and closes.
 */
public class ATRewardVideoAd {
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private ATAdInfo mAd;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        ATSDK.load(mPlacementId, "RewardedVideo", new ATSDK.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo, AdError error) {
                mAd = adInfo;
                if (error == null) {
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return mAd != null;
    }

    public void show(Activity activity) {
        ATAdInfo ad = mAd;
        mAd = null;
        mListener.onRewardedVideoAdPlayStart(ad);
        mListener.onReward(ad);
        mListener.onRewardedVideoAdPlayEnd(ad);
        mListener.onRewardedVideoAdClosed(ad);
    }
}
