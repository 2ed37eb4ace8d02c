package app.brilevia.event;

import app.brilevia.data.note.Note;

/**
 * Tells that a note was removed and holds that note unchanged.
 */
public class NoteRemoveEvent {

    private Note note;

    public NoteRemoveEvent(Note note) {
        this.note = note;
    }

    public Note getNote() {
        return note;
    }
}
