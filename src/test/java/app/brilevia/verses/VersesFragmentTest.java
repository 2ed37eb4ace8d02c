/*
 * Drives the verses tab of a Robolectric MainActivity_ at a fixed screen size with native
 * graphics, so drawn pixels can be compared with the first pixel of a background asset. Each test
 * calls start(), which resets the settings so that a new set of five verses is generated, builds
 * the activity and waits for page 0. Work that finishes later, such as repository writes on the io
 * scheduler, image loads and page rebinds, is polled with waitFor. waitFor advances the main
 * looper between checks and asserts at the end. Stored verses are read back through the repository
 * with blocking calls, so the tests check what was written, not only what the views show. Sharing
 * is checked by decoding the image file that the share intent points to.
 */
package app.brilevia.verses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.bible.MainActivity;
import app.brilevia.bible.MainActivity_;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.verse.Verse;
import app.brilevia.data.verse.VerseRepository;

import com.android.billingclient.api.TestPurchases;
import com.bumptech.glide.Glide;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The verses tab: verses of the day, sharing one, its background and the favourites, as a user drives them. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VersesFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsFacade settings = Injection.provideSettingsFacade(context);
    private final VerseRepository repository = Injection.provideVerseRepository(context);
    /**
     * Blocking repository reads and writes are subscribed on this scheduler, so they run off the
     * test thread.
     */
    private final Scheduler io = Injection.provideSchedulerProvider().io();
    /**
     * Set only by start(), which every test calls first; tearDown relies on it.
     */
    private ActivityController<MainActivity_> controller;
    private VersesFragment fragment;

    @After
    public void tearDown() {
        // Every test must call start() before this runs, or controller is null here.
        controller.pause().stop().destroy();
        // The purchase list is static and outlives the test, so clearing it keeps one test's pro
        // state out of the next test.
        TestPurchases.clear();
        Glide.tearDown(); // it keeps the first test's application
    }

    @Test
    public void fiveVersesOfTheDayEachOverItsBackgroundAndLikeStoresTheFlag() throws Exception {
        start();
        // start() stored time 0, so opening the tab generated a new set, and these are its ids in
        // page order.
        int[] ids = settings.getGeneratedVerseIds();
        assertEquals(5, ids.length);
        // The indicator must be laid out with some height, but it must take less than half the
        // pager.
        assertTrue(fragment.pagerIndicator.getHeight() > 0 && fragment.pagerIndicator.getHeight() < fragment.viewPager.getHeight() / 2);
        for (int i = 0; i < 5; i++) {
            int position = i;
            fragment.viewPager.setCurrentItem(position);
            // Reads the verse in KJV, the version start() selected.
            Verse verse = stored(ids[position]);
            // A page's holder exists only after the pager lays it out; pixel (1, 1) matches the
            // asset's corner colour only once that verse's bgId image has been drawn.
            waitFor(() -> page(position) != null && pixel(draw(page(position).itemView), 1, 1) == assetColour(verse.bgId));
            assertEquals(verse.title, page(position).title.getText().toString());
            assertEquals(verse.text, page(position).text.getText().toString());
            // Selecting a page stores its position as the last one viewed.
            assertEquals(position, settings.getLastVersePosition());
        }

        // The holder is kept, so the clicks at 157 hit this old page while the new set loads.
        VersesAdapter.ViewHolder page = page(4);
        page.favorite.performClick();
        // The flag is written through the repository, so the test waits for the stored verse
        // rather than the button.
        waitFor(() -> stored(ids[4]).favorite);
        page.favorite.performClick();
        waitFor(() -> !stored(ids[4]).favorite);

        // a like while the next day's verses load keeps the like, and the new verses are shown
        settings.setDateTimeGeneratedVerseIds(0);
        // With the stored time at 0, the resume must start loading a new set.
        controller.pause().resume();
        page.favorite.performClick();
        int[] today = settings.getGeneratedVerseIds();
        // Passes only when the like on the old id was stored and page 0 shows the first title of
        // the new set.
        waitFor(() -> stored(ids[4]).favorite && page(0) != null
                && page(0).title.getText().toString().equals(stored(today[0]).title));
    }

    @Test
    public void shareSavesTheCardWithTheWatermarkUnlessAProUserSwitchedItOff() throws Exception {
        // The purchase must exist before start(), so the activity finds it when billing connects;
        // that answer arrives through the main looper, hence the wait below.
        TestPurchases.add("brilevia.1w.1", System.currentTimeMillis());
        start();
        MainActivity activity = controller.get();
        waitFor(activity::isProVersion);
        VersesAdapter.ViewHolder page = page(0);
        int background = assetColour(stored(settings.getGeneratedVerseIds()[0]).bgId);
        // The card is captured only after the background is drawn; otherwise the pixel checks
        // would compare against an empty card.
        waitFor(() -> pixel(draw(page.itemView), 1, 1) == background);

        Bitmap card = share(activity, page);
        assertEquals(page.itemView.getWidth(), card.getWidth());
        // One pixel inside the watermark's top-left corner must carry grey_800, which shows that
        // the watermark is part of the card.
        assertEquals(ContextCompat.getColor(context, R.color.grey_800), pixel(card, page.watermark.getLeft() + 1, page.watermark.getTop() + 1));
        // The centre of the share button in card coordinates; see at().
        int[] share = at(page.share, page.itemView);
        assertEquals(background, pixel(card, share[0], share[1])); // the buttons are left out
        // The share button is visible on the page after the capture.
        assertEquals(View.VISIBLE, page.share.getVisibility());

        menu(R.id.switcherWatermark);
        assertFalse(settings.isWatermarkActive());
        // The switch rebinds the page, so the holder is fetched again instead of reusing the old
        // one.
        VersesAdapter.ViewHolder rebound = page(0);
        // The same watermark spot now shows the background colour, so the watermark is left out of
        // the image.
        assertEquals(background, pixel(share(activity, rebound), rebound.watermark.getLeft() + 1, rebound.watermark.getTop() + 1));
    }

    @Test
    public void backgroundChosenInThePreviewIsStoredAndShownOnTheVerse() throws Exception {
        start();
        // Setting the page without animation makes page 1 current at once, so the background menu
        // acts on it.
        fragment.viewPager.setCurrentItem(1, false);
        int id = settings.getGeneratedVerseIds()[1];
        // Picks a background that differs from the stored one so that the save can be seen; for
        // example, stored 5 gives 6 and any other value gives 5.
        int chosen = stored(id).bgId == 5 ? 6 : 5;
        menu(R.id.itemBackground);
        View screen = fragment.getChildFragmentManager().findFragmentByTag("BackgroundVersesFragment").getView();
        RecyclerView grid = screen.findViewById(R.id.gridView);
        // The test relies on grid position n being background n: the preview must open at n, and
        // the saved bgId must be n.
        waitFor(() -> grid.getAdapter().getItemCount() == 68 && grid.findViewHolderForAdapterPosition(chosen) != null);
        grid.findViewHolderForAdapterPosition(chosen).itemView.performClick();
        ViewPager2 preview = screen.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(chosen, preview.getCurrentItem());

        screen.findViewById(R.id.item_save).performClick();
        // Save stores the background and closes the details container; both happen later, so the
        // test polls for them.
        waitFor(() -> stored(id).bgId == chosen && fragment.detailsContainer.getVisibility() == View.GONE);
        // The pager stays on the page that was edited.
        assertEquals(1, fragment.viewPager.getCurrentItem());
        waitFor(() -> pixel(draw(page(1).itemView), 1, 1) == assetColour(chosen));
    }

    @Test
    public void favouriteListedInTheGridOpensFullScreenAndUnlikeRemovesIt() throws Exception {
        start();
        Verse verse = stored(settings.getGeneratedVerseIds()[2]);
        verse.favorite = true;
        // The verse is marked as a favourite directly in storage and the test blocks until it is
        // written, so the favourites screen lists it when it opens.
        Completable.fromAction(() -> repository.updateVerse(verse)).subscribeOn(io).blockingAwait();
        menu(R.id.itemFavorite);
        View screen = fragment.getChildFragmentManager().findFragmentByTag("FavVerseFragment").getView();
        RecyclerView grid = screen.findViewById(R.id.gridView);
        // Looks the verse up by row _id because the same verse id has a row in each version; only
        // this KJV row was marked.
        int position = indexOf(favourites(), verse._id);
        int listed = favourites().size();
        // Scrolling makes the grid create the holder at that position so it can be clicked.
        grid.scrollToPosition(position);
        waitFor(() -> grid.getAdapter().getItemCount() == listed && grid.findViewHolderForAdapterPosition(position) != null);

        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ViewPager2 pager = screen.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The full-screen pager opens at the grid position that was clicked.
        waitFor(() -> holder(pager, position) != null);
        VersesAdapter.ViewHolder page = holder(pager, position);
        assertEquals(verse.title, page.title.getText().toString());

        page.favorite.performClick();
        // The unlike must clear the stored flag and also shrink the grid by exactly one.
        waitFor(() -> !stored(verse.id).favorite && grid.getAdapter().getItemCount() == listed - 1);
        assertEquals(-1, indexOf(favourites(), verse._id));
    }

    private void start() throws Exception {
        // This must run before the activity is built, so that shares resolve into this test's
        // cache folder.
        forgetFileProviderPaths();
        settings.setFirstRunning(false);
        settings.setActiveTab(R.id.navigation_verses);
        settings.setActualBibleName("KJV");
        // Time 0 forces a new set, and the lines that follow reset the page and watermark, so each
        // test starts from the same state whatever ran before it.
        settings.setDateTimeGeneratedVerseIds(0);
        settings.setLastVersePosition(0);
        settings.setWatermarkActive(true);
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        fragment = (VersesFragment) controller.get().getSupportFragmentManager().findFragmentByTag("VersesFragment");
        // Waits until five verses are bound and page 0 is laid out; the tests read page(0) right
        // after this.
        waitFor(() -> fragment.adapter.getItemCount() == 5 && page(0) != null);
    }

    /** Taps "More" in the toolbar, then the popup's item. */
    private void menu(int item) throws Exception {
        fragment.toolbar.findViewById(R.id.menu_item_more).performClick();
        // The popup is opened by the click above; the application shadow hands back the latest
        // popup window, and the item is found inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    private Bitmap share(MainActivity activity, VersesAdapter.ViewHolder page) throws Exception {
        page.share.performClick();
        // getNextStartedActivity consumes the intent, so a second share reads its own chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(context.getString(R.string.authority_fileprovider), uri.getAuthority());
        // The URI path, taken as it stands, is resolved under the cache folder; the test relies on
        // the provider serving that folder at its root.
        try (InputStream in = new FileInputStream(new File(context.getCacheDir(), uri.getPath()))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** FileProvider keeps its paths for the process; each test has a new data folder. */
    public static void forgetFileProviderPaths() throws Exception {
        // A private static field, so it is read with a null receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private List<Verse> favourites() {
        // blockingFirst takes the first emission only, which is the list as stored at the moment
        // of the call.
        return repository.getFavoriteVerses().subscribeOn(io).blockingFirst();
    }

    private Verse stored(int id) {
        // Always KJV, matching the version that start() sets.
        return repository.getVerse(id, "KJV").subscribeOn(io).blockingFirst();
    }

    private VersesAdapter.ViewHolder page(int position) {
        return holder(fragment.viewPager, position);
    }

    private static VersesAdapter.ViewHolder holder(ViewPager2 pager, int position) {
        // ViewPager2 holds its pages in an inner RecyclerView, its first child; the result is null
        // while that position is not laid out.
        return (VersesAdapter.ViewHolder) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
    }

    private int assetColour(int bgId) throws Exception {
        // Only the asset's top-left pixel is used; tests compare it with pixel (1, 1) of a drawn
        // page.
        try (InputStream in = context.getAssets().open("bg_" + bgId + ".webp")) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int pixel(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x, y);
    }

    /** The centre of a view, in its card's coordinates. */
    private static int[] at(View view, View card) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        card.getLocationInWindow(b);
        // For example, a 40-pixel-wide button at x 100 in the window on a card at x 20 gives 100 −
        // 20 + 20 = 100.
        return new int[] {a[0] - b[0] + view.getWidth() / 2, a[1] - b[1] + view.getHeight() / 2};
    }

    private static int indexOf(List<Verse> verses, int rowId) {
        for (int i = 0; i < verses.size(); i++) {
            if (verses.get(i)._id == rowId) {
                return i;
            }
        }
        // -1 means the row is not in the list, as the last check of the favourites test expects.
        return -1;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            // Five rounds of 100 ms of looper time, each followed by a short real sleep, so
            // background threads can post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    interface Condition {
        /**
         * May throw, so conditions can make blocking repository reads.
         */
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // Up to 1000 rounds, each advancing the main looper by 50 ms and sleeping 10 ms of real
        // time; the loop stops early once the condition holds.
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is evaluated again here, so a condition that never held fails the test
        // with this assertion.
        assertTrue(condition.holds());
    }
}
