package com.rentarix.aihu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentarix.stubserver.StubServer;

import java.io.InputStream;
import java.net.URI;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests and the start command share: the backend stand-in, waiting, following started screens. */
public final class TestSupport {

    private TestSupport() {}

    /** The application of the test whose backend was last set back to its seed data. */
    private static Context resetFor;

    /**
     * Starts stubs/server in-process on the loopback port that res/raw/dev names; each test (each application)
     * begins with the seed data.
     */
    public static StubServer startServer() {
        Context ctx = RuntimeEnvironment.getApplication();
        Properties p = new Properties();
        try (InputStream in = ctx.getResources().openRawResource(R.raw.dev)) {
            p.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        StubServer server = StubServer.start(URI.create(p.getProperty("web_server_address")).getPort());
        if (resetFor != ctx) {
            resetFor = ctx;
            server.reset();
            com.netease.nimlib.sdk.Cloud.reset();
        }
        return server;
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds, for at most the given
     * time; returns the condition.
     */
    public static boolean waitUntil(long millis, BooleanSupplier condition) {
        return waitUntil(millis, 20, condition);
    }

    /** As waitUntil, the main looper's clock moving this many milliseconds a step. */
    public static boolean waitUntil(long millis, long stepMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return condition.getAsBoolean();
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started activity of this class within the time, skipping others; null if none. */
    public static Intent started(Class<?> cls, long millis) {
        return started(cls, millis, 20);
    }

    /** As started, the main looper's clock moving this many milliseconds a step. */
    public static Intent started(Class<?> cls, long millis, long stepMillis) {
        final Intent[] found = new Intent[1];
        waitUntil(millis, stepMillis, () -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Creates and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for a shown row of the list with this text, then taps it as a user does. */
    public static void tapRow(android.widget.AdapterView<?> list, String text) {
        final View[] row = new View[1];
        org.junit.Assert.assertTrue(text, waitUntil(8000, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (screenText(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        org.junit.Assert.assertTrue(text + " shown", row[0].isShown() && row[0].getWidth() > 0 && row[0].getHeight() > 0);
        int pos = list.getPositionForView(row[0]);
        list.performItemClick(row[0], pos, list.getItemIdAtPosition(pos));
    }

    /** The screen's list (list_view) has height, with its alphabet bar (address_scrollbar) standing at its right. */
    public static void besideItsAlphabetBar(Activity a) {
        View list = a.findViewById(com.rentarix.aihu.R.id.list_view), bar = a.findViewById(com.rentarix.aihu.R.id.address_scrollbar);
        org.junit.Assert.assertTrue(waitUntil(3000, () -> list.isShown() && list.getHeight() > 0 && bar.isShown() && bar.getWidth() > 0));
        org.junit.Assert.assertTrue(bar.getHeight() > 0 && bar.getLeft() >= list.getRight());
    }

    /** The texts the screen shows, one per line; a visible view without text shows as [ClassName id]. */
    public static String screenText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) sb.append(t).append('\n');
            else if (h != null && h.length() > 0) sb.append('[').append(h).append("]\n");
        } else if (!(v instanceof ViewGroup)) {
            sb.append('[').append(v.getClass().getSimpleName());
            if (v.getId() > 0) sb.append(' ').append(v.getResources().getResourceEntryName(v.getId()));
            sb.append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
