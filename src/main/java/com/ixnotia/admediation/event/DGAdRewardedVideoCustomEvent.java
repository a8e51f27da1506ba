package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * A rewarded video ad of one network. Events that come when the ad has no listener of its own go
 * to the global listener, which the game sets once for all rewarded videos.
 */
public abstract class DGAdRewardedVideoCustomEvent
        extends DGAdCustomEvent<DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener> {

    public interface DGAdRewardedVideoCustomEventListener {
        void onRewardedVideoLoadSuccess();
        void onRewardedVideoLoadFailure(DGAdErrorCode errorCode);
        void onRewardedVideoStarted(Object adInfo);
        void onRewardedVideoPlaybackError(DGAdErrorCode errorCode);
        void onRewardedVideoClicked(Object adInfo);
        void onRewardedVideoClosed(Object adInfo);
        void onRewardedVideoCompleted(Object adInfo);
    }

    private static DGAdRewardedVideoCustomEventListener sGlobalAdListener = null;

    public static void setGlobalAdListener(DGAdRewardedVideoCustomEventListener adListener) {
        sGlobalAdListener = adListener;
    }

    public static DGAdRewardedVideoCustomEventListener getGlobalAdListener() {
        return sGlobalAdListener;
    }

    public abstract void loadRewardedVideo(Context context,
                                           DGAdRewardedVideoCustomEventListener adListener,
                                           Map<String, Object> extras);

    public abstract void show();
}
