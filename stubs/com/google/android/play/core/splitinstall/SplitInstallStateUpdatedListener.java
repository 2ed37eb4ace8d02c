/*
 * Stand-in for Play Core's SplitInstallStateUpdatedListener (Play Core is not in the build).
 */
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
