package com.ixnotia.admediation;

import com.ixnotia.admediation.event.DGAdCustomEvent;
import com.ixnotia.admediation.type.DGAdPlatform;

import java.util.Map;

/**
 * One ad of a platform: the custom event that loads it and the extras it is loaded with.
 */
public class DGAdAdapter {
    private final DGAdPlatform mPlatform;
    private final DGAdCustomEvent<?> mCustomEvent;
    private final Map<String, Object> mExtras;

    public DGAdAdapter(DGAdPlatform platform, DGAdCustomEvent<?> customEvent, Map<String, Object> extras) {
        mPlatform = platform;
        mCustomEvent = customEvent;
        mExtras = extras;
    }

    public DGAdPlatform getPlatform() {
        return mPlatform;
    }

    /**
     * The app's id on the platform, from the extras.
     */
    public String getPlatformId() {
        return (String) mExtras.get("platform_app_id");
    }

    public String sdkPlacementId() {
        return mCustomEvent.sdkPlacementId(mExtras);
    }
}
