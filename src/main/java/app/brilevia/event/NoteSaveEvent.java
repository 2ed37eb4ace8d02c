package app.brilevia.event;

/**
 * Tells that a note of the given book and chapter was saved.
 */
public class NoteSaveEvent {

    private int bookId;
    private int chapterId;

    public NoteSaveEvent(int bookId, int chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public int getChapterId() {
        return chapterId;
    }
}
