/*
 * Adapts the AnyThink interstitial SDK to the mediation layer's interstitial custom event.
 * loadInterstitial checks the context and extras, initializes the SDK with the app id and key,
 * creates an ATInterstitial for the placement and registers this object as its listener. The SDK's
 * load, show, click and close callbacks are then forwarded to the current ad listener.
 * showInterstitial needs a completed load and a stored context that is an Activity. onInvalidate
 * drops the listener, context and ad, so later SDK callbacks are only logged.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

public class TopOnInterstitial extends DGAdInterstitialCustomEvent implements ATInterstitialListener {

    private Context mContext = null;
    private String mPlacementId = null;
    private ATInterstitial mInterstitial = null;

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
    public void loadInterstitial(Context context,
                                 DGAdInterstitialCustomEventListener adListener,
                                 Map<String, Object> extras) {
        // The listener is set before validation so that the configuration failure below can be
        // reported through it.
        setAdListener(adListener);
        mContext = context;
        if (context == null || !TopOn.isValid(extras)) {
            if (context == null) {
                DGAdLog.e("TopOnInterstitial context is null!");
            }
            if (!TopOn.isValid(extras)) {
                DGAdLog.e("TopOnInterstitial extras invalid:%s", extras.toString());
            }
            getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // These casts run only after TopOn.isValid has accepted the map, and they expect the
        // values to be Strings.
        String appId = (String)extras.get("platform_app_id");
        String appKey = (String)extras.get("platform_app_key");
        mPlacementId = (String)extras.get("platform_placement_id");

        TopOn.init(context, appId, appKey);

        DGAdLog.d("TopOnInterstitial load:%s", mPlacementId);
        mInterstitial = new ATInterstitial(context, mPlacementId);
        mInterstitial.setAdListener(this);

        // A newly created ad object that already reports ready is announced as loaded at once
        // instead of being loaded again.
        if (isReady()) {
            onInterstitialAdLoaded();
        } else {
            mInterstitial.load();
        }
    }

    @Override
    public boolean isReady() {
        return mInterstitial != null && mInterstitial.isAdReady();
    }

    @Override
    public void showInterstitial() {
        if (isReady()) {
            // The stored load context is cast to Activity here, so a load that will be shown needs
            // an Activity context.
            mInterstitial.show((Activity)mContext);
        } else {
            DGAdLog.d("TopOnInterstitial ad is not ready");
            // With nothing ready, a dismissal with null info is sent so the caller's show flow
            // still reaches its end.
            if (getAdListener() != null) {
                getAdListener().onInterstitialDismissed(null);
            }
        }
    }

    @Override
    public void onInvalidate() {
        // After these are cleared, the null checks in the callbacks below skip forwarding, and
        // isReady returns false.
        setAdListener(null);
        mContext = null;
        mInterstitial = null;
    }

    @Override
    public void onInterstitialAdLoaded() {
        DGAdLog.d("TopOnInterstitial onInterstitialAdLoaded:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        DGAdLog.d("TopOnInterstitial onInterstitialAdLoadFail:%s", mPlacementId);
        if (getAdListener() != null) {
            // TopOn.errorCode maps the SDK error to a mediation error code.
            getAdListener().onInterstitialFailed(TopOn.errorCode(adError));
        }
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo adInfo) {
        DGAdLog.d("TopOnInterstitial onInterstitialAdClicked:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialClicked(adInfo);
        }
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo adInfo) {
        DGAdLog.d("TopOnInterstitial onInterstitialAdShow:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialShown(adInfo);
        }
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo adInfo) {
        DGAdLog.d("TopOnInterstitial onInterstitialAdClose:%s", mPlacementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed(adInfo);
        }
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
        // The video progress callbacks are only logged and not forwarded.
        DGAdLog.d("TopOnInterstitial onInterstitialAdVideoStart:%s", mPlacementId);
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
        DGAdLog.d("TopOnInterstitial onInterstitialAdVideoEnd:%s", mPlacementId);
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        DGAdLog.d("TopOnInterstitial onInterstitialAdVideoError:%s", mPlacementId);
    }

}
