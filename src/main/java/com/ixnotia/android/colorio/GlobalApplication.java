/*
 * Sets up crash reporting, analytics, attribution, ad mediation and WeChat when the application is
 * created, reading each SDK's ids through DGAdUtils meta-data lookups. Most steps run only when
 * their id is not empty. The context goes to Utils ahead of the analytics SDKs, because Sta reads
 * it from there. The Adjust branch also holds the ad, WeChat and game-show setup, and it registers
 * callbacks that pass activity resume and pause to Adjust.
 */
package com.ixnotia.android.colorio;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.anythink.core.api.ATSDK;
import com.cocos2d.diguo.template.Utils;
import com.degoo.diguogameshow.DiguoGameShow;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.FGOnDeviceIdsRead;
import com.ixnotia.admediation.TopOn;
import com.ixnotia.admediation.common.DGAdUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.zenbevio.diguo.UnityAppsFlyer;
import com.zenbevio.diguo.UnityTalkingdata;
import com.zenbevio.diguo.UnityThinkingData;
import com.zenbevio.diguo.UnityWechat;

import java.util.HashMap;
import java.util.Map;

public class GlobalApplication extends Application {

    /**
     * Meta-data keys passed to DGAdUtils.getMetaData; the values found under them, not these
     * names, are the SDK ids.
     */
    static final String AF_DEV_KEY = "com.diguo.af.appkey";

    static final String BUGLY_APP_ID = "com.diguo.bugly.appid";

    static final String TALKING_DATA_APP_ID = "com.diguo.talkingdata.appid";

    static final String THINKING_DATA_APP_ID = "com.diguo.thinkingdata.appid";
    static final String THINKING_DATA_SERVER_URL = "com.diguo.thinkingdata.url";

    static final String TOPON_APP_ID = "com.diguo.topon.appid";
    static final String TOPON_APP_KEY = "com.diguo.topon.appkey";

    static final String WECHAT_APP_ID = "com.diguo.wechat.appid";
    static final String WECHAT_APP_SECRET = "com.diguo.wechat.appsecret";

    /**
     * Adjust keys; the secret id and its four parts are read as longs, with -1 meaning absent.
     */
    protected static final String Adjust_App_Token = "Adjust_App_Token";
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";
    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";

    @Override
    public void onCreate() {
        super.onCreate();

        // getProcessName exists only from API 28, so older devices skip the directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获得当前进程的名字
            String processName = getProcessName();
            // 当前应用的包名
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                // 给每个进程的 WebView 目录不同的后缀以做区分
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // 收集bugly数据
        String buglyAppId = DGAdUtils.getMetaData(this, BUGLY_APP_ID);
        if(!TextUtils.isEmpty(buglyAppId)) {
            CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false);
        }

        // Set before the analytics and ad SDKs start, so code that reads the context from Utils,
        // such as Sta.sharedPreferences, finds it.
        Utils.setContext(this);

        // af初始化
        String af_app_key = DGAdUtils.getMetaData(this, AF_DEV_KEY);
        if (!TextUtils.isEmpty(af_app_key)) {
            UnityAppsFlyer.init(this, af_app_key);
        }

        // 数数初始化
        String tkd_appid = DGAdUtils.getMetaData(this,THINKING_DATA_APP_ID);
        String tkd_url = DGAdUtils.getMetaData(this,THINKING_DATA_SERVER_URL);
        // ThinkingData starts only when both the app id and the server URL are present.
        if ((!TextUtils.isEmpty(tkd_appid))&&(!TextUtils.isEmpty(tkd_url))) {
            UnityThinkingData.init(this, tkd_appid, tkd_url);
        }

        // 初始化数据监控
        String talkingdata_id = DGAdUtils.getMetaData(this, TALKING_DATA_APP_ID);
        // Unlike the other SDKs, TalkingData is initialised even when its id is empty; it gets the
        // channel reported by UnityAppsFlyer.
        UnityTalkingdata.init(this, talkingdata_id, UnityAppsFlyer.getChannel());

        // 初始化友盟统计
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"");

        // 初始化Adjust
        String adjust_token = DGAdUtils.getMetaData(this, Adjust_App_Token);
        // Everything from here to the end of onCreate, including TopOn, WeChat and the game-show
        // helpers, runs only when an Adjust token is set.
        if (!TextUtils.isEmpty(adjust_token)) {
            // The environment is fixed to "production". The app secret is attached only when the
            // secret id and all four info values are present, so a -1 in any of them leaves the
            // config without one.
            AdjustConfig config = new AdjustConfig(this, adjust_token, "production");
            long secretId = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretId, -1);
            if (-1 != secretId) {
                long info1 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo1, -1);
                long info2 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo2, -1);
                long info3 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo3, -1);
                long info4 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo4, -1);
                if (-1 != info1 && -1 != info2 && -1 != info3 && -1 != info4) {
                    config.setAppSecret(secretId, info1, info2, info3, info4);
                }
            }

            Adjust.onCreate(config);
            // Registered once here, so the resume and pause of every activity reach Adjust.
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

            {
                // Passes the channel also given to TalkingData to ATSDK before TopOn.init runs.
                Map<String, Object> map = new HashMap<>();
                map.put("channel", UnityAppsFlyer.getChannel());
                ATSDK.initCustomMap(map);
            }

            // 初始化广告
            String topon_app_id = DGAdUtils.getMetaData(this, TOPON_APP_ID);
            String topon_app_key = DGAdUtils.getMetaData(this, TOPON_APP_KEY);
            TopOn.init(this, topon_app_id, topon_app_key);

            // 初始化微信
            String wx_appid = DGAdUtils.getMetaData(this, WECHAT_APP_ID);
            String wx_appsecret = DGAdUtils.getMetaData(this, WECHAT_APP_SECRET);
            // WeChat needs only a non-empty app id; the secret is passed through as read, even if
            // empty.
            if(!TextUtils.isEmpty(wx_appid)) {
                UnityWechat.init(this, wx_appid, wx_appsecret);
            }

            DiguoGameShow.setContext(this);
            // The ThinkingData device id is handed to FGHelper as its IDFA only when it is not
            // empty.
            String idfa = UnityThinkingData.getDeviceId();
            if (!TextUtils.isEmpty(idfa)) {
                FGHelper.setIDFA(idfa);
            }
            // An empty advertising id from this callback leaves the value held by Utils unchanged.
            FGHelper.getGoogleAdId(this, new FGOnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String playAdvertisingId) {
                    if (!TextUtils.isEmpty(playAdvertisingId)) {
                        Utils.setPlayAdId(playAdvertisingId);
                    }
                }
            });
        }

    }


    /**
     * Forwards only activity resume and pause to Adjust.onResume and Adjust.onPause; the other
     * lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
