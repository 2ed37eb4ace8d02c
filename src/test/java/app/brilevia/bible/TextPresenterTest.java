/*
 * Checks TextPresenter against the real note storage without any activity. A stub
 * TextContract.View records what the presenter shows and what taps do. setUp builds a spannable
 * copy of Jude 1 and the verse start offsets that createNote takes. createNote turns a selection
 * into a Note whose verse comes from those offsets. prepareSaveNote stores it, merging it with
 * stored notes of the same version that it overlaps or touches; the presenter then reloads and
 * passes the notes to showNotes. Each save is awaited through the growing shown list.
 */
package app.brilevia.bible;

import static app.brilevia.bible.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.data.note.Note;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules under the text's selection menu, run by TextPresenter on the real note storage. */
@RunWith(AppRunner.class)
public class TextPresenterTest {

    /**
     * Every list passed to showNotes, in order; a test waits on this list's size to know that a
     * load has finished.
     */
    private final List<List<Note>> shown = new ArrayList<>();
    /**
     * Notes opened by a tap, and the marker "bars" for a tap elsewhere, in call order.
     */
    private final List<Object> taps = new ArrayList<>();
    /**
     * Set by the presenter through setPresenter during its construction, which is why setUp does
     * not keep the new TextPresenter.
     */
    private TextContract.Presenter presenter;
    private SpannableString text;
    /**
     * verses[i] is the offset where verse i's number begins; verses[0] stays 0, at the title.
     */
    private int[] verses;

    private final TextContract.View view = new TextContract.View() {
        public void setPresenter(TextContract.Presenter p) { presenter = p; }
        public void setLoadingIndicator(boolean active) { }
        public void showVerses(List<String> verses) { }
        public void showNotes(List<Note> notes) { shown.add(notes); }
        public void onNoteClicked(Note note) { taps.add(note); }
        public void updateSystemUI() { taps.add("bars"); }
    };

    /** Jude 1 laid out as TextFragment.showVerses does: a title, then numbered verses. */
    @Before
    public void setUp() {
        // Empty storage and KJV as the current version; KJV is the version that loadNotes returns
        // in the second test, and the WEB note is left out.
        clearNotes();
        settings().setActualBibleName("KJV");
        SpannableStringBuilder buffer = new SpannableStringBuilder("Jude 1\n\n");
        String[] lines = {"Jude, the servant of Jesus Christ", "Mercy unto you, and peace", "Beloved, when I gave"};
        verses = new int[lines.length + 1];
        for (int i = 0; i < lines.length; i++) {
            // Each verse is its number, a space, its line and a blank line. For example, verse 1
            // starts at 8, right after "Jude 1\n\n", and its text starts at 10.
            verses[i + 1] = buffer.length();
            buffer.append(String.valueOf(i + 1));
            // The half-size span covers only the single digit just appended.
            buffer.setSpan(new RelativeSizeSpan(0.5f), buffer.length() - 1, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            buffer.append(" ").append(lines[i]).append("\n\n");
        }
        text = new SpannableString(buffer);
        // The presenter registers itself with the view in its constructor. Jude is book 65, and
        // this is chapter 1.
        new TextPresenter(Injection.provideBibleNameRepository(context(), false), Injection.provideNoteRepository(context()),
                view, Injection.provideSchedulerProvider(), settings(), "Jude", 65, 1);
    }

    @Test
    public void aSelectionsVerseIsTheLastOneStartingAtOrBeforeIt() {
        // 2..6 lies in the title, before verse 1 starts at verses[1] = 8, so no verse starts at or
        // before it and the verse is 0.
        assertEquals(0, presenter.createNote(text, 2, 6, verses).bookVerse);
        assertEquals(1, presenter.createNote(text, verses[1] + 5, verses[1] + 9, verses).bookVerse);
        // A selection that begins exactly on a verse's number belongs to that verse.
        assertEquals(2, presenter.createNote(text, verses[2], verses[2] + 7, verses).bookVerse);
        // verses[3] + 2 skips "3 ", so seven characters give the first word of the third line.
        Note last = presenter.createNote(text, verses[3] + 2, verses[3] + 9, verses);
        assertEquals(3, last.bookVerse);
        assertEquals("Beloved", last.quote);
        // the size spans of a quote are kept relative to it
        assertEquals("[{\"start\":0,\"end\":1,\"size\":0.5}]", presenter.createNote(text, verses[2], verses[2] + 5, verses).textStyle);
    }

    @Test
    public void aNewHighlightTakesInTheNotesItOverlapsOrTouchesAndATapOpensANote() {
        int v1 = verses[1], v2 = verses[2];
        // With v1 = 8 and verse 1 being 2 + 33 + 2 = 37 characters long, v2 = 45. The notes are
        // 33..46, 47..52, 65..70, plus a WEB note at 10..14.
        save(note(v1 + 25, v2 + 1, 1, "KJV", "first"));
        save(note(v2 + 2, v2 + 7, 2, "KJV", "second"));
        save(note(v2 + 20, v2 + 25, 2, "KJV", null));
        save(note(v1 + 2, v1 + 6, 1, "WEB", "other version"));
        presenter.loadNotes(65, 1);
        waitFor(() -> shown.size() == 1);
        // Three come back because the WEB note is of another version than the current KJV.
        assertEquals(3, shown.get(0).size());

        // a tap inside a note, its end included, opens it; elsewhere it shows or hides the bars
        presenter.onTextViewClick(v2 + 7);
        presenter.onTextViewClick(v1 + 10);
        // assertSame proves the tap hands over the very Note object that was shown, at index 1 of
        // the loaded list.
        assertSame(shown.get(0).get(1), taps.get(0));
        assertEquals("bars", taps.get(1));

        // a selection in verse 2 that overlaps the first note (from verse 1) and the second: one note
        // over both, with both texts, at the verse where it now starts
        Note overlap = presenter.createNote(text, v2, v2 + 4, verses);
        presenter.prepareSaveNote(overlap, text);
        waitFor(() -> shown.size() == 2);
        List<Note> kjv = sorted(shown.get(1));
        assertEquals(2, kjv.size());
        Note merged = kjv.get(0);
        assertEquals(text.subSequence(v1 + 25, v2 + 7).toString(), merged.quote);
        assertEquals(v1 + 25, merged.selectionStart);
        // The merged note starts at 33, inside verse 1, so its verse moves from 2 to 1.
        assertEquals(1, merged.bookVerse);
        assertEquals("first\nsecond", merged.note.trim());
        // The digit's span at 45..46 becomes 12..13 relative to the merged start 33, since v2 - v1
        // - 25 = 12.
        assertEquals("[{\"start\":" + (v2 - v1 - 25) + ",\"end\":" + (v2 - v1 - 24) + ",\"size\":0.5}]", merged.textStyle);

        // one that only touches the end of a note joins it too
        presenter.prepareSaveNote(presenter.createNote(text, v2 + 25, v2 + 27, verses), text);
        waitFor(() -> shown.size() == 3);
        kjv = sorted(shown.get(2));
        assertEquals(2, kjv.size());
        assertEquals(v2 + 20, kjv.get(1).selectionStart);
        assertEquals(v2 + 27, kjv.get(1).selectionEnd);
        assertEquals("", kjv.get(1).note);
        // Storage holds the two KJV notes and the WEB one; each merge replaced the notes it took
        // in.
        assertEquals(3, notes().size());
    }

    /**
     * Builds a Jude 1 note whose quote is cut from the laid-out text at start..end, with an empty
     * style list.
     */
    private Note note(int start, int end, int verse, String version, String noteText) {
        Note note = new Note(text.subSequence(start, end).toString(), start, end, new Date(), "Jude", 65, 1, verse, version);
        note.textStyle = "[]";
        note.note = noteText;
        return note;
    }

    /**
     * Sorts a copy, so the list handed to showNotes stays as it was; ordering by start puts the
     * merged note at index 0.
     */
    private static List<Note> sorted(List<Note> notes) {
        List<Note> copy = new ArrayList<>(notes);
        copy.sort(Comparator.comparingInt(n -> n.selectionStart));
        return copy;
    }
}
