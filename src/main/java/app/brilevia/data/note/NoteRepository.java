/*
 * Process-wide repository that holds one NoteDataSource and forwards every call to it unchanged.
 * getInstance builds the single instance on its first call. Later calls return that instance and
 * ignore their argument until destroyInstance clears it. After that, the next getInstance call
 * adopts whatever source it is given.
 */
package app.brilevia.data.note;

import io.reactivex.Observable;

import java.util.List;

public class NoteRepository implements NoteDataSource {
    private static NoteRepository INSTANCE = null;
    private final NoteDataSource mNoteDataSource;

    private NoteRepository(NoteDataSource noteDataSource) {
        this.mNoteDataSource = noteDataSource;
    }

    /**
     * The check is not synchronized, so concurrent first calls can each create an instance.
     */
    public static NoteRepository getInstance(NoteDataSource noteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new NoteRepository(noteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Required before a different data source can take effect.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Observable<List<Note>> getNotes() {
        return mNoteDataSource.getNotes();
    }

    @Override
    public Observable<List<Note>> getNotes(String bibleVersionName, int bookId, int bookChapter) {
        return mNoteDataSource.getNotes(bibleVersionName, bookId, bookChapter);
    }

    @Override
    public void saveNote(Note note) {
        mNoteDataSource.saveNote(note);
    }

    @Override
    public void removeNotes(List<Note> notes) {
        mNoteDataSource.removeNotes(notes);
    }

    @Override
    public void removeNote(Note note) {
        mNoteDataSource.removeNote(note);
    }

    @Override
    public Observable<Note> getNote(int id) {
        return mNoteDataSource.getNote(id);
    }
}
