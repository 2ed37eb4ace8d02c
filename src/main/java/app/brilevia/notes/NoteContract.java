package app.brilevia.notes;

import app.brilevia.base.BasePresenter;
import app.brilevia.base.BaseView;
import app.brilevia.data.note.Note;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface NoteContract {

    /**
     * The view shows notes and toggles a loading indicator. The presenter loads and removes notes.
     */
    interface View extends BaseView<NoteContract.Presenter> {
        void showNotes(List<Note> notes);

        void setLoadingIndicator(boolean active);
    }

    interface Presenter extends BasePresenter {
        void loadNotes();

        void removeNote(Note note);
    }
}
