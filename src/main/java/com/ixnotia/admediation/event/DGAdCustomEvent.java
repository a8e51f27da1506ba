package com.ixnotia.admediation.event;

import java.util.Map;

/**
 * What the custom events of every ad kind share: the game's listener for one ad, and the
 * placement id that they load for their extras.
 */
public abstract class DGAdCustomEvent<L> {
    private L mAdListener = null;

    public void setAdListener(L adListener) {
        mAdListener = adListener;
    }

    public L getAdListener() {
        return mAdListener;
    }

    public abstract String sdkPlacementId(Map<String, Object> extras);

    public abstract boolean isReady();

    public abstract void onInvalidate();
}
