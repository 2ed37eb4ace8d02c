/*
 * Defines the two sides of the note detail screen. The view shows a note, a loading state, a jump
 * to the Bible text and the result of a save. The presenter loads, saves, removes and refreshes
 * the note it holds.
 */
package app.brilevia.notes.details;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.note.Note;

public interface NoteDetailContract {

    interface View extends BaseView<Presenter>{

        void showNote(Note note);

        void showBibleView(Note note);

        void setLoadingIndicator(boolean loadingIndicator);

        void onNoteSaved(int bookId, int bookChapter);
    }

    interface Presenter extends BasePresenter {

        void loadNote(int noteId);

        void removeNote(Note note);

        void saveNote(String noteText);

        void saveInstanceState();

        void onQuoteClicked();

        void setNote(Note note);

        void refreshNote();
    }
}
