// Stand-in for the TopOn ad SDK (com.anythink), which no registry serves: see ATSDK.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * An interstitial of one placement: ready from a fill until it is shown, when it shows and
 * closes.
 */
public class ATInterstitial {
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private ATAdInfo mAd;

    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        ATSDK.load(mPlacementId, "Interstitial", new ATSDK.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo, AdError error) {
                mAd = adInfo;
                if (error == null) {
                    mListener.onInterstitialAdLoaded();
                } else {
                    mListener.onInterstitialAdLoadFail(error);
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
        mListener.onInterstitialAdShow(ad);
        mListener.onInterstitialAdClose(ad);
    }
}
