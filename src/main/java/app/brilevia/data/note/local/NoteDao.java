/*
 * Lower-level note storage that mirrors NoteDataSource, except that its reads return RxJava Maybe,
 * which emits at most one value or completes empty.
 */
package app.brilevia.data.note.local;

import app.brilevia.data.note.Note;

import io.reactivex.Maybe;

import java.util.List;

public interface NoteDao {
    Maybe<List<Note>> getNotes();

    Maybe<List<Note>> getNotes(String bibleVersionName, int bookId, int chapter);

    void saveNote(Note note);

    void removeNotes(List<Note> notes);

    void removeNote(Note note);

    Maybe<Note> getNote(int id);
}
