// Stand-in for the video-meeting SDK's meeting service: it keeps the meeting that it is told to join.
package us.zoom.sdk;

import android.content.Context;

public class MeetingService {
    public static final int MEETING_STATUS_IDLE = 0;
    public static final int MEETING_STATUS_INMEETING = 2;

    public String meetingNo;
    public String displayName;
    public String password;
    private int status = MEETING_STATUS_IDLE;

    /**
     * Only records arguments and joins at once; the real SDK must reach meeting servers.
     */
    public int joinMeeting(Context context, String meetingNo, String displayName, String password,
            JoinMeetingOptions options) {
        this.meetingNo = meetingNo;
        this.displayName = displayName;
        this.password = password;
        status = MEETING_STATUS_INMEETING;
        return 0;
    }

    public int getMeetingStatus() {
        return status;
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        meetingNo = null;
        status = MEETING_STATUS_IDLE;
    }
}
