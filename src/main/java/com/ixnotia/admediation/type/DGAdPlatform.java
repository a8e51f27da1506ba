package com.ixnotia.admediation.type;

/**
 * The ad networks that the mediation loads ads from.
 */
public enum DGAdPlatform {
    TOPON
}
