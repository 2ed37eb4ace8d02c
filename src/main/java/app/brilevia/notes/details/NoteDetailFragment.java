/*
 * Shows one note: the quoted verse with sized ranges, the date, and an editable note body with a
 * save action in the toolbar. The subclass reads the arguments and binds the views, then calls
 * init. onCreate builds the presenter, which hands itself back through setPresenter. onResume
 * subscribes and, unless the note came from the Bible screen, loads it by id. Giving the editor
 * focus turns on edit mode. Saving a new note posts NoteReadyForSaveEvent, while an existing note
 * is saved through the presenter. Text sizes come from settings and are reapplied on each
 * TextSizeEvent while the fragment is registered between onResume and onPause.
 */
package app.brilevia.notes.details;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.data.note.Note;
import app.brilevia.data.note.SpanSize;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.NoteReadyForSaveEvent;
import app.brilevia.event.TextSizeEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteDetailFragment extends Fragment implements NoteDetailContract.View {
    public static final String TAG = "NotesFragment";
    /**
     * Fraction of the surrounding text size used for the date in showNote; for example, 20sp text
     * gives a 15sp date.
     */
    private static final float DATE_TEXT_SIZE = 0.75f;

    /**
     * Read from the arguments by the subclass; onResume loads this id unless in Bible screen mode.
     */
    protected int noteId;

    /**
     * Set from the arguments or by updateNoteIfExist, and null when the screen is opened by id;
     * onSaveInstanceState branches on that null.
     */
    protected Note note;

    /**
     * When true, the note arrives ready-made: onResume skips loading, quote clicks are ignored,
     * and the host listener is told when saving or cancelling finishes.
     */
    protected boolean fromBibleScreenMode;

    protected InputMethodManager inputMethodManager;

    protected SettingsFacade settingsFacade;

    protected Toolbar toolbar;

    protected ProgressBar progressBar;

    protected ScrollView scrollView;

    protected TextView quoteView;

    protected EditText noteEditTextView;

    protected TextView dateView;

    /**
     * Runs after the subclass binds the views, and again from updateNoteIfExist, so every step
     * here must tolerate being repeated on the same views.
     */
    void init() {
        toolbar.setTitle(R.string.title_notes);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // With unsaved edits, back navigation first asks whether to save; otherwise it goes
        // straight to the activity's back handling.
        toolbar.setNavigationOnClickListener(view -> {
            if (isEditMode) {
                showConfirmAlertDialog();
            } else {
                getActivity().onBackPressed();
            }
        });
        // Skips inflating when items already exist, so running init again does not add the save
        // item twice.
        if (toolbar.getMenu().size() == 0) {
            toolbar.inflateMenu(R.menu.edit_note_menu);
        }
        saveMenuItem = toolbar.getMenu().findItem(R.id.item_save);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.item_save) {
                // Edit mode is left before saving, so the save item and keyboard are hidden
                // whichever branch runs.
                disableEditMode();

                // A new note is not stored here: its text is copied in, the host is told, and the
                // note is handed on through the event bus. Existing notes go through the
                // presenter, which stores them and later calls onNoteSaved.
                if (note != null && note.isNewNote) {
                    note.note = noteEditTextView.getText().toString();
                    onNoteSaved(note.bookId, note.bookChapter);
                    EventBus.getDefault().post(new NoteReadyForSaveEvent(note));
                } else {
                    mPresenter.saveNote(noteEditTextView.getText().toString());
                    ((BaseActivity)getActivity()).sendEvent(EVENTS.ADD_TEXT_TO_NOTE);
                }
            }
            // Every menu click is reported as handled, including ids other than save.
            return true;
        });

        // A starting size in pixels taken from the quote view; initTextSize further down replaces
        // it with the settings size.
        noteEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, quoteView.getTextSize());
        // Gaining focus is the only thing that turns edit mode on; losing focus does nothing, so
        // disableEditMode clears it explicitly.
        noteEditTextView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                isEditMode = true;
                saveMenuItem.setVisible(true);
            }
        });

        // An empty note opened from the Bible screen gets focus and the keyboard right away;
        // posting waits until the view is attached.
        if (fromBibleScreenMode && TextUtils.isEmpty(note.note)) {
            noteEditTextView.post(() -> {
                noteEditTextView.requestFocus();
                showSoftKeyboard(noteEditTextView);
            });
        }

        // Giving the note to the presenter lets save, refresh and quote clicks work without a load
        // by id.
        if (note != null) {
            mPresenter.setNote(note);
            showNote(note);
        }

        initTextSize();

        // The selection menu keeps its normal actions; the callback only adds analytics for cut,
        // copy and paste.
        noteEditTextView.setCustomSelectionActionModeCallback(mActionModeCallback);
    }

    /**
     * Filled from a resource array by the subclass before the views are bound, and indexed by the
     * text size position in settings.
     */
    protected int[] fontSizes;
    private boolean isEditMode;
    private NoteDetailContract.Presenter mPresenter;

    private MenuItem saveMenuItem;

    /**
     * Called from the quote layout click that the subclass sets up; ignored in Bible screen mode.
     */
    public void onQuoteClicked() {
        if (!fromBibleScreenMode) {
            mPresenter.onQuoteClicked();
        }
    }

    // Container Activity must implement this interface
    public interface Listener {
        void onShowBibleByNote(Note note);
        /**
         * Receives true after a save and false after a cancelled edit, and only in Bible screen
         * mode.
         */
        void onFinishCreateNote(boolean noteIsSaved);
    }

    // Listener which delivers back events to the host activity
    private Listener mListener;

    /**
     * Opens an existing note by id. It builds the subclass so that argument injection and view
     * binding run.
     */
    public static NoteDetailFragment newInstance(int noteId) {
        NoteDetailFragment fragment = new NoteDetailFragment_();
        Bundle args = new Bundle();
        args.putInt(NoteDetailFragment_.NOTE_ID_ARG, noteId);
        args.putBoolean(NoteDetailFragment_.FROM_BIBLE_SCREEN_MODE_ARG, false);
        args.putBoolean("isNewNoteForSave", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The note travels as a Serializable argument and becomes the note field; the flag selects
     * Bible screen mode.
     */
    public static NoteDetailFragment newInstance(Note note, boolean fromBibleToAddNote) {
        NoteDetailFragment fragment = new NoteDetailFragment_();
        Bundle args = new Bundle();
        args.putSerializable(NoteDetailFragment_.NOTE_ARG, note);
        args.putBoolean(NoteDetailFragment_.FROM_BIBLE_SCREEN_MODE_ARG, fromBibleToAddNote);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement Listener; any other host fails at attach time with a
     * readable message.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement NoteDetailsFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter constructor calls setPresenter on this fragment, which is how mPresenter
        // is assigned before onResume uses it.
        new NoteDetailPresenter(Injection.provideNoteRepository(getContext()), this,
                Injection.provideSchedulerProvider(), SettingsFacade_.getInstance_(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means text size events arrive only while
        // the fragment is resumed.
        mPresenter.subscribe();
        EventBus.getDefault().register(this);
        if (!fromBibleScreenMode) {
            // The note is reloaded by id on every resume, which redraws it and restores the saved
            // scroll position.
            mPresenter.loadNote(noteId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the presenter's pending work stops load and save callbacks from reaching a
        // paused screen.
        mPresenter.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // store the scroll position
        settingsFacade.setNoteDetailsScroll(scrollView.getScrollY());

        // store last opened note id in case if we came from main layout
        if (note == null) {
            mPresenter.saveInstanceState();
        } else {
            // store last opened note id in case if we came from Bible layout
            settingsFacade.setLastNoteDetailsId(note.id);
        }
    }

    @Override
    public void setLoadingIndicator(boolean loadingIndicator) {
        // The view references are nulled when the view is destroyed, so a late callback from the
        // presenter does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(loadingIndicator ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPresenter(NoteDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextSizeChanged(TextSizeEvent event) {
        initTextSize();
    }

    /**
     * All three views share one size from settings, for example position 2 selects fontSizes[2] in
     * sp; the position must be within the array.
     */
    private void initTextSize() {
        quoteView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        noteEditTextView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        dateView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
    }

    /**
     * Focus moves to the quote view so the editor loses it, and the save item and keyboard are
     * hidden to match.
     */
    private void disableEditMode() {
        isEditMode = false;
        noteEditTextView.clearFocus();
        quoteView.requestFocus();
        saveMenuItem.setVisible(false);
        hideSoftKeyboard(noteEditTextView);
    }

    @Override
    public void showNote(Note note) {
        // Builds "book chapter" and adds ":verse" only for a positive verse, for example John, 3,
        // 16 gives "John 3:16" and verse 0 gives "John 3".
        String title = "";
        title += note.bookName;
        title += " ";
        title += note.bookChapter;
        if (note.bookVerse > 0) {
            title += ":";
            title += note.bookVerse;
        }
        toolbar.setTitle(title);

        Gson gson = new Gson();
        SpannableStringBuilder textSpan = new SpannableStringBuilder(note.quote);
        Type listType = new TypeToken<List<SpanSize>>(){}.getType();
        // textStyle holds a JSON list of SpanSize entries. Each scales the quote over [start,
        // end), and each range must lie within the quote text.
        List<SpanSize> sizeList = gson.fromJson(note.textStyle, listType);
        for (SpanSize size: sizeList) {
            textSpan.setSpan(new RelativeSizeSpan(size.size), size.start, size.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        quoteView.setText(textSpan);

        // A long date style in the device locale; the span then shrinks the whole string to
        // DATE_TEXT_SIZE.
        String date = DateFormat
                .getDateInstance(DateFormat.LONG, Locale.getDefault()).format(note.date);
        SpannableStringBuilder dateSpan = new SpannableStringBuilder();
        dateSpan.append(date);
        dateSpan.setSpan(new RelativeSizeSpan(DATE_TEXT_SIZE), 0, dateSpan.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dateView.setText(dateSpan);
        // Replaces any text typed in the editor, which is how refreshNote throws away unsaved
        // edits.
        noteEditTextView.setText(!TextUtils.isEmpty(note.note) ? note.note : "");

        // A negative stored offset skips the restore. The 100 ms delay lets the text lay out
        // first, and the checks cover the fragment or view going away in the meantime.
        if (settingsFacade.getNoteDetailsScroll() >= 0) {
            // make scroll to the desired position
            scrollView.postDelayed(() -> {
                if (isAdded()) {
                    if (scrollView != null) {
                        scrollView.setScrollY(settingsFacade.getNoteDetailsScroll());
                    }
                }
            }, 100);
        }
    }

    @Override
    public void showBibleView(Note note) {
        // The keyboard is hidden before the host is asked to show the Bible text.
        hideSoftKeyboard(noteEditTextView);
        if (mListener != null) {
            mListener.onShowBibleByNote(note);
        }
    }

    @Override
    public void onNoteSaved(int bookId, int bookChapter) {
        // Outside Bible screen mode a save leaves the user on this screen with nothing more to do.
        if (fromBibleScreenMode) {
            if (mListener != null) {
                mListener.onFinishCreateNote(true);
            }
        }
    }

    /**
     * The positive button saves in the same way as the toolbar item, without the analytics event.
     * The negative button leaves edit mode, tells the host false in Bible screen mode, and has the
     * presenter redraw its stored note.
     */
    protected void showConfirmAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.title_save_dialog)
                .setMessage(R.string.message_save_dialog)
                .setCancelable(true)
                .setPositiveButton(R.string.btn_positive_save, (dialog, which) -> {
                    disableEditMode();

                    if (note != null && note.isNewNote) {
                        note.note = noteEditTextView.getText().toString();
                        onNoteSaved(note.bookId, note.bookChapter);
                        EventBus.getDefault().post(new NoteReadyForSaveEvent(note));
                    } else {
                        mPresenter.saveNote(noteEditTextView.getText().toString());
                    }
                })
                .setNegativeButton(R.string.btn_cancel_save, (dialog, which) -> {
                    disableEditMode();
                    if (fromBibleScreenMode) {
                        if (mListener != null) {
                            mListener.onFinishCreateNote(false);
                        }
                    }
                    mPresenter.refreshNote();
                });

        builder.create().show();
    }

    /**
     * Changes the note and mode on a fragment that is already shown and runs init again, so the
     * views must already be bound.
     */
    public void updateNoteIfExist(Note note, boolean isFromBibleScreen) {
        this.fromBibleScreenMode = isFromBibleScreen;
        this.note = note;
        init();
    }

    /**
     * True means the press was used to show the save dialog and the host should not navigate away.
     */
    public boolean onBackPressed() {
        if (isEditMode) {
            showConfirmAlertDialog();
            return true;
        }
        return false;
    }

    public void hideSoftKeyboard(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftKeyboard(View view) {
        // Posting waits until the view can accept input, so the forced keyboard request takes
        // effect.
        view.post(() -> inputMethodManager
                .showSoftInput(view, InputMethodManager.SHOW_FORCED));
    }

    /**
     * Selection menu callback for the note editor; it changes no menu items.
     */
    private ActionMode.Callback2 mActionModeCallback = new ActionMode.Callback2() {

        // Called when action mode is first created. The menu supplied will be used to generate action buttons for the action mode.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, and might be called multiple times if the mode is invalidated
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Returning false in every case leaves the cut, copy or paste itself to the system;
            // the only addition is the analytics event.
            switch (item.getItemId()) {
                case android.R.id.cut:
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.NOTES_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.CUT);
                    return false;
                case android.R.id.copy:
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.NOTES_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.COPY);
                    return false;
                case android.R.id.paste:
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.NOTES_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.PASTE);
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            super.onGetContentRect(mode, view, outRect);
        }
    };
}
