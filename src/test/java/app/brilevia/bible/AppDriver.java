/*
 * Helpers shared by the bible tests. start writes the settings of a returning KJV reader, builds
 * MainActivity_ and idles the main looper. idle and waitFor advance the looper until background
 * results reach the views. The other helpers find fragments and the visible chapter text, send
 * taps, reach the floating selection menu, and read or write notes on the io scheduler. The
 * settings are written before the activity is built so that its setup sees them.
 */
package app.brilevia.bible;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.data.bible.local.db.BibleDatabase;
import app.brilevia.data.note.Note;
import app.brilevia.data.settings.SettingsFacade;

import io.reactivex.Completable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app on a tab as a returning KJV reader and waits for its background work. */
public class AppDriver {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SettingsFacade settings() {
        return Injection.provideSettingsFacade(context());
    }

    /**
     * tab is a bottom-bar item id such as R.id.navigation_bible. bookmark is the stored text,
     * either "" for none or "id;chapter;name" as in "43;3;John". reopenText stores active text 0
     * so a chapter reopens, or -1 so the book list shows. The other resets put the list, scroll
     * and note screens in a known state.
     */
    public static ActivityController<MainActivity_> start(int tab, String bookmark, boolean reopenText) {
        SettingsFacade settings = settings();
        settings.setFirstRunning(false);
        settings.setActualBibleName("KJV");
        // the Bible repository outlives a test, as it outlives no process: built anew for KJV
        Injection.provideBibleNameRepository(context(), true);
        settings.setActiveTab(tab);
        settings.setBibleSortOrder(true);
        settings.setBookmark(bookmark);
        settings.setActiveText(reopenText ? 0 : -1);
        settings.setExpandedBookPos(-1);
        settings.setBibleScroll(0);
        settings.setLastNoteDetailsId(-1);
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        return controller;
    }

    /**
     * Runs the main looper's tasks that fall due within the next 3 seconds of its clock, so posted
     * and short delayed work lands.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /**
     * Polls at most 500 rounds. Each round idles 3 s of looper time, then sleeps 10 ms of real
     * time so that threads such as the io scheduler can post their results. If the condition still
     * fails, the final assert fails the test; an interrupt becomes an AssertionError.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Unchecked cast: T must match the fragment added under tag, or the caller's assignment throws
     * ClassCastException. The result is null when no fragment has that tag.
     */
    public static <T extends Fragment> T fragment(MainActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The text view of the chapter page on screen, once its verses are shown. */
    public static TextView chapterText(MainActivity activity) {
        BibleFragment bible = fragment(activity, "BibleFragment");
        for (Fragment page : bible.getChildFragmentManager().getFragments()) {
            // The first child page with a visible hint and a view decides the result; while its
            // text is still empty the method returns null, which lets waitFor wait for the verses.
            if (page.getUserVisibleHint() && page.getView() != null) {
                TextView text = page.getView().findViewById(R.id.textView);
                return text.length() > 0 ? text : null;
            }
        }
        return null;
    }

    /** A finger's tap on the character at offset; it reaches the text only when its page holds the focus. */
    public static void tap(TextView text, int offset) {
        // Requires a laid-out text, so getLayout is non-null, and offset + 1 within the text. x is
        // midway between the edges of the character at offset and the next one; edges at 0 and 12
        // give padding + 6. y is one pixel above the line's baseline, so it falls on the glyph.
        Layout layout = text.getLayout();
        float x = text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2;
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 1;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP land at the same point 50 ms apart, a short press rather than a long one;
        // idle then runs the click handling.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The floating selection menu that a text view opened; the framework keeps it in the window. */
    public static ActionMode floatingMode(MainActivity activity) throws ReflectiveOperationException {
        View decor = activity.getWindow().getDecorView();
        // Reads a private field of the decor view's class; this throws NoSuchFieldException where
        // that class has no such field, and the result is null when no floating menu is open.
        Field field = decor.getClass().getDeclaredField("mFloatingActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(decor);
    }

    public static List<Note> notes() {
        // blockingFirst waits on the io scheduler for the first list emitted, so the result is a
        // snapshot taken at that moment.
        return Injection.provideNoteRepository(context()).getNotes()
                .subscribeOn(Injection.provideSchedulerProvider().io()).blockingFirst();
    }

    public static void save(Note note) {
        Completable.fromAction(() -> Injection.provideNoteRepository(context()).saveNote(note))
                .subscribeOn(Injection.provideSchedulerProvider().io()).blockingAwait();
    }

    public static void clearNotes() {
        // Clears every table of BibleDatabase, not only the notes, and blocks until that is done.
        Completable.fromAction(() -> BibleDatabase.getInstance(context()).clearAllTables())
                .subscribeOn(Injection.provideSchedulerProvider().io()).blockingAwait();
    }
}
