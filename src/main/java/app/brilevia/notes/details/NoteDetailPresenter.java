/*
 * Handles the note detail screen: it loads, saves and removes the note through the repository and
 * tells the view what to show. The constructor registers this presenter with its view. All
 * repository work runs on the io scheduler with results delivered on the ui scheduler. One
 * CompositeDisposable holds every request; load, save and remove clear it first, so a new request
 * cancels any pending one, and unsubscribe clears it too. The current note is held in mNote, set
 * by setNote or by a finished load.
 */
package app.brilevia.notes.details;

import app.brilevia.data.note.Note;
import app.brilevia.data.note.NoteRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.event.NoteSaveEvent;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import static app.brilevia.utils.LogUtils.LOGD;
import static app.brilevia.utils.LogUtils.LOGE;

/**
 * Listens to user actions from the UI ({@link NoteDetailFragment}),
 * retrieves the data and updates the UI as required.
 */
public class NoteDetailPresenter implements NoteDetailContract.Presenter {
    public static final String TAG = NoteDetailPresenter.class.getSimpleName();

    private final NoteRepository mNoteRepository;

    private final NoteDetailContract.View mNoteDetailView;

    private final BaseSchedulerProvider mSchedulerProvider;

    private final CompositeDisposable mDisposable;

    /**
     * Null until setNote is called or a load finishes; saveNote needs it to be set.
     */
    private Note mNote;

    private SettingsFacade mSettingsFacade;

    public NoteDetailPresenter(NoteRepository notesRepository, NoteDetailContract.View notesView,
                               BaseSchedulerProvider schedulerProvider,
                               SettingsFacade settingsFacade) {
        mDisposable = new CompositeDisposable();
        mNoteRepository = notesRepository;
        mNoteDetailView = notesView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;
        // This call is how the view gets its presenter.
        mNoteDetailView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Disposes pending work so callbacks stop reaching the view; the composite can still
        // accept new requests afterwards.
        mDisposable.clear();
    }

    @Override
    public void setNote(Note note) {
        mNote = note;
    }

    @Override
    public void loadNote(int noteId) {
        if (mNoteDetailView != null) {
            mNoteDetailView.setLoadingIndicator(true);
        }

        // Cancels an earlier load, save or remove that is still running.
        mDisposable.clear();

        mDisposable.add(mNoteRepository.getNote(noteId)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        note -> {
                            // Each emitted note replaces mNote and is redrawn, with the spinner
                            // hidden first.
                            onNoteLoaded(note);
                        },
                        e -> {
                            // On error only the spinner is hidden; the view shows no message.
                            LOGE(TAG, e.getMessage(), e);
                            if (mNoteDetailView != null) {
                                mNoteDetailView.setLoadingIndicator(false);
                            }
                        }, () -> {
                            LOGD(TAG, "onComplete load notes");
                        }));
    }

    private void onNoteLoaded(Note note) {
        mNote = note;

        if (mNoteDetailView != null) {
            mNoteDetailView.setLoadingIndicator(false);
            mNoteDetailView.showNote(note);
        }
    }

    @Override
    public void removeNote(Note note) {
        mDisposable.clear();

        // The removal runs as a Completable, so only completion or the error is reported.
        mDisposable.add(Completable.fromAction(() -> {
            mNoteRepository.removeNote(note);
        })
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                () -> LOGD(TAG, "onComplete remove note"),
                e -> LOGE(TAG, e.getMessage(), e)));
    }

    @Override
    public void saveNote(String noteText) {
        // The text is set on the held note first, so a save later cancelled by clear still leaves
        // the edited text in memory.
        mNote.note = noteText;
        mDisposable.clear();

        mDisposable.add(
                Completable.fromAction(() -> mNoteRepository.saveNote(mNote))
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(() -> {
                            LOGD(TAG, "onComplete save note");
                            // notify other subscribers that note has been saved
                            EventBus.getDefault().post(new NoteSaveEvent(mNote.bookId, mNote.bookChapter));
                            // The view callback comes after the event, once the repository write
                            // has finished.
                            if (mNoteDetailView != null) {
                                mNoteDetailView.onNoteSaved(mNote.bookId, mNote.bookChapter);
                            }
                        }, e -> {
                            LOGE(TAG, e.getMessage(), e);
                        }));
    }

    @Override
    public void onQuoteClicked() {
        if (mNoteDetailView != null) {
            // Passes the held note, which is null if none has been set or loaded.
            mNoteDetailView.showBibleView(mNote);
        }
    }

    @Override
    public void saveInstanceState() {
        // store last opened note id
        if (mNote != null) {
            mSettingsFacade.setLastNoteDetailsId(mNote.id);
        }
    }

    @Override
    public void refreshNote() {
        // Redraws from the held note; because showNote resets the editor, unsaved text is
        // discarded.
        if (mNoteDetailView != null && mNote != null) {
            mNoteDetailView.showNote(mNote);
        }
    }
}
