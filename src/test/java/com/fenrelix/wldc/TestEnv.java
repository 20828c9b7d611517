package com.fenrelix.wldc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import apiserver.ApiServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the stand-in server, a saved login, and running the looper until a condition holds. */
public final class TestEnv {
    private static ApiServer server;

    /** The stand-in server, started once and given its seed data again for each test. */
    public static ApiServer server() {
        try {
            if (server == null) {
                server = new ApiServer(new File("stubs/server"));
                server.start();
            } else {
                server.reset();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server;
    }

    /** The seed user with that mobile, as the server stores it. */
    public static JsonObject user(String mobile) {
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (mobile.equals(user.getAsJsonObject().get("mobile").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(mobile);
    }

    /** Leaves the Login_* settings as a login does, with the password the server returns. */
    public static void saveLogin(String mobile) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("Login_IsLogin", true)
                .putString("Login_Mobile", mobile)
                .putString("Login_Password", user(mobile).get("password").getAsString())
                .commit();
    }

    /** Runs the main looper, letting app time pass with real time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
