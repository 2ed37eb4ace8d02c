/*
 * Carries one integer text size, fixed when the event is created.
 */
package app.brilevia.event;

public class TextSizeEvent {

    private int textSize;

    public TextSizeEvent(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
