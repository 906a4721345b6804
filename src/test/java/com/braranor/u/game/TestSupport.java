/*
 * Helpers shared by the Robolectric tests. They reset static singletons by reflection, point the
 * home presenter at a catalogue address, pump the main looper until a condition holds, run a
 * loopback HTTP server with fixed answers, and collect the visible texts of a view tree. Tests
 * call resetSingletons first, then set up servers or addresses, then start components and wait for
 * the results.
 */
package com.braranor.u.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.u.game.db.DatabaseHelper;
import com.braranor.u.game.helper.MainThreadHelper;
import com.braranor.u.game.helper.WebViewPool;
import com.braranor.u.game.holder.MainThreadBus;
import com.braranor.u.game.notification.NotificationHelper;
import com.braranor.u.game.ui.mvp.presenter.HomePresenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The app's singletons are static and outlive one test; this puts them back before each test.
 */
public final class TestSupport {

    /**
     * Nulls each cached instance so that the next use builds a fresh one. The names must match the
     * declared fields exactly, or getDeclaredField throws NoSuchFieldException.
     */
    public static void resetSingletons() throws Exception {
        set(DatabaseHelper.class, "instance", null);
        set(DatabaseHelper.class, "database", null);
        set(NotificationHelper.class, "instance", null);
        set(WebViewPool.class, "instance", null);
        ((AtomicReference<?>) field(WebViewPool.class, "instanceRef").get(null)).set(null);
        set(MainThreadBus.class, "instance", new MainThreadBus());
        set(MainThreadHelper.class, "handler", null);
    }

    /**
     * commit writes synchronously, so the address is stored before the presenter's init reads it.
     */
    public static void setServerAddress(String address) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(HomePresenter.SERVER_ADDRESS_KEY, address).commit();
    }

    /**
     * Runs the main looper until the condition holds, for work that comes back from other threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds of wall-clock time by throwing an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, so results posted from io threads are
            // handled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping 20 ms between checks gives background threads time to post their results.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * A loopback server that answers each path with the given body.
     */
    public static HttpServer serve(int status, String contentType, Object... pathsAndBodies) throws Exception {
        // Port 0 lets the system pick a free port, which address(server) reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The arguments come in pairs of path then body, such as "/small.png" followed by its
        // bytes, so their count must be even.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            Object body = pathsAndBodies[i + 1];
            // A byte array body is sent as given, and a string body is encoded as UTF-8. Any other
            // type fails the cast.
            final byte[] bytes = body instanceof byte[] ? (byte[]) body
                    : ((String) body).getBytes(StandardCharsets.UTF_8);
            // Every path answers with the same status and content type. Because context paths
            // match by prefix, each one also answers the paths below it.
            server.createContext((String) pathsAndBodies[i], exchange -> answer(exchange, status, contentType, bytes));
        }
        server.start();
        return server;
    }

    public static void answer(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Sends a fixed Content-Length of bytes.length. For an empty body that length is 0, which
        // HttpExchange treats as a chunked body of unknown length.
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String address(HttpServer server) {
        // Ends with a slash, so a name like "small.png" can be appended directly, just as the
        // presenter appends its paths.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews are skipped. Buttons are collected too, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first: a parent's own text comes before its children's texts, which follow
                // in child order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets the helpers read and write private static fields.
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        // A null target works because every field set here is static.
        field(type, name).set(null, value);
    }
}
