package com.ixnotia.admediation;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * What the TopOn adapters share: the SDK's set-up, the extras they need, and its error codes.
 */
public class TopOn {
    /** The SDK's code for a request that no network filled. */
    private static final String NO_FILL = "4001";

    public static void init(Context context, String appId, String appKey) {
        ATSDK.init(context, appId, appKey);
    }

    /**
     * The extras must carry a non-empty platform_app_id, platform_app_key and platform_placement_id.
     */
    public static boolean isValid(Map<String, Object> extras) {
        for (String key : new String[]{"platform_app_id", "platform_app_key", "platform_placement_id"}) {
            Object value = extras.get(key);
            if (!(value instanceof String) || ((String) value).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static DGAdErrorCode errorCode(AdError adError) {
        return NO_FILL.equals(adError.getCode()) ? DGAdErrorCode.NETWORK_NO_FILL : DGAdErrorCode.UNSPECIFIED;
    }
}
