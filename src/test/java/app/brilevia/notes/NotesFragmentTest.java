/*
 * Starts MainActivity on the notes tab with notes written straight to storage, then drives the
 * list, its popup menu, the detail pane and the back button. startOnNotes keeps the list and
 * detail views in fields and waits until the list holds the expected count. open clicks a row and
 * waits for its quote, and row reads the laid-out holder at a position. Saves and deletions are
 * asynchronous, so each is followed by waitFor on the adapter or on the stored notes.
 */
package app.brilevia.notes;

import static app.brilevia.bible.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.bible.MainActivity;
import app.brilevia.bible.MainActivity_;
import app.brilevia.data.note.Note;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notes tab lists, opens, edits and removes notes, and opens the Bible at a quote. */
@RunWith(AppRunner.class)
public class NotesFragmentTest {

    /**
     * Set by startOnNotes; tearDown ends the activity through it.
     */
    private ActivityController<MainActivity_> controller;
    private RecyclerView list;
    /**
     * The fragment's detail pane, found once per start; it is hidden while no note is open.
     */
    private View details;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void listsOpensEditsAndRemovesNotesAndOpensTheBibleAtAQuoteInItsVersion() {
        clearNotes();
        // Dates of 1000, 2000 and 3000 ms fix the order: the list shows the newest first, so Ruth
        // is row 0 and John row 2.
        note("For God so loved the world", new Date(1000), "John", "KJV", "Love");
        note("Porque de tal manera", new Date(2000), "Juan", "RVR09", null);
        note("Whither thou goest", new Date(3000), "Ruth", "KJV", null);
        MainActivity activity = startOnNotes(3);
        assertEquals("Ruth 1:16", text(row(0), R.id.title));
        assertEquals("Juan 3:16", text(row(1), R.id.title));
        // A note with no text hides its note view.
        assertEquals(View.GONE, row(1).findViewById(R.id.note).getVisibility());
        assertEquals("For God so loved the world", text(row(2), R.id.quote));
        assertEquals("Love", text(row(2), R.id.note));

        // the popup menu's Delete
        row(0).findViewById(R.id.iconView).performClick();
        ListView menu = (ListView) Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Delete", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, notes().size());

        // After Ruth's removal, John's note is row 1 and the Spanish note row 0.
        Toolbar toolbar = open(1);
        assertEquals("John 3:16", toolbar.getTitle().toString());
        assertEquals("For God so loved the world", text(details, R.id.quote));
        EditText edit = details.findViewById(R.id.note);
        assertEquals("Love", edit.getText().toString());
        edit.requestFocus();
        // The save item is visible once the note field has focus.
        assertTrue(toolbar.getMenu().findItem(R.id.item_save).isVisible());
        edit.setText("Love of God");
        toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
        // Row 1 shows the new text after the list is refreshed from storage.
        waitFor(() -> "Love of God".equals(text(row(1), R.id.note)));
        assertEquals(2, notes().size());
        assertEquals("Love of God", notes().get(1).note);

        // the quote opens the Bible at the note's chapter and verse
        details.findViewById(R.id.quoteLayout).performClick();
        assertTrue(activity.isBibleTabActive());
        waitFor(() -> chapterText(activity) != null);
        assertTrue(chapterText(activity).getText().toString().startsWith("John 3\n\n"));
        waitFor(() -> ((ScrollView) chapterText(activity).getParent()).getScrollY() > 0);

        // a note of another version switches the Bible to it
        activity.findViewById(R.id.navigation_notes).performClick();
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, details.getVisibility());
        // Row 0 is the Spanish note, stored as RVR09 while the current version is KJV.
        open(0);
        details.findViewById(R.id.quoteLayout).performClick();
        waitFor(() -> chapterText(activity) != null && chapterText(activity).getText().toString().startsWith("Juan 3\n\n"));
        assertEquals("RVR09", settings().getActualBibleName());
        // The version switch's progress view is hidden again once the new chapter shows.
        assertEquals(View.GONE, activity.findViewById(R.id.switchingProgress).getVisibility());
    }

    @Test
    public void leavingAnEditAsksWhetherToSaveIt() {
        clearNotes();
        note("Whither thou goest", new Date(), "Ruth", "KJV", "Ruth's vow");
        MainActivity activity = startOnNotes(1);
        open(0);
        EditText edit = details.findViewById(R.id.note);

        edit.requestFocus();
        edit.setText("changed");
        activity.onBackPressed();
        // Negative discards the edit: the field returns to the stored text and the pane stays
        // open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Ruth's vow", edit.getText().toString());
        assertEquals(View.VISIBLE, details.getVisibility());

        edit.requestFocus();
        edit.setText("kept");
        activity.onBackPressed();
        // Positive stores the edited text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "kept".equals(notes().get(0).note));
        // With nothing left unsaved, a further Back closes the pane with no dialog.
        activity.onBackPressed();
        idle();
        assertFalse(fragment(activity, "NotesFragment").getView().findViewById(R.id.detailsContainer).isShown());
    }

    private static void note(String quote, Date date, String book, String version, String text) {
        // Every book but Ruth goes to John 3:16 (book 43, chapter 3); Ruth goes to book 8, chapter
        // 1, verse 16. The quote always spans 0..its length.
        boolean john = !book.equals("Ruth");
        Note note = new Note(quote, 0, quote.length(), date, book, john ? 43 : 8, john ? 3 : 1, 16, version);
        note.textStyle = "[]";
        note.note = text;
        save(note);
    }

    private MainActivity startOnNotes(int count) {
        // Waiting for the count and then draining the looper lets the rows be bound before row()
        // reads them.
        controller = start(R.id.navigation_notes, "", false);
        View screen = fragment(controller.get(), "NotesFragment").getView();
        list = screen.findViewById(R.id.recyclerView);
        details = screen.findViewById(R.id.detailsContainer);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        idle();
        return controller.get();
    }

    private Toolbar open(int position) {
        row(position).performClick();
        idle();
        waitFor(() -> ((TextView) details.findViewById(R.id.quote)).length() > 0);
        return details.findViewById(R.id.toolbar);
    }

    private View row(int position) {
        // The position must be laid out, since findViewHolderForAdapterPosition returns null
        // otherwise.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
