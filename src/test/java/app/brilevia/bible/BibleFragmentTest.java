/*
 * Drives the bible tab through AppDriver. One test sorts the 66 books, opens Genesis 50 and pages
 * into Exodus 1. It then toggles full screen by tapping the text, rebuilds the activity to reopen
 * the chapter, and checks which book carries the bookmark icon. The other test calls resetBible
 * across versions and checks how the bookmark is rewritten. The controller field holds whichever
 * activity is current, including the rebuilt one, so that tearDown finishes that one.
 */
package app.brilevia.bible;

import static app.brilevia.bible.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.common.BibleVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The bible tab's books, a chapter's text, paging, the bookmark and full screen. */
@RunWith(AppRunner.class)
public class BibleFragmentTest {

    private ActivityController<MainActivity_> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void sortsBooksOpensAChapterPagesOnKeepsTheBookmarkAndGoesFullScreen() {
        // No bookmark and no chapter to reopen, so the screen opens on the book list.
        controller = start(R.id.navigation_bible, "", false);
        MainActivity activity = controller.get();
        View screen = fragment(activity, "BibleFragment").getView();
        RecyclerView books = screen.findViewById(R.id.recyclerView);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // KJV has 66 books; the adapter is filled by background work, so the test waits for the
        // count.
        waitFor(() -> books.getAdapter().getItemCount() == 66);
        assertEquals("Genesis", bookName(books, 0));
        // The sort item toggles the order: one press puts 1 Chronicles first, and a second press
        // brings Genesis back to the top.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_sort, 0);
        assertEquals("1 Chronicles", bookName(books, 0));
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_sort, 0);
        assertEquals("Genesis", bookName(books, 0));

        // Clicking a book row expands its inner chapter list; Genesis has 50 chapters, so position
        // 49 is chapter 50.
        View genesis = row(books, 0);
        genesis.performClick();
        idle();
        RecyclerView chapters = genesis.findViewById(R.id.innerRecyclerView);
        assertEquals(View.VISIBLE, chapters.getVisibility());
        assertEquals(50, chapters.getAdapter().getItemCount());
        row(chapters, 49).performClick();
        waitFor(() -> chapterText(activity) != null);
        assertEquals("Genesis 50", toolbar.getTitle().toString());
        assertTrue(chapterText(activity).getText().toString().startsWith("Genesis 50\n\n1 And Joseph fell upon"));

        // a swipe past a book's last chapter opens the next book
        ViewPager pager = screen.findViewById(R.id.detailsContainer);
        // Genesis 50 is the book's last chapter, so the next pager item is Exodus 1, and the
        // bookmark is stored as "id;chapter;name", here "2;1;Exodus".
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        waitFor(() -> chapterText(activity) != null);
        assertTrue(chapterText(activity).getText().toString().startsWith("Exodus 1\n\n1 Now these are the names"));
        assertEquals("Exodus 1", toolbar.getTitle().toString());
        assertEquals("2;1;Exodus", settings().getBookmark());

        View navigation = activity.findViewById(R.id.nav_view);
        // The first tap on the chapter text hides the bottom bar and the toolbar, and the second
        // brings the bar back.
        tap(chapterText(activity), 0);
        assertEquals(View.GONE, navigation.getVisibility());
        assertEquals(View.GONE, toolbar.getVisibility());
        tap(chapterText(activity), 0);
        assertEquals(View.VISIBLE, navigation.getVisibility());

        // the next start reopens the chapter that was being read
        controller.pause().stop().saveInstanceState(new Bundle()).destroy();
        // A fresh controller stands for the next start; the bookmark and active text saved while
        // reading make it open the chapter rather than the list.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity again = controller.get();
        waitFor(() -> chapterText(again) != null);
        assertTrue(chapterText(again).getText().toString().startsWith("Exodus 1\n\n"));

        // back to the list, where the bookmark marks the book
        again.onBackPressed();
        idle();
        RecyclerView list = fragment(again, "BibleFragment").getView().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Genesis's row is still expanded from earlier, so the click collapses it before the icons
        // of rows 0 and 1 are compared.
        row(list, 0).performClick(); // Genesis, still open from before, closes
        idle();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.bookMarkIcon).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.bookMarkIcon).getVisibility());
    }

    /** A switch of version (MainActivity.tryReloadBibleFragment) keeps the bookmark's book. */
    @Test
    public void aSwitchOfVersionMapsTheBookmarkToTheNewVersionsBook() {
        // Bookmark at John 3 (book id 43), with the list shown.
        controller = start(R.id.navigation_bible, "43;3;John", false);
        MainActivity activity = controller.get();
        BibleFragment bible = fragment(activity, "BibleFragment");
        RecyclerView books = bible.getView().findViewById(R.id.recyclerView);
        waitFor(() -> books.getAdapter().getItemCount() == 66);

        // English to Spanish: the same id, the name from BibleUtil's table
        switchTo(bible, BibleVersion.KJV, BibleVersion.RVR09);
        assertEquals("43;3;Juan", settings().getBookmark());
        assertEquals("Génesis", bookName(books, 0));
        // to and from WEBC the book is looked up by its (English) name
        switchTo(bible, BibleVersion.RVR09, BibleVersion.WEBC);
        assertEquals("43;3;John", settings().getBookmark());
        assertEquals("Genesis", bookName(books, 0));
        // with no bookmark yet the lookup finds no book, and the books load all the same
        settings().setBookmark("");
        switchTo(bible, BibleVersion.WEBC, BibleVersion.KJV);
        // With an empty bookmark, success is judged only by KJV's 66 books being loaded.
        assertEquals(66, books.getAdapter().getItemCount());
    }

    private static void switchTo(BibleFragment bible, BibleVersion from, BibleVersion to) {
        // The callback sets a one-element array because a lambda cannot assign a local; waitFor
        // polls it until resetBible reports the books loaded.
        boolean[] loaded = {false};
        // The new version's name is stored before resetBible runs, with from and to naming the two
        // versions.
        settings().setActualBibleName(to.name());
        bible.resetBible(() -> loaded[0] = true, from, to);
        waitFor(() -> loaded[0]);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only rows currently on screen can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String bookName(RecyclerView books, int position) {
        // Idles first so that a pending adapter change is bound before the row's title is read.
        idle();
        return ((TextView) row(books, position).findViewById(R.id.categoryTitle)).getText().toString();
    }
}
