/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer is not in the build): a player with no audio
 * device. It keeps the playlist, the current window, play-when-ready and the repeat mode, and tells
 * its listeners when they change. It opens no stream, so a prepared playlist is ready at once.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private int windowCount;
    private int windowIndex;

    SimpleExoPlayer() {
    }

    /**
     * There is no audio device, so neither the attributes nor audio focus have any use here.
     */
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    }

    /**
     * Each source of the playlist becomes one window, and the first one is current.
     */
    public void prepare(ConcatenatingMediaSource mediaSource) {
        windowCount = mediaSource.getSize();
        windowIndex = 0;
        playbackState = STATE_READY;
        notifyStateChanged();
    }

    /**
     * Nothing fails without a stream, so there is nothing to retry.
     */
    public void retry() {
    }

    public void release() {
        listeners.clear();
        playbackState = STATE_IDLE;
        windowCount = 0;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /**
     * A live stream has no position to keep, so only the window counts.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (this.windowIndex != windowIndex) {
            this.windowIndex = windowIndex;
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
        }
    }

    /**
     * Past the last window it wraps to the first one only in REPEAT_MODE_ALL.
     */
    public void next() {
        if (windowIndex + 1 < windowCount) {
            seekTo(windowIndex + 1, 0);
        } else if (repeatMode == REPEAT_MODE_ALL) {
            seekTo(0, 0);
        }
    }

    public void previous() {
        if (windowIndex > 0) {
            seekTo(windowIndex - 1, 0);
        } else if (repeatMode == REPEAT_MODE_ALL) {
            seekTo(windowCount - 1, 0);
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
