package com.tinypiece.android.common.support;

/**
 * The ad that the game reports a show of.
 */
public class AdInfo {
    /** The game's location of the ad, JSON such as {"id":3}. */
    public String token;
    /** The network's ad info, wrapped in a DGAdInfo for mediated ads. */
    public Object customInfo;
}
