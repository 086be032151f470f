// Stand-in for the video-meeting SDK's settings: it keeps what it is set to.
package us.zoom.sdk;

public class MeetingSettingsHelper {
    public boolean turnOffMyVideoWhenJoinMeeting;
    public boolean galleryVideoViewDisabled;
    public boolean hideNoVideoUsersEnabled;
    public boolean muteMyMicrophoneWhenJoinMeeting;
    public boolean noVideoTileOnShareScreenEnabled;

    public void setTurnOffMyVideoWhenJoinMeeting(boolean enabled) {
        turnOffMyVideoWhenJoinMeeting = enabled;
    }

    public void setGalleryVideoViewDisabled(boolean disabled) {
        galleryVideoViewDisabled = disabled;
    }

    public void setHideNoVideoUsersEnabled(boolean enabled) {
        hideNoVideoUsersEnabled = enabled;
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean enabled) {
        muteMyMicrophoneWhenJoinMeeting = enabled;
    }

    public void setNoVideoTileOnShareScreenEnabled(boolean enabled) {
        noVideoTileOnShareScreenEnabled = enabled;
    }
}
