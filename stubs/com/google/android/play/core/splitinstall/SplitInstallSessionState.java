/*
 * Stand-in for Play Core's SplitInstallSessionState (Play Core is not in the build): one step of an
 * install session of the stand-in SplitInstallManager.
 */
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {

    private final int sessionId;
    private final List<String> moduleNames;
    private final int status;

    SplitInstallSessionState(int sessionId, List<String> moduleNames, int status) {
        this.sessionId = sessionId;
        this.moduleNames = moduleNames;
        this.status = status;
    }

    public int sessionId() {
        return sessionId;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    public int status() {
        return status;
    }

    /**
     * Nothing is downloaded: the modules' contents ship in the app's assets.
     */
    public long totalBytesToDownload() {
        return 0;
    }

    public long bytesDownloaded() {
        return 0;
    }
}
