/*
 * Stand-in for Play Core's OnFailureListener (Play Core is not in the build).
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
