// Stand-in for ThinkingData's Android SDK, which no registry serves: see ThinkingAnalyticsSDK.
package cn.thinkingdata.android;

import android.content.Context;

/**
 * An app id and the server url that its events go to.
 */
public class TDConfig {
    final Context mContext;
    final String mAppId;
    final String mServerUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        mContext = context;
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
