/*
 * Loads notes from the repository on the I/O scheduler, delivers them to the view on the UI
 * scheduler, and records in settings how many are highlights versus written notes. All work shares
 * one CompositeDisposable, so starting a load or a removal cancels whatever was running. A removal
 * always ends by reloading the list, whether it succeeded or failed.
 */
package app.brilevia.notes;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.brilevia.data.note.Note;
import app.brilevia.data.note.NoteRepository;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Retrieves the notes and updates the UI as required.
 */
public class NotePresenter implements NoteContract.Presenter {

    public final static String TAG = NotePresenter.class.getSimpleName();
    private final NoteRepository mNoteRepository;
    private final NoteContract.View mNoteView;
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds at most the one running request, since each load or removal clears it first.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private SettingsFacade mSettingsFacade;

    public NotePresenter(@NonNull NoteRepository noteRepository, @NonNull NoteContract.View noteView,
                         @NonNull BaseSchedulerProvider baseSchedulerProvider, @NonNull SettingsFacade settingsFacade) {
        mNoteRepository = noteRepository;
        mNoteView = noteView;
        mSchedulerProvider = baseSchedulerProvider;
        mSettingsFacade = settingsFacade;

        // The presenter registers itself with its view during construction, so the view holds it
        // as soon as the presenter exists.
        mNoteView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        loadNotes();
    }

    /**
     * clear disposes running work but keeps the container usable, so a later subscribe can load
     * again.
     */
    @Override
    public void unsubscribe() {
        mDisposable.clear();
    }

    @Override
    public void loadNotes() {
        if (mNoteView != null) {
            mNoteView.setLoadingIndicator(true);
        }

        loadInternalNotes();
    }

    private void loadInternalNotes() {
        // Clearing first drops any earlier list subscription or pending removal, so results from
        // an old request cannot reach the view after a new one starts.
        mDisposable.clear();

        // onNotesLoaded runs on the UI scheduler for each list the repository emits.
        mDisposable.add(mNoteRepository
                .getNotes()
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        // onNext
                        NotePresenter.this::onNotesLoaded,
                        // onError
                        throwable -> {
                            // On error, an empty list is shown. The saved highlight and note
                            // counts are kept.
                            LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                            if (mNoteView != null) {
                                mNoteView.setLoadingIndicator(false);
                                mNoteView.showNotes(new ArrayList<>());
                            }
                        },
                        // onComplete
                        () -> LogUtils.LOGD(TAG, "onComplete load notes")
                )
        );
    }

    private void onNotesLoaded(List<Note> notes) {
        if (mNoteView == null) return;

        mNoteView.setLoadingIndicator(false);
        mNoteView.showNotes(notes);
        saveForAnalytics(notes);
    }

    @Override
    public void removeNote(Note note) {
        // This clear also cancels an in-progress notes subscription, which is why both completion
        // paths call loadNotes to restart it.
        mDisposable.clear();

        mDisposable.add(Completable
                .fromAction(() -> mNoteRepository.removeNote(note))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(
                        () -> {
                            LogUtils.LOGD(TAG, "onComplete remove note");
                            loadNotes();
                        },
                        throwable -> {
                            LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                            loadNotes();
                        }
                ));
    }


    /**
     * Entries with null or empty note text count as highlights, the rest as notes; for example
     * three entries where two have no text store 2 highlights and 1 note.
     */
    private void saveForAnalytics(List<Note> notes) {
        int countHighLights = 0;
        int countNotes = 0;
        for (Note note : notes) {
            if (TextUtils.isEmpty(note.note)) {
                countHighLights++;
            } else {
                countNotes++;
            }
        }
        mSettingsFacade.setCountHighLights(countHighLights);
        mSettingsFacade.setCountNotes(countNotes);
    }
}
