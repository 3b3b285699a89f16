package com.solmevik.imod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import mobapi.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: the API server of stubs/ for each test, and driving the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port. proxyThisJvm sends this JVM's HTTP to the server, which is
        // how the app and a plain URL on tutorhub.example in the tests reach it.
        server = new ApiServer(0, Paths.get("stubs/server")).proxyThisJvm();
    }

    @After
    public void stopServer() {
        // Runs after every test, including one that has already stopped the server itself.
        server.stop();
    }

    /** Runs the main looper until the condition holds: Volley answers on it. */
    static void idleUntil(BooleanSupplier condition) {
        // A 20-second deadline, so a condition that never holds fails as "timed out" instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Volley's network threads post their answers to the main looper. The pause gives
                // them time before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** As Login leaves the prefs for a user of the data file. */
    static void signedIn(String phone, String type) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the keys are written before the next screen reads them.
        app.getSharedPreferences("mydata", Context.MODE_PRIVATE).edit().putString("keyid", phone).putString("type", type).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first", false).commit();
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup takes the screen through create, start and resume, so what it loads in those steps
        // has already been requested.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that this one started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent. A second call sees the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent is passed on, so its extras reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The list screens' rows, once the server's page has come. */
    static ListView rows(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.lv_vlist);
        // A footer shows while a page loads. Waiting for it to go keeps a half-loaded list from
        // matching the count.
        idleUntil(() -> list.getCount() - list.getFooterViewsCount() == count && list.getFooterViewsCount() == 0);
        return list;
    }

    /** Scrolls a list screen's first page to its end, which loads the second. */
    static ListView secondPage(Activity screen) {
        // Pages hold 8 rows. Selecting row 7, the last, asks for page two, which brings 1 more: 9
        // rows in all.
        ListView list = rows(screen, 8);
        list.setSelection(7);
        return rows(screen, 9);
    }

    /** Scrolls on to the empty page after the last, pulls to refresh, then scrolls to the second page again. */
    static ListView pagedAgainAfterRefresh(Activity screen) throws Exception {
        ListView list = secondPage(screen);
        // Selecting row 8 asks for a third page. It is empty, so the footer comes and goes and the
        // count stays at 9.
        list.setSelection(8);
        idleUntil(() -> list.getFooterViewsCount() == 1);
        rows(screen, 9);
        // A refresh starts again from page one, so secondPage waits for 8 rows and then 9 once
        // more.
        refresh(screen);
        return secondPage(screen);
    }

    /** Volley's network threads alive now: the app's one request queue keeps the same ones. */
    static long volleyThreads() {
        // Only NetworkDispatcher threads are counted. A screen building its own request queue
        // would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, so rows off the screen can be
        // read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Pull to refresh, as the screen's SwipeRefreshLayout reports it. */
    static void refresh(Activity screen) throws Exception {
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read. A field of another name makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swiperefresh))).onRefresh();
    }

    static String toast() {
        // null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
