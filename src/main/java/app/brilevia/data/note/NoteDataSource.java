/*
 * Contract for note storage: reads return RxJava Observables, and writes are void calls.
 */
package app.brilevia.data.note;

import io.reactivex.Observable;

import java.util.List;

public interface NoteDataSource {
    Observable<List<Note>> getNotes();

    Observable<List<Note>> getNotes(String bibleVersionName, int bookId, int bookChapter);

    void saveNote(Note note);

    void removeNotes(List<Note> notes);

    void removeNote(Note note);

    Observable<Note> getNote(int id);
}
