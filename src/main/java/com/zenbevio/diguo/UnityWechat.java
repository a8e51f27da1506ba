package com.zenbevio.diguo;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UnityWechat {
    private static IWXAPI sApi;

    /**
     * Creates the WeChat API for the app id and registers the app with WeChat.
     */
    public static void init(Context context, String appId, String appSecret) {
        sApi = WXAPIFactory.createWXAPI(context, appId, true);
        sApi.registerApp(appId);
    }
}
