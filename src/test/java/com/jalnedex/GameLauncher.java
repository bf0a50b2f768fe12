package com.jalnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalnedex.stub.GameServer;
import com.jalnedex.stub.ShadowJNIHelper;
import com.jalnedex.util.AppData;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, beside the server stand-in, then does the game's part:
 * mvn -B -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer();
        try {
            giveDeviceId("launcher-device");
            startAndLogin();
            System.out.println("the game was handed: " + ShadowJNIHelper.handed);
        } finally {
            server.stop();
        }
    }

    /** Robolectric creates GameApplication and GameActivity from the manifest. */
    static GameActivity start() {
        ShadowJNIHelper.handed.clear();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Starts the app, then the game asks for the login's result and waits for it. */
    static GameActivity startAndLogin() throws InterruptedException {
        GameActivity activity = start();
        PlatformSDK.login();
        awaitLogin();
        return activity;
    }

    /** The host's phone has no device id until one is set; AppData then reads it as at the start. */
    static void giveDeviceId(String id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
        AppData.getInstance().initData(Common.APP_ID, Common.PLAFORM_ID, app);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, where the login's messages are handled, until done. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return done.getAsBoolean();
        });
    }

    /** Runs the main looper until the login's result reaches the game. */
    static void awaitLogin() throws InterruptedException {
        idleUntil(() -> ShadowJNIHelper.handed.stream().anyMatch(call -> call.startsWith("onLoginCallBack")));
    }
}
