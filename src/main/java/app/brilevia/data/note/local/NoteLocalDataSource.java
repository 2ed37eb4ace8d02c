package app.brilevia.data.note.local;

import app.brilevia.data.note.Note;
import app.brilevia.data.note.NoteDataSource;

import io.reactivex.Observable;

import java.util.List;

/**
 * Adapts NoteDao's Maybe results to Observables; writes go straight to the DAO.
 */
public class NoteLocalDataSource implements NoteDataSource {

    private static NoteLocalDataSource INSTANCE = null;

    private final NoteDao mNoteDao;

    // Prevent direct instantiation.
    private NoteLocalDataSource(NoteDao noteDao) {
        mNoteDao = noteDao;
    }

    /**
     * The first call fixes the DAO; later arguments are ignored.
     */
    public static NoteLocalDataSource getInstance(NoteDao noteDao) {
        if (INSTANCE == null) {
            INSTANCE = new NoteLocalDataSource(noteDao);
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<Note>> getNotes() {
        return mNoteDao.getNotes().toObservable();
    }

    /**
     * The notes of one chapter in one Bible version: TextPresenter passes the active version's
     * name, as a note's selection offsets fit only the text it was made in.
     */
    @Override
    public Observable<List<Note>> getNotes(String bibleVersionName, int bookId, int bookChapter) {
        return mNoteDao.getNotes(bibleVersionName, bookId, bookChapter).toObservable();
    }

    @Override
    public void saveNote(Note note) {
        mNoteDao.saveNote(note);
    }

    @Override
    public void removeNotes(List<Note> notes) {
        mNoteDao.removeNotes(notes);
    }

    @Override
    public void removeNote(Note note) {
        mNoteDao.removeNote(note);
    }

    @Override
    public Observable<Note> getNote(int id) {
        return mNoteDao.getNote(id).toObservable();
    }
}
