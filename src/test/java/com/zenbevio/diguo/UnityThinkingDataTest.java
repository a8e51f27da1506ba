/*
 * Robolectric tests of UnityThinkingData over ThinkingAnalyticsSDK, which writes each event or
 * user record to Logcat as JSON text that the tests match. They cover account login, the forms of
 * event properties, super properties, user records, and dropping calls when no instance is
 * configured. They also cover the first-run registration and the parsing of times into dates.
 */
package com.zenbevio.diguo;

import com.ixnotia.android.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.ixnotia.android.TestSupport.idle;
import static com.ixnotia.android.TestSupport.logs;
import static com.ixnotia.android.TestSupport.thinkingDataEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityThinkingDataTest {

    private static String text(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Test
    public void gameEventsCarryTheirPropertiesAndTheAccount() throws Exception {
        TestSupport.launchThinkingData("game");
        UnityThinkingData.login("player-1");
        // A JSON text: the double gift_time 1552818847.0 is taken as seconds and arrives as the
        // date of 1552818847000 ms, while count stays 2.
        UnityThinkingData.trackEvent("gift", "{\"gift_time\": 1552818847.0, \"count\": 2}");
        UnityThinkingData.trackEvent("level_end", "score", 120);
        UnityThinkingData.setSuperProperties("{\"level\": 3}");
        UnityThinkingData.logout();
        UnityThinkingData.trackEvent("shop", new JSONObject().put("item", "coins"));
        UnityThinkingData.user_add("play_hours", 0.5f);
        UnityThinkingData.user_setOnce("first_pay_time", 1552818847f);
        idle();

        String gift = thinkingDataEvents("gift").get(0);
        assertTrue(gift.contains("\"#account_id\":\"player-1\""));
        // The super properties os, channel and reg_time come first, in that order, before the
        // event's own.
        assertTrue(gift.contains("\"os\":\"Android\",\"channel\":\"googleplay\",\"reg_time\":"));
        assertTrue(gift.contains("\"gift_time\":\"" + text(new Date(1552818847000L)) + "\",\"count\":2}"));
        assertTrue(thinkingDataEvents("level_end").get(0).contains("\"score\":120}"));
        String shop = thinkingDataEvents("shop").get(0);
        assertFalse(shop.contains("#account_id"));
        // After logout no account id is sent, and the super property level comes before the
        // event's item.
        assertTrue(shop.contains("\"level\":3,\"item\":\"coins\"}"));
        String all = String.join("\n", logs("ThinkingAnalyticsSDK"));
        assertTrue(all.contains("\"properties\":{\"play_hours\":0.5}}"));
        // The expected time goes through the same float. Floats near 1.5e9 step by 128, so
        // 1552818847f holds 1552818816, and the test matches that rounded second count.
        assertTrue(all.contains("{\"first_pay_time\":\"" + text(new Date((long) 1552818847f * 1000)) + "\"}"));
    }

    @Test
    public void callsWithoutThinkingDataConfiguredAreDropped() {
        // forgetThinkingData leaves no instance, so none of these calls may write a log line.
        ShadowLog.clear();
        TestSupport.forgetThinkingData();
        UnityThinkingData.login("player-1");
        UnityThinkingData.logout();
        UnityThinkingData.user_set("coins", 100);
        UnityThinkingData.user_setOnce("first_pay_time", 1552818847f);
        UnityThinkingData.user_add("play_hours", 0.5f);
        idle();
        assertEquals(0, logs("ThinkingAnalyticsSDK").size());
    }

    @Test
    public void onlyTheFirstRunRegistersAndKeepsItsRegTime() {
        ShadowLog.clear();
        TestSupport.launchThinkingData("runs");
        idle();
        assertEquals(1, thinkingDataEvents("Reg").size());
        assertTrue(String.join("\n", logs("ThinkingAnalyticsSDK")).contains("user_create_time"));
        String regTime = text(UnityThinkingData.getRegTime());

        ShadowLog.clear();
        TestSupport.launchThinkingData("runs");
        // No new Reg, an unchanged reg_time, and open_times 1 instead of user_create_time.
        assertEquals(0, thinkingDataEvents("Reg").size());
        assertEquals(regTime, text(UnityThinkingData.getRegTime()));
        assertTrue(String.join("\n", logs("ThinkingAnalyticsSDK")).contains("{\"open_times\":1}"));
        assertFalse(String.join("\n", logs("ThinkingAnalyticsSDK")).contains("user_create_time"));
    }

    @Test
    public void parseDateTimeTurnsDoubleTimesAndDatesIntoDates() throws Exception {
        JSONObject json = UnityThinkingData.parseDateTime(new JSONObject()
                .put("reg_time", 1552818847.0).put("ad_act_date", 1.5).put("RegTime", 2.0)
                .put("count_time", 7).put("score", 3.0));

        // Double seconds under reg_time become a Date at seconds times 1000.
        assertEquals(new Date(1552818847000L), json.get("reg_time"));
        // 1.5 gives 1000 ms, not 1500, so the fraction of a second is dropped.
        assertEquals(new Date(1000L), json.get("ad_act_date"));
        // Left as they are: RegTime (different case), the int 7 under count_time, and score.
        assertEquals(2.0, json.get("RegTime"));
        assertEquals(7, json.get("count_time"));
        assertEquals(3.0, json.get("score"));
    }

    @Test
    public void shortOrBrokenTextTracksWithoutProperties() {
        TestSupport.launchThinkingData("text");
        UnityThinkingData.trackEvent("short", "{}");
        UnityThinkingData.trackEvent("broken", "{\"a\":");
        idle();

        assertEquals(1, thinkingDataEvents("short").size());
        // Broken JSON still tracks, with super properties only. The last of them,
        // latest_login_time, has the text of reg time on this first launch.
        assertTrue(thinkingDataEvents("broken").get(0).endsWith("\"latest_login_time\":\""
                + text(UnityThinkingData.getRegTime()) + "\"}}"));
    }

    @Test
    public void regTimeReadsADateOrItsText() throws Exception {
        TestSupport.launchThinkingData("reg");
        // Whole seconds, so the Date survives being kept as text to the second.
        Date date = new Date(1552818847000L);
        UnityThinkingData.setSuperProperties(new JSONObject().put("reg_time", date));
        assertEquals(date, UnityThinkingData.getRegTime());
        UnityThinkingData.setSuperProperties(new JSONObject().put("reg_time", "2019-03-17 10:34:07"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-03-17 10:34:07"),
                UnityThinkingData.getRegTime());
        UnityThinkingData.setSuperProperties(new JSONObject().put("reg_time", "yesterday"));
        // Text not in the yyyy-MM-dd HH:mm:ss pattern gives null.
        assertNull(UnityThinkingData.getRegTime());
    }
}
