/*
 * Carries one visibility flag, fixed when the event is constructed.
 */
package app.brilevia.event;

public class AdViewVisibilityEvent {

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public AdViewVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
