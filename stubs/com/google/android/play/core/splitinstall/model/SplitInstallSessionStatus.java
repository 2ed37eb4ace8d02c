/*
 * Stand-in for Play Core's SplitInstallSessionStatus (Play Core is not in the build). The stand-in
 * SplitInstallManager reports DOWNLOADING, INSTALLING and INSTALLED; it never fails or asks for
 * confirmation.
 */
package com.google.android.play.core.splitinstall.model;

public final class SplitInstallSessionStatus {
    public static final int DOWNLOADING = 1;
    public static final int INSTALLING = 2;
    public static final int INSTALLED = 3;
    public static final int FAILED = 4;
    public static final int REQUIRES_USER_CONFIRMATION = 5;

    private SplitInstallSessionStatus() {
    }
}
