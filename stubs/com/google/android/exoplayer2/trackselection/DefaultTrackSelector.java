/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer is not in the build). The stand-in
 * player has no tracks to select.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
