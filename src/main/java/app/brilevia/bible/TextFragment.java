/*
 * Shows one chapter as a single spannable text: a centred title, small verse numerals, italic
 * verses for one Bible version, and background highlights for saved notes. It also runs the
 * floating selection menu for highlighting, copying and notes. On each resume the presenter and
 * EventBus are subscribed and verses are requested. The presenter answers with showVerses, which
 * builds the text, records each verse's offset in versePositions and then asks for notes.
 * showNotes strips the old highlights and paints the new ones. mActionMode, mNote and
 * isCustomActionModeActivated are shared between onNoteClicked, the action mode callback, the tap
 * listener and the delete dialog.
 */
package app.brilevia.bible;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.brilevia.AppConstants.EVENTS;
import app.brilevia.AppConstants.PROPERTY;
import app.brilevia.AppConstants.SOURCE;
import app.brilevia.Injection;
import app.brilevia.MovementCheck;
import app.brilevia.R;
import app.brilevia.base.BaseActivity;
import app.brilevia.common.BibleVersion;
import app.brilevia.data.note.Note;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.event.NoteReadyForSaveEvent;
import app.brilevia.event.NoteRemoveEvent;
import app.brilevia.event.NoteSaveEvent;
import app.brilevia.event.TextSizeEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextFragment extends Fragment implements TextContract.View {

    public static final String TAG = "TextFragment";
    /**
     * Multipliers for RelativeSizeSpan: verse numerals at half size, italic verses at three
     * quarters, the title at one and a half times the text size.
     */
    private static final float NUMERAL_TEXT_SIZE = 0.5f;
    private static final float ITALICS_TEXT_SIZE = 0.75f;
    private static final float TITLE_TEXT_SIZE = 1.5f;
    /**
     * Keys take the form book:chapter:verse, the same form shouldBeItalicsStyle builds, and are
     * only consulted when the RVA version is active.
     */
    private static final List<String> ITALICS_VERSES = new ArrayList<String>() {{
        add("40:17:21");
        add("40:18:11");
        add("40:23:14");
        add("41:7:16");
        add("41:9:44");
        add("41:9:46");
        add("41:11:26");
        add("42:17:35");
        add("43:5:4");
    }};
    protected SettingsFacade settingsFacade;
    protected ScrollView scrollView;
    protected TextView titleView;
    protected TextView textView;
    protected ProgressBar progressBar;
    protected FrameLayout titleLayout;

    /**
     * Indexed by settingsFacade.getTextSizePos() in init, showNotes and onHiddenChanged, so that
     * position must stay within the array.
     */
    protected int[] fontSizes;
    protected int bookId;
    protected int chapterId;
    protected int verseId;
    /**
     * Scroll offset in pixels, restored by showVerses; when it is above zero it takes precedence
     * over verseId.
     */
    protected int scrollText;
    protected String bookName;
    protected WindowManager windowManager;
    MainRecyclerViewAdapter adapter;
    private FragmentListener mActivity;
    private TextContract.Presenter mPresenter;
    private ActionMode mActionMode;
    private Note mNote;
    /**
     * Entry 0 is 0 and entry n is the character offset where verse n's numeral starts, so verseId
     * indexes it directly. For example, a 6-character title plus two newlines puts verse 1 at 8.
     * If verse 1 has 10 characters, the numeral is at 8, the space at 9, the text at 10–19 and the
     * newlines at 20–21, so verse 2 starts at 22.
     */
    private int[] versePositions;
    /**
     * True only from onNoteClicked until onDestroyActionMode; it decides which menu
     * onPrepareActionMode inflates.
     */
    private boolean isCustomActionModeActivated = false;
    private int colorHighlight;
    private boolean isVisible;

    /**
     * Creates the TextFragment_ subclass rather than this class and packs the five values into the
     * argument bundle under these keys.
     */
    public static TextFragment newInstance(int bookId, String bookName, int chapterId, int verseId, int scrollText) {
        TextFragment fragment = new TextFragment_();
        Bundle args = new Bundle();
        args.putInt("bookId", bookId);
        args.putString("bookName", bookName);
        args.putInt("chapterId", chapterId);
        args.putInt("verseId", verseId);
        args.putInt("scrollText", scrollText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host activity must implement FragmentListener; otherwise attaching fails with a
        // clearer message than the bare cast would give.
        try {
            mActivity = (FragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TextFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built from the current values of bookName, bookId and chapterId and is
        // not stored here; mPresenter is assigned only through setPresenter.
        new TextPresenter(
                Injection.provideBibleNameRepository(getContext(), false),
                Injection.provideNoteRepository(getContext()),
                TextFragment.this,
                Injection.provideSchedulerProvider(),
                SettingsFacade_.getInstance_(getContext()),
                bookName, bookId, chapterId);
        // Cached once so that highLightText does not resolve the colour for every span.
        colorHighlight = ContextCompat.getColor(getContext(), R.color.color_highlight);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the page visible to the user saves its scroll position in trySaveTextState, and
        // only it takes the focus when its text arrives, so that the first tap reaches the text.
        isVisible = isVisibleToUser;
    }

    /**
     * Dereferences textView, settingsFacade, fontSizes, windowManager and titleLayout, so all of
     * them must be set before this runs.
     */
    void init() {
        textView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        textView.setMovementMethod(MovementCheck.getInstance());
        textView.setCustomSelectionActionModeCallback(mActionModeCallback);
        // While no action mode is open, a tap passes the tapped offset to the presenter, which may
        // answer with onNoteClicked. While a mode is open, the tap only closes it.
        textView.setOnClickListener(v -> {
            if (mActionMode == null) {
                mPresenter.onTextViewClick(textView.getSelectionStart());
            } else {
                mActionMode.finish();
            }
        });

        if (mActivity != null) {
            updateUI(mActivity.isFullScreenMode());
        }

        final Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Bottom padding of half the screen height minus the bottom bar lets the last verses
        // scroll up to mid-screen; a 1920-pixel display and a 150-pixel bar give 810.
        int paddingBottom = (int) (point.y / 2 - getResources().getDimension(R.dimen.height_bottom_bar));
        textView.setPadding(0, textView.getPaddingTop(), 0, paddingBottom);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.subscribe();
        EventBus.getDefault().register(this);
        // Verses are reloaded on every resume, so the text and its highlights are rebuilt whenever
        // the page returns.
        mPresenter.loadVerses(bookId, chapterId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so that a paused page neither gets presenter results nor note events.
        mPresenter.unsubscribe();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteRemoved(NoteRemoveEvent event) {
        // Only the chapter number is compared here; on a match, all notes are reloaded and
        // repainted.
        if (event.getNote().bookChapter == chapterId) {
            mPresenter.loadNotes(bookId, chapterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteSaved(NoteSaveEvent event) {
        if (event.getChapterId() == chapterId) {
            mPresenter.loadNotes(bookId, chapterId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteReadyForSave(NoteReadyForSaveEvent event) {
        // The pages beside this one are alive too and may show the same chapter number of
        // another book (Jude 1 between 3 John 1 and Revelation 1), so the book must match as well.
        if (event.getNote().bookId == bookId && event.getNote().bookChapter == chapterId) {
            // After handing the note and the current text to the presenter, the range is
            // highlighted at once on a copy of the text, without waiting for a reload.
            mPresenter.prepareSaveNote(event.getNote(), textView.getText());

            final SpannableStringBuilder buffer = new SpannableStringBuilder(textView.getText());
            textView.setText(highLightText(buffer, event.getNote().selectionStart, event.getNote().selectionEnd));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextSizeChanged(TextSizeEvent event) {
        // Takes the size from the event rather than from fontSizes.
        textView.setTextSize(event.getTextSize());
    }

    @Override
    public void setLoadingIndicator(final boolean active) {
        // The presenter may report after the fragment is detached or before the views are bound;
        // in both cases the call is ignored.
        if (!isAdded() || null == progressBar) {
            return;
        }
        progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(TextContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateSystemUI() {
        ((BaseActivity) getActivity()).sendEvent(mActivity.isFullScreenMode() ? EVENTS.TEXT_SHOW_BARS : EVENTS.TEXT_HIDE_BARS);
        if (mActivity != null) {
            mActivity.changeVisibilitySystemUI();
        }
    }

    @Override
    public void onNoteClicked(Note note) {
        // The tapped note is kept for the callback, and the flag makes onPrepareActionMode inflate
        // the highlight menu instead of the plain text menu.
        mNote = note;
        isCustomActionModeActivated = true;
        textView.startActionMode(mActionModeCallback, ActionMode.TYPE_FLOATING);
    }

    @Override
    public void showVerses(List<String> verses) {
        // One slot more than there are verses, so that slot 0 can hold the title start and verse
        // numbers can serve as indexes.
        versePositions = new int[verses.size() + 1];
        versePositions[0] = 0;
        String title = bookName + " " + chapterId;
        titleView.setText(title);
        final SpannableStringBuilder buffer = new SpannableStringBuilder();
        buffer.append(title).append("\n\n");
        // Both spans cover the title and its two newlines, so the blank gap is centred and
        // enlarged too.
        buffer.setSpan(new RelativeSizeSpan(TITLE_TEXT_SIZE), 0, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        buffer.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < verses.size(); i++) {
            versePositions[i + 1] = buffer.length();
            final String verseNumber = String.valueOf(i + 1);
            buffer.append(verseNumber);
            int end = buffer.length();
            // The numeral occupies the characters just appended, so the small size applies to it
            // alone.
            int start = end - verseNumber.length();
            buffer.setSpan(new RelativeSizeSpan(NUMERAL_TEXT_SIZE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buffer.append(" ").append(verses.get(i)).append("\n\n");
            if (shouldBeItalicsStyle(bookId, chapterId, i + 1)) {
                // Style starts after the verse number and the following space
                buffer.setSpan(new StyleSpan(Typeface.ITALIC), end + 1, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Like the italic span, this runs to the end of the buffer and so also covers the
                // trailing newlines.
                buffer.setSpan(new RelativeSizeSpan(ITALICS_TEXT_SIZE), end + 1, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(buffer);
        if (isVisible) {
            textView.requestFocus();
        }
        // Notes are loaded only after the text is set, because their highlights are offsets into
        // this text.
        mPresenter.loadNotes(bookId, chapterId);
        if (scrollText > 0) {
            // Posted so that it runs after layout; a saved scroll offset wins, and the page
            // scrolls to a verse only when no offset was given.
            textView.post(() -> scrollView.setScrollY(scrollText));
        } else if (verseId > 0) {
            textView.post(this::scrollToVersePosition);
        }
    }

    @Override
    public void showNotes(List<Note> notes) {
        // Old highlights are cleared first so that deleted notes don't stay painted. This relies
        // on the view holding its text as a SpannableString.
        clearNotesOnTextView();
        addNotesOnTextView(notes);
        textView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        if (isVisible) {
            textView.requestFocus();
        }
    }

    private void clearNotesOnTextView() {
        final SpannableString spannable = (SpannableString) textView.getText();
        final Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
        for (Object span : spans) {
            // Only background and clickable spans are removed; the size, style and alignment spans
            // from showVerses stay.
            if (span instanceof BackgroundColorSpan || span instanceof ClickableSpan) {
                spannable.removeSpan(span);
            }
        }
    }

    private void addNotesOnTextView(List<Note> notes) {
        // Works on a copy so that every note is painted before the single setText call.
        final SpannableStringBuilder buffer = new SpannableStringBuilder(textView.getText());
        for (Note note : notes) {
            highLightText(buffer, note.selectionStart, note.selectionEnd);
        }

        textView.setText(buffer);
    }

    public void updateUI(boolean isFullMode) {
        // The separate title bar is shown only in full-screen mode.
        titleLayout.setVisibility(isFullMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        textView.setTextSize(fontSizes[settingsFacade.getTextSizePos()]);
        // Hiding the page closes any open action mode; otherwise the text view of the page on
        // screen takes focus again.
        if (hidden && mActionMode != null) {
            mActionMode.finish();
        } else if (isVisible) {
            textView.requestFocus();
        }
    }

    /**
     * Serves both the plain selection mode and the mode that onNoteClicked starts, so it reads the
     * shared flag and mNote to tell them apart.
     */
    private ActionMode.Callback2 mActionModeCallback = new ActionMode.Callback2() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Stored so that the tap listener, the dialog and onHiddenChanged can close the mode.
            mActionMode = mode;

            if (settingsFacade.isNightTheme()) {
                updateActionModeTheme();
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Cleared and re-inflated on every prepare so that the menu follows the current flag.
            menu.clear();
            mode.getMenuInflater().inflate(isCustomActionModeActivated
                    ? R.menu.text_highlight_context_menu
                    : R.menu.text_context_menu, menu);

            if (mNote != null) {
                // For a tapped note, read-note is hidden when the note has no text and add-note is
                // hidden when it has some, so only one of the two shows.
                menu.findItem(TextUtils.isEmpty(mNote.note) ? R.id.item_text_read_note : R.id.item_text_add_note).setVisible(false);
            }

            if (settingsFacade.isNightTheme()) {
                // In the night theme, each item title is wrapped in a dark foreground span.
                final int colorText = ContextCompat.getColor(getContext(), R.color.color_dark_text);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (item != null) {
                        CharSequence title = item.getTitle();
                        final SpannableStringBuilder buffer = new SpannableStringBuilder(title);
                        buffer.setSpan(new ForegroundColorSpan(colorText), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.setTitle(buffer);
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item_text_highlight:
                    // The presenter derives the note from the selection offsets and
                    // versePositions; the same range is then highlighted locally before the mode
                    // closes.
                    Note note = mPresenter.createNote(textView.getText(), textView.getSelectionStart(), textView.getSelectionEnd(), versePositions);
                    mPresenter.prepareSaveNote(note, textView.getText());
                    final SpannableStringBuilder buffer = new SpannableStringBuilder(textView.getText());
                    textView.setText(highLightText(buffer, textView.getSelectionStart(), textView.getSelectionEnd()));
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.BIBLE_TEXT_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.HIGHLIGHT);
                    mode.finish();
                    return true;
                case R.id.item_text_copy:
                    // Copies the current selection, or the stored quote when the mode came from a
                    // tapped note.
                    CharSequence text = mNote == null ? textView.getText().subSequence(textView.getSelectionStart(), textView.getSelectionEnd()) : mNote.quote;
                    copyText(text);
                    String action = mNote != null ? EVENTS.BIBLE_NOTE_CONTEXT_MENU : EVENTS.BIBLE_TEXT_CONTEXT_MENU;
                    ((BaseActivity) getActivity()).sendEvent(action, PROPERTY.ACTION, SOURCE.COPY);
                    mode.finish();
                    return true;
                case R.id.item_text_note:
                    Note newNote = mPresenter.createNote(textView.getText(), textView.getSelectionStart(), textView.getSelectionEnd(), versePositions);
                    // Flags the note as not yet saved before the host opens it.
                    newNote.isNewNote = true;
                    openNoteDetailsFragment(newNote);
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.BIBLE_TEXT_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.NOTE);
                    // Builds a label such as "Name 4:3"; when bookVerse is 0 or less, the verse
                    // part is omitted, giving "Name 4".
                    String verseText = newNote.bookVerse > 0 ? ":" + newNote.bookVerse : "";
                    String verse = newNote.bookName + " " + newNote.bookChapter + verseText;
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_NOTE_SCREEN, PROPERTY.SOURCE, SOURCE.CONTEXT_MENU_NOTE, PROPERTY.VERSE, verse);
                    mode.finish();
                    return true;
                case R.id.item_text_add_note:
                    openNoteDetailsFragment(mNote);
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.BIBLE_NOTE_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.ADD_NOTE);
                    String verseText1 = mNote.bookVerse > 0 ? ":" + mNote.bookVerse : "";
                    String verse1 = mNote.bookName + " " + mNote.bookChapter + verseText1;
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_NOTE_SCREEN, PROPERTY.SOURCE, SOURCE.CONTEXT_MENU_ADD_NOTE, PROPERTY.VERSE, verse1);
                    mode.finish();
                    return true;
                case R.id.item_text_read_note:
                    openNoteDetailsFragment(mNote);
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.BIBLE_NOTE_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.READ_NOTE);
                    String verseText2 = mNote.bookVerse > 0 ? ":" + mNote.bookVerse : "";
                    String verse2 = mNote.bookName + " " + mNote.bookChapter + verseText2;
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.OPEN_NOTE_SCREEN, PROPERTY.SOURCE, SOURCE.CONTEXT_MENU_READ_NOTE, PROPERTY.VERSE, verse2);
                    mode.finish();
                    return true;
                case R.id.item_text_delete:
                    ((BaseActivity) getActivity()).sendEvent(EVENTS.BIBLE_NOTE_CONTEXT_MENU, PROPERTY.ACTION, SOURCE.DELETE);
                    // A note without text is removed at once. A note with text asks for
                    // confirmation first, and the mode stays open until the dialog answers.
                    if (TextUtils.isEmpty(mNote.note)) {
                        mPresenter.removeNote(mNote);
                        mode.finish();
                    } else {
                        showConfirmAlertDialog();
                    }
                    return true;
            }
            // Returning false leaves any other item to the default handling.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // mActionMode is cleared only after 100 ms. A tap that ended the mode therefore still
            // finds it set in the click listener, which just finishes it again instead of sending
            // the tap to the presenter.
            isCustomActionModeActivated = false;
            mNote = null;
            new Handler().postDelayed(() -> mActionMode = null, 100);
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            super.onGetContentRect(mode, view, outRect);
            if (textView == null) {
                return;
            }
            // Anchors the floating toolbar at the start of the selection
            TextView selectedView = (TextView) view;
            Rect bounds = new Rect();
            Layout layout = selectedView.getLayout();

            // The rectangle has zero width: it is placed at the horizontal position of the
            // selection start and spans the top and bottom of that line.
            int pos = textView.getSelectionStart();
            int line = layout.getLineForOffset(pos);
            double x = layout.getPrimaryHorizontal(pos);
            layout.getLineBounds(line, bounds);
            bounds.left = (int) (bounds.left + x);
            bounds.right = bounds.left;

            outRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    };

    // Recolours the floating toolbar background through hidden framework fields
    private void updateActionModeTheme() {
        // If any hidden field is absent, the exception is caught and the toolbar keeps its default
        // background.
        if (mActionMode == null) {
            return;
        }
        try {
            Field mFloatingToolbarField = mActionMode.getClass().getDeclaredField("mFloatingToolbar");
            mFloatingToolbarField.setAccessible(true);
            Object mFloatingToolbar = mFloatingToolbarField.get(mActionMode);

            Field mPopupField = mFloatingToolbar.getClass().getDeclaredField("mPopup");
            mPopupField.setAccessible(true);
            Object mFloatingToolbarPopup = mPopupField.get(mFloatingToolbar);

            Field mContentContainerField = mFloatingToolbarPopup.getClass().getDeclaredField("mContentContainer");
            mContentContainerField.setAccessible(true);
            ViewGroup mContentContainer = (ViewGroup) mContentContainerField.get(mFloatingToolbarPopup);

            mContentContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey_800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scrollToVersePosition() {
        // verseId must not exceed the number of verses shown.
        int position = versePositions[verseId];
        Rect rect = new Rect();
        Layout layout = textView.getLayout();
        // Before layout there is no Layout object, so nothing scrolls.
        if (layout != null) {
            int line = layout.getLineForOffset(position);
            layout.getLineBounds(line, rect);
            scrollView.setScrollY(rect.top);
        }
    }

    private void copyText(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is placed on the clipboard as plain text under the label "copy".
        ClipData clip = ClipData.newPlainText("copy", text);
        clipboard.setPrimaryClip(clip);
    }

    private SpannableStringBuilder highLightText(SpannableStringBuilder buffer, int selectionStart, int selectionEnd) {
        // The span is exclusive at both ends, so text inserted at its edges is not highlighted;
        // the same builder is returned for use in setText.
        buffer.setSpan(new BackgroundColorSpan(colorHighlight), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return buffer;
    }

    protected void showConfirmAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.title_remove_dialog)
                .setMessage(R.string.message_remove_dialog)
                .setCancelable(true)
                .setPositiveButton(R.string.btn_positive, (dialog, id) -> {
                    // The note is removed before the mode is finished, since onDestroyActionMode
                    // sets mNote to null.
                    mPresenter.removeNote(mNote);
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, (dialog, id) -> {
                    // Dismissing the dialog with back or an outside tap calls neither button, so
                    // the mode stays open.
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                });
        builder.create().show();
    }

    private void openNoteDetailsFragment(Note note) {
        // With no host attached, the request is dropped.
        if (mActivity != null) {
            mActivity.onCreateNote(note);
        }
    }

    public void trySaveTextState() {
        // Only the page the user sees writes its scroll offset to the settings.
        if (isVisible) {
            settingsFacade.setActiveText(scrollView.getScrollY());
        }
    }

    private boolean shouldBeItalicsStyle(int book, int chapter, int verse) {
        // Book 41, chapter 9 and verse 44 build "41:9:44", which is in the list, so that verse is
        // italic only while RVA is the active version.
        return settingsFacade.getActualBible() == BibleVersion.RVA
                && ITALICS_VERSES.contains(book + ":" + chapter + ":" + verse);
    }

    /**
     * Contract that the host activity must meet, as checked in onAttach.
     */
    public interface FragmentListener {
        void changeVisibilitySystemUI();

        boolean isFullScreenMode();

        void onCreateNote(Note note);
    }
}
