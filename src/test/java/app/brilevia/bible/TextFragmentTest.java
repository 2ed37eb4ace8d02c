/*
 * Drives the Bible tab of a real MainActivity under Robolectric to check the chapter text's
 * selection menu: highlight, copy, add and read a note, and delete. Each test clears stored notes
 * and starts the activity on Jude 1. It then selects offsets in the rendered chapter and picks
 * menu items through the text view's custom action-mode callback, either directly as runMenuItem
 * does or after a simulated tap that yields a floating mode. Results are read back from note
 * storage via notes() and from BackgroundColorSpans on the text via highlighted. Saves and reloads
 * finish later, so the steps wait with waitFor or idle before asserting.
 */
package app.brilevia.bible;

import static app.brilevia.bible.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.data.note.Note;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Highlight, copy and note a selection of the text; a tap on a note opens it. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out for real, so that a tap finds its character
public class TextFragmentTest {

    /**
     * Assigned by each test through start; tearDown ends the activity's lifecycle through it.
     */
    private ActivityController<MainActivity_> controller;

    @After
    public void tearDown() {
        // Pausing, stopping and destroying in that order ends the activity, so the next test
        // starts a fresh one.
        controller.pause().stop().destroy();
    }

    @Test
    public void highlightsCopiesAndNotesASelectionAndOpensTheNoteOnATap() throws Exception {
        // Starting from empty storage makes the highlight the only note, so notes().get(0) is that
        // note.
        clearNotes();
        // Jude 1 lies between 3 John 1 and Revelation 1, whose pages are alive beside it
        controller = start(R.id.navigation_bible, "65;1;Jude", true);
        MainActivity activity = controller.get();
        // The chapter view exists only after the text has loaded; until then chapterText returns
        // null.
        waitFor(() -> chapterText(activity) != null);
        String chapter = chapterText(activity).getText().toString();

        // Offsets come from the rendered text instead of fixed numbers, so the title and
        // verse-number layout need not be known. The range ends where " and brother" begins, so
        // the selection is "Jude, the servant of Jesus Christ,".
        int start = chapter.indexOf("Jude, the servant");
        int end = chapter.indexOf(" and brother of James");
        runMenuItem(chapterText(activity), start, end, R.id.item_text_highlight);
        // The highlight is saved asynchronously; a single stored note means the save went through.
        waitFor(() -> notes().size() == 1);
        Note highlight = notes().get(0);
        assertEquals("Jude, the servant of Jesus Christ,", highlight.quote);
        // The note carries its book, chapter, verse and version, joined here into one reference
        // string.
        assertEquals("Jude 1:1 KJV", highlight.bookName + " " + highlight.bookChapter + ":" + highlight.bookVerse
                + " " + highlight.bibleVersionName);
        // The highlight appears as a background span over exactly start..end once the notes are
        // read back into the text.
        waitFor(() -> highlighted(chapterText(activity), start, end));

        // Copy on the same range puts the selected text on the clipboard, equal to the quote
        // stored for the highlight.
        runMenuItem(chapterText(activity), start, end, R.id.item_text_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(highlight.quote, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a note opens the notes tab on the selection; saved, it is back in the text
        int noteStart = chapter.indexOf("Mercy unto you");
        int noteEnd = chapter.indexOf(", and love, be multiplied");
        runMenuItem(chapterText(activity), noteStart, noteEnd, R.id.item_text_note);
        // Picking Note does not store anything yet; it switches to the notes tab with the
        // selection in the detail pane, so these checks run without waiting.
        assertTrue(activity.isNoteTabActive());
        View detail = fragment(activity, "NotesFragment").getView().findViewById(R.id.detailsContainer);
        assertEquals("Mercy unto you, and peace", ((TextView) detail.findViewById(R.id.quote)).getText().toString());
        EditText noteText = detail.findViewById(R.id.note);
        // Focus is given before the text changes, as when a reader types into the field.
        noteText.requestFocus();
        noteText.setText("Mercy, peace and love");
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_save, 0);
        // Saving returns to the Bible tab, and the new range is highlighted at once, before
        // storage has answered.
        assertTrue(activity.isBibleTabActive());
        assertTrue(highlighted(chapterText(activity), noteStart, noteEnd));
        // the text is set anew when the notes are read back after the save
        CharSequence shown = chapterText(activity).getText();
        // This compares identity, not content: it waits until the view holds a new CharSequence
        // object, which is the sign that the notes were read back.
        waitFor(() -> chapterText(activity).getText() != shown);
        List<Note> notes = notes();
        assertEquals(2, notes.size());
        // The note, not the first highlight, comes first in the list that notes() returns.
        Note note = notes.get(0);
        assertEquals("Mercy unto you, and peace", note.quote);
        assertEquals("Mercy, peace and love", note.note);
        // "Mercy unto you" opens the chapter's second verse.
        assertEquals(2, note.bookVerse);

        // a tap on the note opens its menu, which reads it
        ActionMode mode = tap(activity, noteStart + 3);
        // For a note with text the menu offers Read note and hides Add note; the second test shows
        // the reverse for a highlight with no text.
        assertTrue(mode.getMenu().findItem(R.id.item_text_read_note).isVisible());
        assertFalse(mode.getMenu().findItem(R.id.item_text_add_note).isVisible());
        chapterText(activity).getCustomSelectionActionModeCallback()
                .onActionItemClicked(mode, mode.getMenu().findItem(R.id.item_text_read_note));
        // Reading the note switches tabs through posted work, so the looper is drained before the
        // tab is checked.
        idle();
        assertTrue(activity.isNoteTabActive());
        // The same detail field found earlier now shows the stored note text.
        assertEquals("Mercy, peace and love", noteText.getText().toString());
    }

    @Test
    public void storedNotesShowHighlightedAndTheirMenuRemovesAHighlightAtOnceButANoteAfterAsking() throws Exception {
        // Notes are written straight to storage before the activity starts, so this test checks
        // how stored notes are drawn and handled, not how they are made.
        clearNotes();
        // "Jude, the servant" and "Jesus Christ" of "Jude 1\n\n1 Jude, the servant of Jesus Christ, ..."
        save(new Note("Jude, the servant", 10, 27, new Date(), "Jude", 65, 1, 1, "KJV"), null);
        // The second note has text and the first has none, which decides the menu that each tap
        // shows.
        save(new Note("Jesus Christ", 31, 43, new Date(), "Jude", 65, 1, 1, "KJV"), "the Lord");
        controller = start(R.id.navigation_bible, "65;1;Jude", true);
        MainActivity activity = controller.get();
        // Waits on one highlight, then checks the other directly.
        waitFor(() -> chapterText(activity) != null && highlighted(chapterText(activity), 31, 43));
        assertTrue(highlighted(chapterText(activity), 10, 27));
        // back from another tab, the first tap still reaches the text on screen
        activity.findViewById(R.id.navigation_notes).performClick();
        idle();
        activity.findViewById(R.id.navigation_bible).performClick();

        // a note's Copy copies its stored quote, whatever is selected
        ActionMode copy = tap(activity, 15);
        chapterText(activity).getCustomSelectionActionModeCallback()
                .onActionItemClicked(copy, copy.getMenu().findItem(R.id.item_text_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Jude, the servant", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A new tap on the same note gives a fresh menu for the delete step.
        ActionMode highlight = tap(activity, 15);
        // The first note has no text, so its menu offers Add note and hides Read note.
        assertTrue(highlight.getMenu().findItem(R.id.item_text_add_note).isVisible());
        assertFalse(highlight.getMenu().findItem(R.id.item_text_read_note).isVisible());
        // Delete on a note without text removes it with no dialog.
        chapterText(activity).getCustomSelectionActionModeCallback()
                .onActionItemClicked(highlight, highlight.getMenu().findItem(R.id.item_text_delete));
        // the text drops the highlight once the notes are loaded again
        waitFor(() -> notes().size() == 1 && !highlighted(chapterText(activity), 10, 27));

        // Offset 35 lies in 31..43, the note that has text.
        ActionMode note = tap(activity, 35);
        chapterText(activity).getCustomSelectionActionModeCallback()
                .onActionItemClicked(note, note.getMenu().findItem(R.id.item_text_delete));
        idle();
        // Delete on a note with text only opens a confirmation, so the note is still stored.
        assertEquals(1, notes().size());
        // Confirming with the positive button removes the note; its highlight goes once the notes
        // are read back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> notes().isEmpty());
        waitFor(() -> !highlighted(chapterText(activity), 31, 43));
    }

    /**
     * Drains pending work so the text is settled, taps the character at the given offset and
     * returns the floating action mode the tap opened.
     */
    private static ActionMode tap(MainActivity activity, int offset) throws ReflectiveOperationException {
        idle();
        AppDriver.tap(chapterText(activity), offset);
        return floatingMode(activity);
    }

    /**
     * Fills the fields the Note constructor leaves unset: an empty JSON style list, and the note
     * text, which is null for a plain highlight.
     */
    private static void save(Note note, String text) {
        note.textStyle = "[]";
        note.note = text;
        AppDriver.save(note);
    }

    /**
     * True only for a BackgroundColorSpan that starts and ends exactly at start and end. getSpans
     * also returns spans that merely overlap the range, but those do not count, so a shifted or
     * merged highlight fails.
     */
    private static boolean highlighted(TextView text, int start, int end) {
        Spanned spanned = (Spanned) text.getText();
        for (BackgroundColorSpan span : spanned.getSpans(start, end, BackgroundColorSpan.class)) {
            if (spanned.getSpanStart(span) == start && spanned.getSpanEnd(span) == end) {
                return true;
            }
        }
        return false;
    }

    /** Selects start..end and picks the item of the selection menu, as a reader does. */
    private static void runMenuItem(TextView text, int start, int end, int item) {
        // The selection is set on the text itself, so the callback finds the range as it would
        // after a reader's drag.
        Selection.setSelection((Spannable) text.getText(), start, end);
        ActionMode.Callback menu = text.getCustomSelectionActionModeCallback();
        // Starting the floating mode with the view's own callback builds its menu; the item is
        // then clicked directly and the menu is never shown.
        ActionMode mode = text.startActionMode(menu, ActionMode.TYPE_FLOATING);
        menu.onActionItemClicked(mode, mode.getMenu().findItem(item));
        idle();
    }
}
