// Stand-in for the TopOn ad SDK (com.anythink), which no registry serves: see ATSDK.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * A splash of one placement: ready from a fill until it is shown or destroyed. Shown, it fills the
 * container with a plain view of the size in the local extras, which it takes away once done.
 */
public class ATSplashAd {
    private final String mPlacementId;
    private final ATSplashAdListener mListener;
    private Map<String, Object> mLocalExtra;
    private ATAdInfo mAd;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo,
                      ATSplashAdListener listener, int fetchAdTimeout) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void loadAd() {
        ATSDK.load(mPlacementId, "Splash", new ATSDK.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo, AdError error) {
                mAd = adInfo;
                if (error == null) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onNoAdError(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return mAd != null;
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo ad = mAd;
        mAd = null;
        final View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        container.addView(view, new ViewGroup.LayoutParams(
                (Integer) mLocalExtra.get("key_width"), (Integer) mLocalExtra.get("key_height")));
        mListener.onAdShow(ad);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                mListener.onAdDismiss(ad);
            }
        });
    }

    public void onDestory() {
        mAd = null;
    }
}
