/*
 * Pairs a note with a STARTED or FINISHED status; both are set in the constructor and have no
 * setters.
 */
package app.brilevia.event;

import app.brilevia.data.note.Note;

public class NoteCreateEvent {

    public enum Status {STARTED, FINISHED}

    private Status status;
    private Note note;

    public NoteCreateEvent(Status status, Note note) {
        this.status = status;
        this.note = note;
    }

    public Status getStatus() {
        return status;
    }

    public Note getNote() {
        return note;
    }
}
