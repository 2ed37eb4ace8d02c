/*
 * Snapshot of player state: a playing flag, a playback state code and a playback position, all
 * fixed at construction and exposed through getters only.
 */
package app.brilevia.event;

public class PlayerEvent {

    private boolean isPlaying;
    private int playbackState;
    private int playbackPosition;

    public PlayerEvent(boolean isPlaying, int playbackState, int playbackPosition) {
        this.isPlaying = isPlaying;
        this.playbackState = playbackState;
        this.playbackPosition = playbackPosition;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public int getPlaybackPosition() {
        return playbackPosition;
    }
}
