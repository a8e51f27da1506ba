/*
 * Holds which ad platform served an ad, its platform id and placement id, plus an optional
 * caller-supplied object. The adapter-based constructors read the first three from the adapter
 * once, at construction time.
 */
package com.ixnotia.admediation;

import com.ixnotia.admediation.type.DGAdPlatform;

public class DGAdInfo {
    private DGAdPlatform mPlatform;
    private String mPlatformId = null;
    private String mPlacementId = null;

    private Object mCustomInfo = null;

    public DGAdInfo(DGAdAdapter adapter) {
        this(adapter, null);
    }
    public DGAdInfo(DGAdAdapter adapter, Object customInfo) {
        mPlatform = adapter.getPlatform();
        mPlatformId = adapter.getPlatformId();
        mPlacementId = adapter.sdkPlacementId();
        mCustomInfo = customInfo;
    }

    /**
     * Builds info without an adapter, so platform id and placement id stay null.
     */
    public DGAdInfo(DGAdPlatform platform, Object customInfo) {
        mPlatform = platform;
        mCustomInfo = customInfo;
    }

    public DGAdPlatform getPlatform() {
        return mPlatform;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public Object getCustomInfo() {
        return mCustomInfo;
    }

    public void setCustomInfo(Object customInfo) {
        mCustomInfo = customInfo;
    }
}
