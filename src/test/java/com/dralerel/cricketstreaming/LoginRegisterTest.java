/*
 * Tests the login and register forms against the stub server: validation that sends nothing,
 * register replies for new and taken names, the successful login into the match list with a saved
 * session, and each kind of login refusal.
 */
package com.dralerel.cricketstreaming;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import us.zoom.sdk.ZoomSDK;

public class LoginRegisterTest extends AppTest {
    @Test
    public void launcherShowsBothFormsAndInitializesSdk() {
        for (int id : new int[] {R.id.editName, R.id.editPassword, R.id.btnSignIn,
                R.id.regName, R.id.regPassword, R.id.regFullName, R.id.regPhn, R.id.btnRegister}) {
            // isShown needs every ancestor visible too, so the fragments' containers are checked
            // as well.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(ZoomSDK.getInstance().isInitialized());
    }

    @Test
    public void registerKeepsNewUsernameAndRefusesTakenOne() throws Exception {
        assertAlert(register("alice"), "Message", "Registered successfully. Please log in.");
        assertAlert(register("alice"), "Message", "Username alice is already taken.");
    }

    @Test
    public void registerWithEmptyFieldPostsNothing() {
        type(R.id.regName, "alice");
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please Enter All required Data.", ShadowToast.getTextOfLatestToast());
        // A null task shows validation stopped the click before any request was made.
        assertNull(((RegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.register)).attemptLogin);
    }

    @Test
    public void loginOpensMatchListAndNextStartShowsSavedUser() throws Exception {
        Intent started = loggedIn();
        // A new account expires 30 days after registering and the stub rounds the remaining time
        // up, so 30 days minus a few milliseconds reads 30.
        assertEquals("30 days left.", ShadowToast.getTextOfLatestToast());
        assertEquals(NewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("alice", started.getStringExtra("uname_db"));
        assertEquals("Support", started.getStringExtra("accmanager"));
        assertEquals("Hi alice. You have 30 days left.", started.getStringExtra("expiry_msg"));
        assertEquals("No Msg", started.getStringExtra("personal_msg"));
        assertEquals(2, ((java.util.List<?>) started.getSerializableExtra("List")).size());
        assertTrue(activity.isFinishing());
        assertTrue(new SessionManagement(activity).isLoggedIn());

        // A later launch must pre-fill the form from the session this login saved.
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals("alice", ((EditText) next.findViewById(R.id.editName)).getText().toString());
        assertEquals("secret", ((EditText) next.findViewById(R.id.editPassword)).getText().toString());
    }

    @Test
    public void loginRefusalsShowAlertAndEnableButton() throws Exception {
        register("alice");
        assertAlert(login("alice", "wrong"), "Message", "Wrong username or password.");
        assertTrue(activity.findViewById(R.id.btnSignIn).isEnabled());

        server.stop(0);
        // With lowest version 2 the test expects code 3 and an alert titled Update; the new server
        // holds no accounts, hence registering again.
        server = StubServer.start(port(), 2);
        register("alice");
        assertAlert(login("alice", "secret"), "Update", null);

        server.stop(0);
        // No server means the request fails and the parser gives null; nulling the field keeps
        // teardown from stopping it twice.
        server = null;
        assertAlert(login("alice", "secret"), "Message", "Something Went Wrong. Try Again.");
        assertTrue(activity.findViewById(R.id.btnSignIn).isEnabled());
    }

    @Test
    public void loginWithEmptyFieldAsksForBoth() {
        type(R.id.editName, "alice");
        Button signIn = activity.findViewById(R.id.btnSignIn);
        signIn.performClick();
        // Only the name is filled, so the click is refused with a toast and sends nothing.
        assertEquals("Please Enter Username/Password", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn.isEnabled());
    }
}
