/*
 * Stand-in for Play Core's Task (Play Core is not in the build): what the stand-in
 * SplitInstallManager's startInstall returns. Its installs come from the app's own assets and do not
 * fail, so a failure listener is never called.
 */
package com.google.android.play.core.tasks;

public class Task<T> {

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
