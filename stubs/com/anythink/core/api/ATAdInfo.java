// Stand-in for the TopOn ad SDK (com.anythink), which no registry serves: see ATSDK.
package com.anythink.core.api;

import java.util.UUID;

/**
 * One shown ad: its placement, format and revenue. The stand-in mediates no network, so the
 * network values are those of the placement itself.
 */
public class ATAdInfo {
    private final String mPlacementId;
    private final String mAdFormat;
    private final double mPublisherRevenue;
    private final String mShowId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId, String adFormat, double publisherRevenue) {
        mPlacementId = placementId;
        mAdFormat = adFormat;
        mPublisherRevenue = publisherRevenue;
    }

    public String getTopOnPlacementId() {
        return mPlacementId;
    }

    public String getTopOnAdFormat() {
        return mAdFormat;
    }

    public String getCurrency() {
        return "USD";
    }

    public Double getPublisherRevenue() {
        return mPublisherRevenue;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getNetworkPlacementId() {
        return mPlacementId;
    }

    public int getAdsourceIndex() {
        return 0;
    }

    public String getEcpmPrecision() {
        return "publisher_defined";
    }

    public String getAdsourceId() {
        return mPlacementId;
    }

    public String getShowId() {
        return mShowId;
    }

    public int getSegmentId() {
        return 0;
    }
}
