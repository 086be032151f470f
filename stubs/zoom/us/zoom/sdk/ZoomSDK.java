// Stand-in for the video-meeting SDK, which is not served here and whose meetings need the vendor's servers.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static final ZoomSDK instance = new ZoomSDK();

    private boolean initialized;
    private final MeetingService meetingService = new MeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();

    public static ZoomSDK getInstance() {
        return instance;
    }

    /**
     * Becomes ready at once and ignores the key and secret, which the real SDK verifies.
     */
    public void initialize(Context context, String appKey, String appSecret, String webDomain) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }
}
