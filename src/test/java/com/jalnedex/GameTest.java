/*
 * Robolectric tests that run the app against a local GameServer, which is started before each test
 * and stopped after it, and check the calls handed to the native bridge as ShadowJNIHelper.handed
 * records them. Most tests go through GameLauncher, which starts GameActivity and runs the main
 * looper until onLoginCallBack is recorded. The tests cover the app data filled at start, the
 * server addresses for each code mode, the order passed to the payment SDK and crash reporting.
 * They also cover both orders of the login answer and the game's request, failed logins and the
 * mapping of sex letters.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.jalnedex.stub.GameServer;
import com.jalnedex.stub.ShadowJNIHelper;
import com.jalnedex.util.AppData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startFillsAppDataAndShowsTheSplash() throws Exception {
        // No device id is given before this start, so the login is expected to end with false, as
        // the last assert checks.
        GameActivity activity = GameLauncher.startAndLogin();
        AppData data = AppData.getInstance();
        assertEquals(5, data.getAid());
        assertEquals(6, data.getCh());
        assertEquals(1, data.getVer());
        assertEquals("1.0", data.getVerName());
        assertEquals("Jalnedex", data.getAppName());
        assertTrue(activity.findViewById(R.id.splashBg).isShown());
        assertTrue(GameApplication.getContext() instanceof GameApplication);
        assertTrue("the start's login reached the game", ShadowJNIHelper.handed.contains("onLoginCallBack(false)"));
    }

    @Test
    public void addressesFollowTheCodeMode() {
        try {
            // The getters read this static field on each call. Mode 0 puts all four paths on the
            // test host, and mode 1 on the game host, where the event and notice paths move from
            // yf to ddz while login and the pay callback stay under yf.
            Common.DDZ_CODE_MODE = 0;
            assertEquals("http://test.gamehost.example/yf/get_ali_user_info", Common.getLoginAddr());
            assertEquals("http://test.gamehost.example/yf/event", Common.getExceptionAddr());
            assertEquals("http://test.gamehost.example/yf/get_notice", Common.getNoticeAddr());
            assertEquals("http://test.gamehost.example/yf/ali_pay_cb", Common.getCallBackUrl());
            Common.DDZ_CODE_MODE = 1;
            assertEquals("http://game.gamehost.example/yf/get_ali_user_info", Common.getLoginAddr());
            assertEquals("http://game.gamehost.example/ddz/event", Common.getExceptionAddr());
            assertEquals("http://game.gamehost.example/ddz/get_notice", Common.getNoticeAddr());
            assertEquals("http://game.gamehost.example/yf/ali_pay_cb", Common.getCallBackUrl());
        } finally {
            // The field is static, so mode 1 is restored to keep later tests, such as the pay
            // test's notify_url, on the same addresses.
            Common.DDZ_CODE_MODE = 1;
        }
    }

    @Test
    public void payReachesTheSdkWithTheOrder() throws Exception {
        GameActivity activity = GameLauncher.startAndLogin();
        // The arguments are an order id, a product name, a code&sign string, the amount 1234 and
        // 1.
        PlatformSDK.payPlatform("order-1", "100 beans", "code&sign", 1234, 1);
        // Runs the main looper so that work posted by payPlatform reaches the SDK stub before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        assertSame(activity, sdk.payActivity);
        SDKParams order = sdk.payOrder;
        assertEquals("Jalnedex", order.get("app_name"));
        assertEquals("100 beans", order.get("product_name"));
        // The amount is read as hundredths: 1234 / 100 gives "12.34".
        assertEquals("12.34", order.get("order_amount"));
        assertEquals(Common.getCallBackUrl(), order.get("notify_url"));
        // attach_info carries the app id, the same 5 that the first test reads through getAid.
        assertEquals("5", order.get("attach_info"));
        assertEquals("order-1", order.get("cp_order_id"));
    }

    @Test
    public void crashIsReportedThenTheProcessEnds() throws Exception {
        ((GameApplication) GameApplication.getContext()).uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        // waitFor polls up to 1000 times at 10 ms, about 10 s, and returns without failing, so a
        // report that never comes fails at get(0).
        GameLauncher.waitFor(() -> !server.reports.isEmpty());
        Map<String, String> report = server.reports.get(0);
        assertEquals("6", report.get("platform"));
        assertEquals("1", report.get("ver"));
        assertEquals(Build.MODEL, report.get("model"));
        assertEquals("2", report.get("dataType"));
        assertEquals("java.lang.RuntimeException: boom", report.get("data"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * These are the calls a successful login hands over: the table entry first, then the guest's
     * id and name, sex 3 for the server's letter u, b 1000 and zeros, then true.
     */
    private List<String> handedForDevice(String did) throws Exception {
        JSONObject account = server.accounts.get(did);
        return Arrays.asList("setEntries(" + GameServer.TABLE_PORT + ", " + GameServer.TABLE_IP + ")",
                "setUserInfo(" + account.getLong("id") + ", " + account.getString("n") + ", 3, 1000, 0, 0, 0)",
                "onLoginCallBack(true)");
    }

    @Test
    public void answerArrivesBeforeTheGameAsks() throws Exception {
        GameLauncher.giveDeviceId("device-1");
        GameLauncher.start();
        // until PlatformLoginUtil has taken the answer
        GameLauncher.idleUntil(() -> ShadowLog.getLogsForTag("login").stream().anyMatch(log -> log.msg.equals("Login  success ...")));
        // The answer is already held when the game asks, so this request must be answered from it.
        PlatformSDK.login();
        GameLauncher.awaitLogin();
        assertEquals(handedForDevice("device-1"), ShadowJNIHelper.handed);
    }

    @Test
    public void gameAsksBeforeTheAnswerArrives() throws Exception {
        GameLauncher.giveDeviceId("device-2");
        synchronized (server) { // the server answers only once the game has asked
            // GameServer.handle is synchronized on the server, so holding its monitor here keeps
            // the login request blocked inside the server.
            GameLauncher.start();
            PlatformSDK.login();
            // Idling inside the lock lets the game's request run on the looper while no answer can
            // exist yet.
            shadowOf(Looper.getMainLooper()).idle();
        }
        GameLauncher.awaitLogin();
        assertEquals(handedForDevice("device-2"), ShadowJNIHelper.handed);
    }

    @Test
    public void everyFailureReachesTheGameAsNoUser() throws Exception {
        // Every kind of failure should hand id 0, an empty name and zeros, then false.
        List<String> failed = Arrays.asList("setUserInfo(0, , 0, 0, 0, 0, 0)", "onLoginCallBack(false)");
        GameLauncher.startAndLogin();
        assertEquals("no device id: another resultCode", failed, ShadowJNIHelper.handed);
        // The login handler is swapped, so first a 200 answer with a body that is not JSON, and
        // then a 500 answer, each go through the same failure path.
        for (int status : new int[] {200, 500}) {
            server.http.removeContext(GameServer.LOGIN_PATH);
            server.http.createContext(GameServer.LOGIN_PATH, exchange -> GameServer.reply(exchange, status, "not json"));
            GameLauncher.startAndLogin();
            assertEquals("status " + status, failed, ShadowJNIHelper.handed);
        }
        // With the server stopped, the POST cannot connect at all.
        server.stop();
        GameLauncher.startAndLogin();
        assertEquals("no server", failed, ShadowJNIHelper.handed);
    }

    @Test
    public void sexFollowsTheServersLetter() throws Exception {
        // m gives 1 and f gives 2, while x gives 3, as u does in handedForDevice.
        String[][] cases = {{"m", "1"}, {"f", "2"}, {"x", "3"}};
        for (String[] c : cases) {
            ShadowJNIHelper.handed.clear();
            // initGameData is fed a parsed object directly, and the relaxed JSON parser accepts
            // the unquoted names. It hands setEntries(p, i) and then setUserInfo(id, n, sex, b,
            // ac, wp, dp), with no onLoginCallBack.
            PlatformLoginUtil.getInstance().initGameData(new JSONObject("{id:7,n:a,b:1,p:2,i:h,s:" + c[0] + ",ac:4,wp:5,dp:6}"));
            assertEquals(Arrays.asList("setEntries(2, h)", "setUserInfo(7, a, " + c[1] + ", 1, 4, 5, 6)"), ShadowJNIHelper.handed);
        }
    }
}
