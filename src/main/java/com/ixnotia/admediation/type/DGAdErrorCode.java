package com.ixnotia.admediation.type;

/**
 * Why an ad failed to load or to play, as the adapters report it to the game.
 */
public enum DGAdErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_NO_FILL,
    UNSPECIFIED,
    VIDEO_NOT_AVAILABLE,
    VIDEO_PLAYBACK_ERROR
}
