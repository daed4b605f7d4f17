/*
 * Base for the app's Robolectric tests. Before each test it starts a new backend, points the app
 * at it through the api.server property, makes AsyncTask work run at once, and clears the
 * singletons and the push token, so no state leaks between tests. The helpers drive the real app:
 * register a user through the User model, open a drawer section, bind list rows, wait for the main
 * looper and check what is laid out on screen.
 */
package com.brivatix.aj.quhasa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brivatix.aj.quhasa.Common.GlobalFunction;
import com.brivatix.aj.quhasa.Controller.MyHomeActivity;
import com.brivatix.aj.quhasa.GcmUtil.GCMClient;
import com.brivatix.aj.quhasa.Model.Question;
import com.brivatix.aj.quhasa.Model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Starts a fresh backend replacement for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new instance per test; stopBackend stops it.
     */
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Started with 0, and the port actually used is read back from port().
        server = BackendServer.start(0);
        // The base URL ends in '/', and the app builds its requests from it.
        System.setProperty("api.server", "http://127.0.0.1:" + server.port() + "/");
        // Background work runs at once; its result is delivered when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The API singleton is cleared by name through reflection, since these fields cannot be
        // reset from outside; otherwise it would keep an earlier test's state.
        clearStatic(Class.forName("com.brivatix.aj.quhasa.Model.API"), "instance");
        clearStatic(Question.class, "instance");
        // Cleared so every test starts without a token from an earlier test.
        GCMClient.mTokenId = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * setAccessible allows writing the declared static field; passing null as the target works
     * because the field is static.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Registers the e-mail through the app's own User model, as Register does. */
    protected void register(String email) {
        // Registering runs the real model call against the test backend; the token is derived from
        // the e-mail, so each user gets a distinct one.
        new User(RuntimeEnvironment.getApplication()).RegisterUser(email, "token-" + email, GlobalFunction.VersionName());
    }

    /** Opens the home screen for a registered user and the drawer section at that position. */
    protected MyHomeActivity openSection(String email, int position) {
        // The user is registered before the home screen is built, because the sections load that
        // user's data.
        register(email);
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // Goes through the drawer's item listener, which opens the section the same way a tap
        // does.
        drawer.performItemClick(drawer, position, position);
        // Lets the fragment transaction and any delivered request results run before the test
        // looks at the screen.
        idle();
        return home;
    }

    protected static Fragment shown(MyHomeActivity home) {
        // Whatever section frame_container currently holds.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The row view the list's adapter gives for that position. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on every call, showing its current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Binds the row again, as a scroll would, before a request's result reaches the UI thread;
     * fails when binding waits for the UI thread.
     */
    protected static View rebound(ListView list, int position) throws Exception {
        // A daemon thread, so a binding call that never returns cannot keep the test JVM alive.
        ExecutorService binder = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        // The main looper is only run by the test thread, which blocks in get; a binding that
        // waits for it times out after 5 seconds and fails the test.
        return binder.submit(() -> row(list, position)).get(5, TimeUnit.SECONDS);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays the screen out as the phone does and checks the view is drawn there with room. */
    protected static View onScreen(View view) {
        // The looper is idled first so pending layout has run before the rectangle is measured.
        idle();
        Rect drawn = new Rect();
        // Fails if the view is off screen, hidden, or laid out with zero height.
        assertTrue(view.getGlobalVisibleRect(drawn) && drawn.height() > 0);
        return view;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String componentOf(Intent intent) {
        // A null intent, meaning nothing was started, gives null instead of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
