/*
 * Stand-in for ExoPlayer 2's Player (ExoPlayer is not in the build): the player as the app and the
 * stand-in PlayerNotificationManager see it.
 */
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    // The stand-in never enters buffering: it loads no stream.
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    /**
     * Each change is reported through the method that names it.
     */
    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPositionDiscontinuity() {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    boolean getPlayWhenReady();

    int getCurrentWindowIndex();
}
