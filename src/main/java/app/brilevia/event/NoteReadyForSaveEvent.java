/*
 * Wraps a single note reference, set at construction and exposed through getNote.
 */
package app.brilevia.event;

import app.brilevia.data.note.Note;

public class NoteReadyForSaveEvent {

    private Note note;

    public NoteReadyForSaveEvent(Note note) {
        this.note = note;
    }

    public Note getNote() {
        return note;
    }
}
