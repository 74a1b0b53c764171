/*
 * Each test starts fresh. setUp clears the cached ConfigParamEx by reflection, starts a GameServer
 * on a free port, builds an activity, and creates a new context whose NativeFunctions entry the
 * call helper invokes; tearDown disposes the context and stops the server. call turns Integer
 * arguments into int FREObjects and all others into strings, then idles the main looper once.
 * events reads the levels of status events recorded on the context, and awaitEvents polls for
 * those that arrive from background threads. The tests then check return values, events, toasts,
 * dialogs and SDK log lines.
 */
package com.mellevex.nativeextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.mellevex.east2westsdk.ConfigParamEx;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.WrapperApp;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Drives the extension as the AIR host joins it: NativeExtension, its context and NativeFunctions. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class NativeFunctionsTest {
    private static final String ITEM = "{\"sProductIndex\":\"gems6\",\"sProductPrice\":\"￥6\","
            + "\"sProductName\":\"Gems\",\"sUserId\":\"42\",\"sServerId\":\"7\",\"sChannelId\":\"xiaomi\","
            + "\"sRequestOrderInfoURL\":\"%s/order\",\"sQueryTradeStateURL\":\"%<s/query\"}";

    private HttpServer server;
    private String base;
    private Activity activity;
    private NativeExtension extension;
    /**
     * Kept as NativeContext rather than FREContext, so tests can read its events list.
     */
    private NativeContext context;
    private FREFunction function;

    @Before
    public void setUp() throws Exception {
        // Setting the static sInstance to null forces the next getInstance to load the config
        // again, so a LoginURL changed by one test does not carry over into the next.
        loadedConfig().set(null, null);
        // Port 0 lets the system choose a free port; base is then built from the port actually
        // bound.
        server = GameServer.start(0);
        base = "http://localhost:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper is a shared singleton, so each setUp must replace the previous test's
        // activity.
        AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
        extension = new NativeExtension();
        extension.initialize();
        context = (NativeContext) extension.createContext("");
        function = context.getFunctions().get("NativeFunctions");
    }

    @After
    public void tearDown() {
        // The context is disposed before the server stops; after dispose, lifecycle calls no
        // longer reach the wrapper.
        context.dispose();
        server.stop(0);
    }

    private static Field loadedConfig() throws Exception {
        // Depends on the private field being named sInstance; renaming it makes getDeclaredField
        // throw NoSuchFieldException in every setUp.
        Field config = ConfigParamEx.class.getDeclaredField("sInstance");
        config.setAccessible(true);
        return config;
    }

    private FREObject call(Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Any argument that is not an Integer is cast to String, so a value of another type
            // throws ClassCastException.
            objects[i] = args[i] instanceof Integer
                    ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
        }
        FREObject result = function.call(context, objects);
        // idle runs only what is already queued; results that a background thread posts later need
        // awaitEvents.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void initialize() throws Exception {
        call("initialize", base + "/order", base + "/query");
        // getInstance returns the config object the SDK reads, so this assignment points login at
        // this test's server.
        ConfigParamEx.getInstance(activity).LoginURL = base + "/login";
    }

    private List<String> events(String code) {
        List<String> levels = new ArrayList<>();
        // Each event is {code, level}; the levels of matching events are kept in dispatch order.
        for (String[] event : context.events) {
            if (event[0].equals(code)) {
                levels.add(event[1]);
            }
        }
        return levels;
    }

    /** The events with this code once there are count of them, or after five seconds. */
    private List<String> awaitEvents(String code, int count) throws InterruptedException {
        // Waits at most 50 rounds of 100 ms, about 5 s, and stops early once count events exist.
        // On timeout it returns what there is, so callers should assert on the size.
        for (int wait = 0; wait < 50 && events(code).size() < count; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events(code);
    }

    private String logs() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void initializeLoadsTheChannelConfigAndReadiesTheVideo() throws Exception {
        initialize();
        // The expected AppId is the value in the channel config that initialize loads.
        assertEquals("2882303761517000000", ConfigParamEx.getInstance(activity).AppId);
        // Initialising readies exactly one video.
        assertTrue(call("isVideoAdAvailable").getAsBool());
    }

    @Test
    public void callsOutsideTheRulesReturnNull() throws Exception {
        String item = String.format(ITEM, base);
        // Before initialize, a purchase returns null and reports iabPurchaseFailed with the raw
        // item JSON as the level.
        assertNull(call("purchase", item));
        assertEquals(List.of(item), events("iabPurchaseFailed"));

        initialize();
        // The string "0" is rejected even though it is numeric; only an int selects a login type.
        assertNull(call("loginByType", "0"));
        // Ordinal 1 lies outside LoginType, which has a single constant.
        assertNull(call("loginByType", 1));
        // org.json's put with a null value removes the key, so this sends an item with no
        // sProductName.
        assertNull(call("purchase", new JSONObject(item).put("sProductName", null).toString()));
        // The only event is the one from the early purchase, so none of the three rejected calls
        // dispatched anything.
        assertEquals(1, context.events.size());
    }

    @Test
    public void loginChecksTheSessionWithTheGameServer() throws Exception {
        initialize();
        call("loginByType", 0);
        // The expected text is the SDK's literal success toast, shown once the game server accepts
        // the session.
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        JSONObject user = new JSONObject(events("loginSucceeded").get(0));
        assertTrue(user.getString("uid").length() > 0);
        // The game server names the user "player" followed by the uid, for example player17 for
        // uid 17.
        assertEquals("player" + user.getString("uid"), user.getString("uname"));
    }

    @Test
    public void rejectedLoginIsRetriedAfterOneSecond() throws Exception {
        initialize();
        // A path the server does not serve makes the session check fail, which triggers the retry
        // toast and no event.
        ConfigParamEx.getInstance(activity).LoginURL = base + "/unknown";
        call("loginByType", 0);
        assertEquals("登陆验证失败,正在尝试重新登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(context.events.isEmpty());

        // Restoring the login URL before the one-second retry fires lets the retry succeed within
        // awaitEvents' 5 s.
        ConfigParamEx.getInstance(activity).LoginURL = base + "/login";
        assertEquals(1, awaitEvents("loginSucceeded", 1).size());
    }

    @Test
    public void loginWithoutTheGameServerFails() throws Exception {
        initialize();
        // With the server stopped, the session check cannot connect, and loginFailed is dispatched
        // with an empty level.
        server.stop(0);
        call("loginByType", 0);
        assertEquals(List.of(""), events("loginFailed"));
    }

    @Test
    public void unpaidPurchaseFailsWithTheOrdersItem() throws Exception {
        initialize();
        call("purchase", String.format(ITEM, base));
        // The test waits for the first failure before the second purchase, so the two events
        // arrive in purchase order.
        awaitEvents("iabPurchaseFailed", 1);
        call("purchase", String.format(ITEM, base).replace("gems6", "gems30"));
        List<String> failed = awaitEvents("iabPurchaseFailed", 2);
        assertEquals(2, failed.size());
        JSONObject first = new JSONObject(failed.get(0));
        JSONObject second = new JSONObject(failed.get(1));
        assertEquals("gems6", first.getString("index"));
        assertEquals("gems30", second.getString("index"));
        // Each order gets its own cpOrderID from the order request.
        assertNotEquals(first.getString("cpOrderID"), second.getString("cpOrderID"));
        // (?s) lets . match line ends, so this finds a log line containing [cv]= and then
        // itemCost=6. The \b rejects longer numbers such as itemCost=60.
        assertTrue(logs().matches("(?s).*\\[cv]=[^\n]*itemCost=6\\b.*"));
    }

    @Test
    public void emptyOrderReplyFailsThePurchaseWithoutHoldingTheUiThread() throws Exception {
        initialize();
        // The handler waits 500 ms, then sends 200 with length -1 (no body), so httpPost returns
        // "".
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        call("purchase", String.format(ITEM, base).replace("/order", "/slow"));
        // The call has returned and idled the looper while the request still waits, which shows
        // the order request runs off the UI thread.
        assertTrue(context.events.isEmpty());
        // With no order reply there is no cpOrderID, so the failure payload holds only the index.
        assertEquals(List.of("{\"index\":\"gems6\"}"), awaitEvents("iabPurchaseFailed", 1));
    }

    @Test
    public void paidPurchaseSucceeds() throws Exception {
        initialize();
        // This static flag makes the payment report success; it is reset in finally so other tests
        // stay unpaid.
        MiCommplatform.paidInTests = true;
        JSONObject item;
        try {
            call("purchase", String.format(ITEM, base));
            item = new JSONObject(awaitEvents("iabPurchaseSucceeded", 1).get(0));
        } finally {
            MiCommplatform.paidInTests = false;
        }
        assertEquals("gems6", item.getString("index"));
        assertTrue(item.getString("cpOrderID").length() > 0);
    }

    @Test
    public void channelNameComesFromTheAsset() throws Exception {
        call("getChannelName");
        // The channel name is read from the asset named "channel", which holds xiaomi.
        assertEquals(List.of("{\"channelName\":\"xiaomi\"}"), events("getChannelName"));
    }

    @Test
    public void exitPromptEndsTheProcessOnlyOnExit() throws Exception {
        initialize();
        int pid = android.os.Process.myPid();
        call("exitGame");
        // The negative button dismisses the prompt without ending the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(pid));

        call("exitGame");
        // The positive button ends the process, which ShadowProcess records against this pid.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(pid));
    }

    @Test
    public void rewardVideoPlaysOnceAfterInitialize() throws Exception {
        initialize();
        call("showRewardVideoAd");
        // The completion arrives through runOnUiThread, so it is counted after call's idle.
        assertEquals(1, events("onVideoCompleted").size());
        assertFalse(call("isVideoAdAvailable").getAsBool());
        call("showRewardVideoAd");
        // The video is used up, so a second show fails with code 3.
        assertEquals(List.of("3"), events("onVideoFailed"));
    }

    @Test
    public void deviceCallsReturnTheDevicesValues() throws Exception {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("356938035643809", call("getDeviceInfo").getAsString());
        assertEquals("9774d56d682e549c", call("getIdInfo").getAsString());
        // Without READ_PHONE_STATE, getDeviceInfo returns null instead of the id.
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertNull(call("getDeviceInfo"));

        FREObject mac = call("getMacInfo");
        // The result depends on the machine running the test: null when neither eth1 nor wlan0
        // exists, and otherwise colon-separated lower-case hex pairs.
        if (NetworkInterface.getByName("eth1") == null && NetworkInterface.getByName("wlan0") == null) {
            assertNull(mac.getAsString());
        } else {
            assertTrue(mac.getAsString().matches("([0-9a-f]{2}:)*[0-9a-f]{2}"));
        }
    }

    @Test
    public void lifecycleReachesTheWrapperUntilDispose() {
        AndroidActivityWrapper host = AndroidActivityWrapper.GetAndroidActivityWrapper();
        // Lifecycle events reach the wrapper through the listeners the context registered, as the
        // BaseWrapper log lines show.
        host.onActivityStateChanged(AndroidActivityWrapper.ActivityState.PAUSED);
        host.onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(logs().contains("BaseWrapper onPause"));
        assertTrue(logs().contains("BaseWrapper onActivityResult 7 -1"));

        context.dispose();
        host.onActivityStateChanged(AndroidActivityWrapper.ActivityState.RESUMED);
        host.onActivityResult(8, Activity.RESULT_OK, null);
        // After dispose, neither state changes nor activity results reach the wrapper any more.
        assertFalse(logs().contains("BaseWrapper onResume"));
        assertFalse(logs().contains("onActivityResult 8"));
    }

    @Test
    public void applicationLevelStartLoadsTheConfig() throws Exception {
        WrapperApp.getInstance().attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        WrapperApp.getInstance().Initialise(RuntimeEnvironment.getApplication());
        // sInstance is read directly rather than through getInstance, so the assertion itself
        // cannot load the config; a non-null result proves that Initialise loaded it.
        assertEquals("5171700000000", ((ConfigParamEx) loadedConfig().get(null)).AppKey);
    }
}
