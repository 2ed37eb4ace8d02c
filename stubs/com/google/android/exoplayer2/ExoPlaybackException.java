/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException (ExoPlayer is not in the build). The stand-in
 * player opens no stream, so it never reports one.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
