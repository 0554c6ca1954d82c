package com.mirito.shopmall.product.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirito.shopmall.host.api.MallApiServer;
import com.vellalix.common.tools.ApiUrls;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test set-up: the stand-in API server on loopback with the API setting pointed at it, the
 * user's sign-in state, and waiting on the main looper for network answers.
 */
public final class StoreHarness {

    private StoreHarness() {
    }

    /** Starts the server on a free port and points the app's API base setting at it. */
    public static MallApiServer startServer() throws java.io.IOException {
        MallApiServer server = MallApiServer.start(0);
        prefs(ApiUrls.PREFS_NAME).edit().putString(ApiUrls.KEY_API_BASE, server.baseUrl()).commit();
        return server;
    }

    /** A signed-in member (login type 2, user state 1), or a guest. */
    public static void signIn(boolean member) {
        prefs("mall_user").edit().putInt("login_type", member ? 2 : 1).putInt("user_state", member ? 1 : 0).commit();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Lets posted work and answers already under way arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
