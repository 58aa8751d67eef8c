package com.example.lfy.yixian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.lfy.yixian.collocate.bean.User_bean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import shop.ShopServer;

/** Base of the app's tests: a fresh shop stand-in server on one port for the whole run, the app's statics reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    static int port;
    protected HttpServer server;

    @Before
    public void startServer() throws IOException {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("shop.url", "http://127.0.0.1:" + port + "/");
        }
        server = ShopServer.start(port);
        Variables.point = null;
        Variables.my = null;
        Variables.count = 0;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (answers of the server arrive from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    public static void signIn(String id, String name) {
        User_bean user = new User_bean();
        user.setCustomerID(id);
        user.setCustomerName(name);
        Variables.my = new ArrayList<>();
        Variables.my.add(user);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }
}
