/*
 * Keeps one process-wide AnyThink splash ad that can be loaded ahead of time and shown later. The
 * instance acts as the SDK's listener and relays events to one replaceable caller listener. init
 * must run before cacheSplashAd, because loading reads the stored context, unit id, request info
 * and size; init calls after the first are ignored. mLoading and mShowing track the current ad, so
 * a repeated cache request reuses it instead of starting a new load. onInvalidate resets both
 * flags and destroys the ad.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

import java.util.HashMap;
import java.util.Map;

public class TopOnSplash implements ATSplashAdListener {

    public static TopOnSplash sInstance;
    public static TopOnSplash getInstance() {
        if (sInstance == null) {
            sInstance = new TopOnSplash();
        }
        return sInstance;
    }

    private boolean mInited = false;
    public boolean isInited() {
        return mInited;
    }

    private boolean mLoading = false;
    public boolean isLoading() {
        return mLoading;
    }

    private Context mContext;
    private Point mAdSize;
    private String mUnitId;
    private ATMediationRequestInfo mReqInfo;

    private ATSplashAdListener mListener;
    private ATSplashAd mSplashAd;

    public void onInvalidate() {
        mLoading = false;
        mShowing = false;
        mListener = null;
        if (mSplashAd != null) {
            mSplashAd.onDestory();
            mSplashAd = null;
        }
    }

    public void init(Context context, Point adSize, String unitId, ATMediationRequestInfo reqInfo) {
        // Only the first call stores its arguments, so a later call cannot change the context,
        // size or unit id.
        if (isInited()) {
            return;
        }

        mInited = true;

        mContext = context;
        mAdSize = adSize;
        mUnitId = unitId;
        mReqInfo = reqInfo;
    }
    public void setListener(ATSplashAdListener listener) {
        mListener = listener;
    }

    private boolean mShowing = false;
    public boolean hasSplashAd() {
        // An ad does not count as available while it is being shown, which keeps it from being
        // shown twice.
        return !mShowing && mSplashAd != null && mSplashAd.isAdReady();
    }

    public void cacheSplashAd(ATSplashAdListener listener, int timeout) {
        // During a load or show, or while an ad is ready, the request only swaps in a non-null
        // listener and tells it at once when an ad is ready; a null listener keeps the old one.
        if (mLoading || mShowing || hasSplashAd()) {
            if (listener != null) {
                mListener = listener;
                if (hasSplashAd()) {
                    mListener.onAdLoaded();
                }
            }
            return;
        }

        // Destroys any leftover ad and clears the flags and listener before the new load starts.
        onInvalidate();

        mLoading = true;
        mListener = listener;

        mSplashAd = new ATSplashAd(mContext, mUnitId, mReqInfo, this, timeout);
        Map<String, Object> localMap = new HashMap<String, Object>();
        // The stored size is passed to the SDK as width and height local extras.
        localMap.put("key_width", mAdSize.x);
        localMap.put("key_height", mAdSize.y);
        mSplashAd.setLocalExtra(localMap);
        mSplashAd.loadAd();
    }

    public void showSplashAd(Activity activity, ViewGroup viewGroup, ATSplashAdListener listener) {
        // A non-null listener replaces the held one, so it also gets the failure when no ad is ready.
        if (listener != null) {
            mListener = listener;
        }
        if (hasSplashAd()) {
            // The flag is set before show, so hasSplashAd turns false at once and a second show
            // call reports no ad.
            mShowing = true;
            mSplashAd.show(activity, viewGroup);
        } else {
            if (mListener != null) {
                mListener.onNoAdError(null);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        mLoading = false;
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    @Override
    public void onNoAdError(AdError adError) {
        mLoading = false;
        if (mListener != null) {
            // The listener is told first, because onInvalidate then clears it and destroys the
            // failed ad.
            mListener.onNoAdError(adError);
        }
        onInvalidate();
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
        mShowing = true;
        if (mListener != null) {
            mListener.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdClick(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onAdClick(adInfo);
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo adInfo) {
        // With showing cleared, hasSplashAd again depends only on the held ad's ready state.
        mShowing = false;
        if (mListener != null) {
            mListener.onAdDismiss(adInfo);
        }
    }

}
