/*
 * Base for the Robolectric tests: each test gets a fresh stub server, with no accounts, on the
 * port of the app's base_url, plus a new MainActivity, and teardown logs out and stops the server.
 * Helpers fill a form, click its button, wait for the fragment's attemptLogin task and idle the
 * main looper, so the resulting dialog or started activity can be asserted.
 */
package com.dralerel.cricketstreaming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static String url() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    static int port() {
        return URI.create(url()).getPort();
    }

    HttpServer server;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // The second argument is the lowest app version the stub accepts; a test restarts it with
        // 2 to get the update reply.
        server = StubServer.start(port(), 1);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stop() {
        // a joined match's 20 s timer checks only while logged in: keep it quiet in later tests
        new SessionManagement(activity).logoutUser();
        if (server != null) server.stop(0);
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void finish(AttemptLogin task) throws Exception {
        // Waits at most 10 s, else throws; the idle then runs main-thread work the task queued on
        // finishing.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog register(String name) throws Exception {
        type(R.id.regName, name);
        type(R.id.regPassword, "secret");
        type(R.id.regFullName, "Alice Smith");
        type(R.id.regPhn, "5550100");
        activity.findViewById(R.id.btnRegister).performClick();
        finish(((RegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.register)).attemptLogin);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    AlertDialog login(String name, String password) throws Exception {
        type(R.id.editName, name);
        type(R.id.editPassword, password);
        activity.findViewById(R.id.btnSignIn).performClick();
        finish(((LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.login)).attemptLogin);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void assertAlert(AlertDialog dialog, String title, String message) {
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // A null message checks only the title.
        if (message != null) assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    Intent loggedIn() throws Exception {
        register("alice");
        login("alice", "secret");
        // Returns the start the login caused, or null if none; getNextStartedActivity also removes
        // it from the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
