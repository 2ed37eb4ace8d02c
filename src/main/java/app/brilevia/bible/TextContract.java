package app.brilevia.bible;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.note.Note;

import java.util.List;

/**
 * Contract between the text view and its presenter.
 */
public interface TextContract {
    /**
     * Bound to a TextContract.Presenter through BaseView.
     */
    interface View extends BaseView<Presenter> {
        void setLoadingIndicator(boolean active);
        
        void showVerses(List<String> verses);

        void showNotes(List<Note> notes);
        
        void onNoteClicked(Note note);

        void updateSystemUI();
    }

    interface Presenter extends BasePresenter {
        void onTextViewClick(int position);
        
        void loadVerses(int bookId, int chapterId);

        void loadNotes(int bookId, int chapterId);
        
        /**
         * Takes the same start and end that createNote receives.
         */
        Note getNote(int start, int end);

        /**
         * versePositions holds the offset in the text where each verse starts.
         */
        Note createNote(CharSequence text, int start, int end, int[] versePositions);
        
        void prepareSaveNote(Note note, CharSequence text);
        
        void removeNote(Note note);
    }
}
