/*
 * Called from FGHelper's worker thread with the advertising id, or an empty string.
 */
package com.degoo.diguogameshow;

public interface FGOnDeviceIdsRead {
    void onGoogleAdIdRead(String playAdvertisingId);
}
