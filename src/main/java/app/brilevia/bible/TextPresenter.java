/*
 * Drives the screen for one chapter. It loads verses and notes from repositories on the io
 * scheduler and delivers them to the view on the ui scheduler. It turns a text selection into a
 * Note, storing the RelativeSizeSpan sizes as JSON, and merges the new note with any overlapping
 * notes before saving. Every asynchronous operation shares one CompositeDisposable and clears it
 * first, so starting one cancels whatever load or save is still pending. The cached mNotes list,
 * refreshed after each save or removal, backs hit-testing and merging.
 */
package app.brilevia.bible;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import app.brilevia.data.bible.BibleRepository;
import app.brilevia.data.note.Note;
import app.brilevia.data.note.NoteRepository;
import app.brilevia.data.note.SpanSize;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.event.NoteSaveEvent;
import app.brilevia.utils.LogUtils;
import app.brilevia.utils.schedulers.BaseSchedulerProvider;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TextPresenter implements TextContract.Presenter {

    public static final String TAG = TextPresenter.class.getSimpleName();

    private final BibleRepository mBibleNameRepository;
    private final NoteRepository mNoteRepository;
    private final TextContract.View mTextView;
    private final BaseSchedulerProvider mSchedulerProvider;
    /**
     * Holds at most the latest operation, because each method calls clear() before adding its own
     * subscription.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private SettingsFacade mSettingsFacade;

    private String bookName;
    private int bookId;
    private int chapterId;

    /**
     * Replaced wholesale by each notes load; getNote, prepareSaveNote and onTextViewClick search
     * only this cached copy.
     */
    private List<Note> mNotes = new ArrayList<>();
    private List<String> mVerses = new ArrayList<>();

    public TextPresenter(BibleRepository bibleNameRepository,
                  NoteRepository noteRepository,
                  TextContract.View textView,
                  BaseSchedulerProvider schedulerProvider,
                  SettingsFacade settingsFacade,
                  String bookName,
                  int bookId,
                  int chapter) {
        mBibleNameRepository = bibleNameRepository;
        mNoteRepository = noteRepository;
        mTextView = textView;
        mSchedulerProvider = schedulerProvider;
        mSettingsFacade = settingsFacade;
        this.bookName = bookName;
        this.bookId = bookId;
        this.chapterId = chapter;

        // The view receives its presenter at construction time.
        mTextView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Disposes whatever operation is pending, so no result or error callback reaches the view
        // afterwards.
        mDisposable.clear();
    }

    @Override
    public void loadVerses(int bookId, int chapter) {

        if (mTextView != null) {
            mTextView.setLoadingIndicator(true);
        }

        // This also cancels an unfinished notes load or save started earlier.
        mDisposable.clear();
        mDisposable.add(
                mBibleNameRepository.getVerses(bookId, chapter, -1)
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(this::onVersesLoaded,
                                throwable -> {
                                    if (mTextView != null) {
                                        mTextView.setLoadingIndicator(false);
                                    }

                                    LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                                },
                                () -> LogUtils.LOGD(TAG, "onComplete load text"))
        );
    }

    private void onVersesLoaded(List<String> verses) {
        // Only the first non-empty result is kept; once mVerses holds verses, later deliveries
        // change nothing and the view is not updated.
        if (mVerses == null || mVerses.isEmpty()) {
            mVerses = verses;
            if (mTextView != null) {
                mTextView.setLoadingIndicator(false);
                mTextView.showVerses(verses);
            }
        }
    }

    @Override
    public void loadNotes(int bookId, int chapterId) {
        // Calling this right after loadVerses disposes that verse load if it has not yet emitted.
        mDisposable.clear();
        mDisposable.add(
                mNoteRepository.getNotes(mSettingsFacade.getActualBibleName(), bookId, chapterId)
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(this::onNotesLoaded,
                                throwable -> LogUtils.LOGE(TAG, throwable.getMessage(), throwable),
                                () -> LogUtils.LOGD(TAG, "onComplete load Notes"))
        );
    }

    private void onNotesLoaded(List<Note> notes) {
        mNotes = notes;
        if (mTextView != null) {
            mTextView.showNotes(mNotes);
        }
    }

    @Override
    public Note getNote(int start, int end) {
        for (Note note : mNotes) {
            // Both bounds are strict and end is not used. For a note spanning 10..20, start 10
            // returns null and start 11 returns the note; the first match in list order wins.
            if (start > note.selectionStart && start < note.selectionEnd) {
                return note;
            }
        }
        return null;
    }

    @Override
    public Note createNote(CharSequence text, int start, int end, int[] versePositions) {
        // The precondition is that text yields a SpannableString from subSequence; otherwise this
        // cast throws ClassCastException.
        SpannableString selectedString = (SpannableString) text.subSequence(start, end);
        RelativeSizeSpan[] sizeSpans = selectedString.getSpans(0, selectedString.length(), RelativeSizeSpan.class);

        List<SpanSize> spanSizes = new ArrayList<>();
        for (RelativeSizeSpan sizeSpan : sizeSpans) {
            // Span offsets are taken relative to the selected substring, so a span at 15..18 in
            // the text with start 10 is stored as 5..8.
            int spanStart = selectedString.getSpanStart(sizeSpan);
            int spanEnd = selectedString.getSpanEnd(sizeSpan);
            float spanSize = sizeSpan.getSizeChange();
            spanSizes.add(new SpanSize(spanStart, spanEnd, spanSize));
        }

        int verseIndex = getVerseIdBySelection(versePositions, start);

        Note note = new Note(selectedString.toString(), start, end, new Date(), bookName, bookId, chapterId, verseIndex, mSettingsFacade.getActualBibleName());
        // The list is serialized as JSON, and an empty list is stored when the selection has no
        // size spans.
        note.textStyle = new Gson().toJson(spanSizes);
        return note;
    }

    // Index of the last verse whose start offset is not after the selection start
    private int getVerseIdBySelection(int[] versePositions, int start) {
        // This assumes ascending offsets. With positions {0, 30, 75}, start 40 gives 1, start 100
        // gives 2 and start 0 gives 0; an empty array gives 0.
        int verseIndex = 0;
        for (int i = 0; i < versePositions.length; i++) {
            if (start >= versePositions[i]) {
                verseIndex = i;
            } else {
                return verseIndex;
            }
        }

        return verseIndex;
    }

    @Override
    public void prepareSaveNote(Note newNote, CharSequence text) {
        List<Note> notesForRemove = new ArrayList<>();

        for (Note note : mNotes) {
            // A note is absorbed if the new start or end falls inside it (bounds inclusive) or the
            // new range encloses it. With an existing note at 10..20, new ranges 20..25, 5..10 and
            // 5..30 all match, but 21..25 does not.
            if (newNote.selectionStart >= note.selectionStart && newNote.selectionStart <= note.selectionEnd ||
                    newNote.selectionEnd >= note.selectionStart && newNote.selectionEnd <= note.selectionEnd ||
                    (newNote.selectionStart < note.selectionStart && newNote.selectionEnd > note.selectionEnd)) {
                notesForRemove.add(note);
            }
        }

        int bookVerse = newNote.bookVerse;

        int selectionStart = newNote.selectionStart;
        int selectionEnd = newNote.selectionEnd;

        String noteString = TextUtils.isEmpty(newNote.note) ? "" : newNote.note;
        // The merged range grows to the union of all matches, and bookVerse follows whichever note
        // has the earliest start.
        for (Note note : notesForRemove) {
            if (note.selectionStart < selectionStart) {
                selectionStart = note.selectionStart;
                bookVerse = note.bookVerse;
            }
            if (note.selectionEnd > selectionEnd) {
                selectionEnd = note.selectionEnd;
            }
            // Absorbed texts are appended on new lines. For example, "a" merged with notes "b" and
            // "" becomes "a\nb".
            noteString = noteString + (TextUtils.isEmpty(note.note) ? "" : "\n" + note.note);
        }

        // Text and size spans are extracted again because the merged range may be wider than the
        // original selection.
        SpannableString selectedString = (SpannableString) text.subSequence(selectionStart, selectionEnd);
        RelativeSizeSpan[] sizeSpans = selectedString.getSpans(0, selectedString.length(), RelativeSizeSpan.class);

        List<SpanSize> spanSizes = new ArrayList<>();
        for (RelativeSizeSpan sizeSpan : sizeSpans) {
            int spanStart = selectedString.getSpanStart(sizeSpan);
            int spanEnd = selectedString.getSpanEnd(sizeSpan);
            float spanSize = sizeSpan.getSizeChange();
            spanSizes.add(new SpanSize(spanStart, spanEnd, spanSize));
        }

        Note note = new Note(selectedString.toString(), selectionStart, selectionEnd, newNote.date, newNote.bookName, newNote.bookId, newNote.bookChapter, bookVerse, mSettingsFacade.getActualBibleName());
        note.textStyle = new Gson().toJson(spanSizes);
        note.note = noteString;

        saveAndRemoveNotes(note, notesForRemove);
    }

    public void saveAndRemoveNotes(Note note, List<Note> notesToRemove) {
        mDisposable.clear();

        // Removal runs first, and the save runs only if the removal completes without error.
        Completable createNote = Completable.fromAction(() -> mNoteRepository.removeNotes(notesToRemove))
                .andThen(Completable.fromAction(() -> mNoteRepository.saveNote(note)));

        mDisposable.add(
                createNote
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(() -> {
                                    LogUtils.LOGD(TAG, "onComplete remove notes, and save new one");
                                    // The event carries this presenter's book and chapter, not
                                    // those stored in the note.
                                    EventBus.getDefault().post(new NoteSaveEvent(bookId, chapterId));
                                    // Notes are reloaded on success and on failure alike, so the
                                    // view always reflects what the repository now holds.
                                    loadNotes(bookId, chapterId);
                                },
                                throwable -> {
                                    LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                                    loadNotes(bookId, chapterId);
                                })
        );
    }

    @Override
    public void onTextViewClick(int offset) {
        Note note = null;
        for (Note n : mNotes) {
            // Unlike getNote, both bounds are inclusive here, so tapping a note's first or last
            // offset still opens it.
            if (offset >= n.selectionStart && offset <= n.selectionEnd) {
                note = n;
                break;
            }
        }

        if (mTextView != null) {
            if (note == null) {
                // A tap outside every note is handed back to the view for its system UI handling.
                mTextView.updateSystemUI();
            } else {
                mTextView.onNoteClicked(note);
            }
        }
    }

    @Override
    public void removeNote(Note note) {
        mDisposable.clear();
        mDisposable.add(
                Completable.fromAction(() -> mNoteRepository.removeNote(note))
                        .subscribeOn(mSchedulerProvider.io())
                        .observeOn(mSchedulerProvider.ui())
                        .subscribe(() -> {
                                    LogUtils.LOGD(TAG, "onComplete remove note");
                                    // The reload refreshes mNotes so that later hit tests no
                                    // longer see the removed note.
                                    loadNotes(bookId, chapterId);
                                },
                                throwable -> {
                                    LogUtils.LOGE(TAG, throwable.getMessage(), throwable);
                                    loadNotes(bookId, chapterId);
                                })
        );
    }
}
