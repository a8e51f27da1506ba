/*
 * Robolectric tests of GlobalApplication.onCreate against the app's manifest meta-data. They check
 * what the crash reporter, ThinkingData, TalkingData, Umeng, Adjust, TopOn and the payment SDK
 * received, from their state or Logcat. setUp takes the live meta-data bundle, which a test edits
 * before calling start. start resets the SDK statics, reruns onCreate and returns Adjust's
 * internal handler so its config can be read.
 */
package com.ixnotia.android.colorio;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.cocos2d.diguo.template.Utils;
import com.ixnotia.android.TestSupport;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.zenbevio.diguo.UnityThinkingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static com.ixnotia.android.TestSupport.logs;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {
    private GlobalApplication app;
    private Bundle metaData;

    @Before
    public void setUp() {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // This is the package manager's own copy, so removing or putting keys here changes the
        // meta-data that the next start reads.
        metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * onCreate as in a new process: Adjust and ThinkingData keep their first start in statics. Android
     * grants INTERNET when the app installs, Robolectric only when asked, and Adjust needs it.
     */
    private ActivityHandler start() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // teardown drops the handler of the last start, so onCreate builds one from the current
        // meta-data.
        Adjust.getDefaultInstance().teardown();
        TestSupport.forgetThinkingData();
        // Cleared so that get(0) of each log tag is this start's first line.
        ShadowLog.clear();
        app.onCreate();
        return ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
    }

    @Test
    public void startsEachPartWithTheManifestValues() {
        ActivityHandler adjust = start();

        assertEquals("a0b1c2d3e4", CrashReport.getAppID());
        assertSame(app, Utils.getContext());
        assertTrue(logs("ThinkingAnalyticsSDK").get(0).startsWith("http://localhost:8991 "));
        assertFalse(UnityThinkingData.getDeviceId().isEmpty());
        assertEquals("init app A0B1C2D3E4F5A6B7C8D9E0F1A2B3C4D5 channel googleplay", logs("TalkingData").get(0));
        assertTrue(UMConfigure.getInitStatus());
        AdjustConfig config = adjust.getAdjustConfig();
        assertEquals("abc123def456", config.appToken);
        assertEquals("1", config.secretId);
        assertEquals("123456789234567891345678912456789123", config.appSecret);
        // TopOn gets the custom map with the channel before its init with the app id.
        assertEquals(asList("custom map {channel=googleplay}", "init app a5f0a1b2c3d4e5"), logs("anythink"));
        assertTrue(logs("MicroMsg.PaySdk.WXFactory").get(0).contains("appId = wx0a1b2c3d4e5f6a7b"));

        // setup runs the activity to resumed, so the Adjust handler must see the foreground; after
        // the pause it must see the background.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(adjust.getInternalState().isInForeground());
        activity.pause();
        assertTrue(adjust.getInternalState().isInBackground());
    }

    @Test
    public void adjustSecretNeedsAllFiveParts() {
        // Dropping one secret part leaves appSecret null. The part is put back, so the second
        // start differs only by the missing SecretId, which leaves secretId null.
        metaData.remove("Adjust_App_SecretInfo4");
        assertNull(start().getAdjustConfig().appSecret);
        metaData.putInt("Adjust_App_SecretInfo4", 4);
        metaData.remove("Adjust_App_SecretId");
        assertNull(start().getAdjustConfig().secretId);
    }

    @Test
    public void noAdjustTokenSkipsTheRestAndThinkingDataNeedsIdAndUrl() {
        // Without the Adjust token, TopOn and the payment SDK don't start. Without the
        // ThinkingData url, ThinkingData isn't set up and its device id is empty, while
        // TalkingData still inits once.
        metaData.remove("Adjust_App_Token");
        metaData.remove("com.diguo.thinkingdata.url");
        start();

        assertEquals(emptyList(), logs("anythink"));
        assertEquals(emptyList(), logs("MicroMsg.PaySdk.WXFactory"));
        assertEquals("", UnityThinkingData.getDeviceId());
        assertEquals(1, logs("TalkingData").size());
    }
}
