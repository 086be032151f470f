/*
 * Tests the match-list screen opened with the intent login produced: its messages and match names,
 * joining a match's meeting through the stub SDK, the session check against the stub server, and
 * logout. The SDK is a process-wide singleton, so the @Before leaves any meeting and each test
 * starts idle.
 */
package com.dralerel.cricketstreaming;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.ZoomSDK;

public class MatchListTest extends AppTest {
    final MeetingService meeting = ZoomSDK.getInstance().getMeetingService();

    @Before
    public void leaveMeeting() {
        meeting.leaveCurrentMeeting(true);
    }

    NewActivity open(Intent intent) {
        return Robolectric.buildActivity(NewActivity.class, intent).setup().get();
    }

    static String text(NewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsExpiryPersonalMessageAndMatches() throws Exception {
        Intent intent = loggedIn();
        NewActivity screen = open(intent);
        assertEquals("Hi alice. You have 30 days left.", text(screen, R.id.expiry_msg));
        // The login reply's personal message "No Msg" must show as empty, while other text, as
        // checked next, shows as given.
        assertEquals("", text(screen, R.id.personal_msg));
        ListView list = screen.findViewById(R.id.matchlist);
        assertEquals("Final: North vs South", list.getItemAtPosition(0));
        assertEquals("Semi-final: East vs West", list.getItemAtPosition(1));

        intent.putExtra("personal_msg", "Renew soon");
        assertEquals("Renew soon", text(open(intent), R.id.personal_msg));
    }

    @Test
    public void tappingMatchJoinsItsMeeting() throws Exception {
        NewActivity screen = open(loggedIn());
        shadowOf((ListView) screen.findViewById(R.id.matchlist)).performItemClick(0);
        // service is a static scheduler replaced on each tap; the second tap must shut the first
        // one down, leaving one live.
        ScheduledExecutorService first = NewActivity.service;
        shadowOf((ListView) screen.findViewById(R.id.matchlist)).performItemClick(1);
        assertTrue(first.isShutdown());
        assertFalse(NewActivity.service.isShutdown());
        assertEquals(MeetingService.MEETING_STATUS_INMEETING, meeting.getMeetingStatus());
        // The stub records the join arguments: the second match's number and password and the
        // logged-in name.
        assertEquals("85087654321", meeting.meetingNo);
        assertEquals("semi22", meeting.password);
        assertEquals("alice", meeting.displayName);
        MeetingSettingsHelper settings = ZoomSDK.getInstance().getMeetingSettingsHelper();
        // Joining must also set video off and microphone muted in the SDK settings.
        assertTrue(settings.turnOffMyVideoWhenJoinMeeting && settings.muteMyMicrophoneWhenJoinMeeting);
    }

    @Test
    public void tappingMatchWithoutSdkDoesNotJoin() throws Exception {
        Field initialized = ZoomSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Clears the stub's private flag after setup has run MainActivity, whose onCreate sets it
        // true again for the next test.
        initialized.set(ZoomSDK.getInstance(), false);
        NewActivity screen = open(loggedIn());
        shadowOf((ListView) screen.findViewById(R.id.matchlist)).performItemClick(0);
        assertEquals("Something went wrong. Try again.", ShadowToast.getTextOfLatestToast());
        // 0 is the stub's idle status, so no join was tried.
        assertEquals(0, meeting.getMeetingStatus());
    }

    /**
     * Opens a screen and taps the first match, returning once the first AsyncTask executed after
     * the override has run inline on the thread that executed it and the main looper has been
     * idled, so work the task posted there is applied; fails if that takes over 10 s.
     */
    NewActivity joinAndCheck(Intent intent) throws Exception {
        CountDownLatch checked = new CountDownLatch(1);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            checked.countDown();
        });
        NewActivity screen = open(intent);
        shadowOf((ListView) screen.findViewById(R.id.matchlist)).performItemClick(0);
        assertTrue(checked.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void sessionCheckKeepsMeetingWhileThisDeviceHoldsLogin() throws Exception {
        Intent intent = loggedIn();
        NewActivity screen = joinAndCheck(intent);
        // The stub's check reply is 1 while the account's stored uuid equals the one sent, so the
        // meeting and session must stay.
        assertEquals(MeetingService.MEETING_STATUS_INMEETING, meeting.getMeetingStatus());
        assertTrue(new SessionManagement(screen).isLoggedIn());
        assertFalse(screen.isFinishing());

        server.stop(0); // an unreachable server ends no session
        // With the server down the check request fails, and the app must not treat that as a lost
        // session.
        screen = joinAndCheck(intent);
        assertEquals(MeetingService.MEETING_STATUS_INMEETING, meeting.getMeetingStatus());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void sessionCheckLeavesAndLogsOutWhenAnotherDeviceLogsIn() throws Exception {
        Intent intent = loggedIn();
        ArrayList<NameValuePair> other = new ArrayList<>();
        other.add(new BasicNameValuePair("username", "alice"));
        other.add(new BasicNameValuePair("password", "secret"));
        other.add(new BasicNameValuePair("uuid", UUID.randomUUID().toString()));
        other.add(new BasicNameValuePair("version_no", "1"));
        // A login as alice from a random uuid replaces the uuid the stub stores, so this device's
        // next check gets 0.
        new JSONParser().makeHttpRequest(url(), "POST", other);

        NewActivity screen = joinAndCheck(intent);
        assertNotEquals(MeetingService.MEETING_STATUS_INMEETING, meeting.getMeetingStatus());
        assertFalse(new SessionManagement(screen).isLoggedIn());
        assertTrue(NewActivity.service.isShutdown());
        // A 0 reply must leave the meeting, clear the session, stop the timer and close the
        // screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutClearsSessionAndFinishes() throws Exception {
        NewActivity screen = open(loggedIn());
        // The tap creates the static scheduler, so the logout can be seen shutting it down.
        shadowOf((ListView) screen.findViewById(R.id.matchlist)).performItemClick(0);
        screen.findViewById(R.id.logOutBtn).performClick();
        assertFalse(new SessionManagement(screen).isLoggedIn());
        assertTrue(NewActivity.service.isShutdown());
        assertEquals("Logout Successful. Exiting App.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
