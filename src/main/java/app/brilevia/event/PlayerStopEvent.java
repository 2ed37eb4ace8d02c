package app.brilevia.event;

/**
 * Event signals about stop player.
 */
public class PlayerStopEvent {

    /**
     * Carries no data. The event type alone signals the stop.
     */
    public PlayerStopEvent() {
    }
}
