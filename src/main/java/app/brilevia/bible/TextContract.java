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
        
        void showVerses(List<String> mVersesName);

        void showNotes(List<Note> notes);
        
        void onNoteClicked(Note note);

        void updateSystemUI();
    }

    interface Presenter extends BasePresenter {
        void onTextViewClick(int position);
        
        void loadVerses(int bookId, int chapterId);

        void loadNotes(int mBookId, int mChapterId);
        
        /**
         * Takes the same id and position that createNote receives.
         */
        Note getNote(int id, int position);

        /**
         * highlightedVersesNum holds the numbers of the verses highlighted with the selected text.
         */
        Note createNote(CharSequence selected, int id, int position, int[] highlightedVersesNum);
        
        void prepareSaveNote(Note note, CharSequence productDescription);
        
        void removeNote(Note mNote);
    }
}
