/*
 * Wraps one note reference, set in the constructor and read through getNote.
 */
package app.brilevia.event;

import app.brilevia.data.note.Note;

public class NoteShowEvent {

    private Note note;

    public NoteShowEvent(Note note) {
        this.note = note;
    }

    public Note getNote() {
        return note;
    }
}
