/*
 * Sets the interstitial contract: a subclass is loaded with a context, a listener and extras, then
 * shown once loaded. It reports progress through the nested listener type, which fills
 * DGAdCustomEvent's type parameter, so getAdListener returns it already typed. A failure carries a
 * DGAdErrorCode.
 */
package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * An interstitial ad of one network. Shown, clicked and dismissed carry the network's own ad info.
 */
public abstract class DGAdInterstitialCustomEvent
        extends DGAdCustomEvent<DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener> {

    public interface DGAdInterstitialCustomEventListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(DGAdErrorCode errorCode);
        void onInterstitialShown(Object adInfo);
        void onInterstitialClicked(Object adInfo);
        void onInterstitialDismissed(Object adInfo);
    }

    public abstract void loadInterstitial(Context context,
                                          DGAdInterstitialCustomEventListener adListener,
                                          Map<String, Object> extras);

    public abstract void showInterstitial();
}
