package app.brilevia.data.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.data.bible.local.db.BibleDatabase;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Notes as the text and notes screens save, list and remove them. */
@RunWith(AppRunner.class)
public class NoteRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Scheduler io = Injection.provideSchedulerProvider().io();

    // the presenters write on the io scheduler, as Room refuses the main thread
    private void write(Action action) {
        Completable.fromAction(action).subscribeOn(io).blockingAwait();
    }

    @Test
    public void noteSavedListedForItsChapterEditedAndRemoved() {
        // the database instance outlives a test, so notes of earlier tests are cleared
        write(() -> BibleDatabase.getInstance(context).clearAllTables());
        NoteRepository repository = Injection.provideNoteRepository(context);
        Note note = new Note("quote", 10, 20, new Date(), "John", 43, 3, 16, "KJV");
        note.note = "my note";
        write(() -> repository.saveNote(note));
        write(() -> repository.saveNote(new Note("other chapter", 0, 5, new Date(), "John", 43, 4, 1, "KJV")));
        write(() -> repository.saveNote(new Note("other version", 0, 5, new Date(), "John", 43, 3, 1, "WEB")));

        List<Note> notes = repository.getNotes("KJV", 43, 3).subscribeOn(io).blockingFirst();
        assertEquals(1, notes.size());
        Note saved = notes.get(0);
        assertEquals("my note", saved.note);
        assertEquals(note.date, saved.date);
        assertEquals(16, saved.bookVerse);

        // a saved note keeps its id when saved again, as the note screen does after an edit
        saved.note = "edited";
        write(() -> repository.saveNote(saved));
        assertEquals("edited", repository.getNote(saved.id).subscribeOn(io).blockingFirst().note);
        assertEquals(3, repository.getNotes().subscribeOn(io).blockingFirst().size());

        write(() -> repository.removeNote(saved));
        assertTrue(repository.getNotes("KJV", 43, 3).subscribeOn(io).blockingFirst().isEmpty());
        assertEquals(2, repository.getNotes().subscribeOn(io).blockingFirst().size());
        // these notes have no textStyle, which the notes list of later tests' app needs
        write(() -> BibleDatabase.getInstance(context).clearAllTables());
    }
}
