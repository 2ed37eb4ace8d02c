/*
 * Stand-in for ExoPlayer 2's C (ExoPlayer is not in the build): the audio constants the app passes,
 * with the platform's values.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final int USAGE_MEDIA = android.media.AudioAttributes.USAGE_MEDIA;
    public static final int CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC;

    private C() {
    }
}
