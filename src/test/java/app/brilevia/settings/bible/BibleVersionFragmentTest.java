/*
 * Opens Settings and then Bible version and checks the version list, installing a Spanish module
 * through the split-install manager, and the bible tab reloading in the new version. The list
 * holds language header rows followed by version rows, and a check mark shows on the active
 * Bible's row. The second test marks modules as installed in shared preferences before the
 * activity starts. setUp stores KJV, a Genesis bookmark and no open text, and tearDown stores KJV
 * again.
 */
package app.brilevia.settings.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.bible.MainActivity;
import app.brilevia.bible.MainActivity_;
import app.brilevia.bible.MainRecyclerViewAdapter;
import app.brilevia.common.BibleVersion;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;
import app.brilevia.settings.SettingsFragment;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Settings, Bible version: the listed versions, installing a module with progress, the new active Bible. */
@RunWith(AppRunner.class)
public class BibleVersionFragmentTest {

    /**
     * Settings singleton whose values outlive a test, hence the writes in setUp and tearDown.
     */
    private final SettingsFacade settings = SettingsFacade_.getInstance_(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity_> controller;

    @Before
    public void setUp() {
        settings.setFirstRunning(false);
        settings.setActiveTab(R.id.navigation_settings);
        settings.setTimeUpdatedSettings(System.currentTimeMillis()); // no settings fetch
        settings.setActualBibleName("KJV");
        settings.setBookmark("1;1;Genesis");
        settings.setActiveText(-1);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Put back because each test makes a Spanish version active.
        settings.setActualBibleName("KJV");
    }

    @Test
    public void pickingSpanishVersionInstallsItWithProgressAndBibleTabReloads() throws Exception {
        // With no module installed the Spanish group lists only one version; the headers sit at
        // positions 0 and 8.
        RecyclerView list = openBibleVersions();
        assertEquals(Arrays.asList("English", "American Standard Version (ASV)", "Bible in Basic English (BBE)",
                "Darby Bible (DARBY)", "King James Version (KJV)", "World English Bible (WEB)",
                "Young's Literal Translation (YLT)", "World English Bible, Catholic (WEBC)",
                "Español", "Reina-Valera 1909 (RVR09)"), rowNames(list));
        // Position 4 holds KJV, which setUp made active.
        assertEquals(View.VISIBLE, checkMark(list, 4));

        MainActivity activity = controller.get();
        View progress = activity.findViewById(R.id.progressLayout);
        TextView progressText = activity.findViewById(R.id.progressText);
        // Position 9 is not installed yet, so tapping it starts an install and shows the progress
        // overlay.
        row(list, 9).performClick();
        Set<String> shown = new HashSet<>();
        // runOneTask steps the main looper one task at a time so each stage's text can be seen,
        // for at most 50 tasks or until the overlay hides.
        for (int i = 0; i < 50 && progress.getVisibility() == View.VISIBLE; i++) {
            shown.add(progressText.getText().toString());
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // A set, so it checks that all three stage texts appeared, whatever their order or
        // repeats.
        assertEquals(new HashSet<>(Arrays.asList("Loading RVR09…", "Downloading RVR09…", "Installing RVR09…")), shown);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(BibleVersion.RVR09, settings.getActualBible());
        // The module, named in lower case, is now reported as installed.
        assertTrue(SplitInstallManagerFactory.create(controller.get()).getInstalledModules().contains("rvr09"));
        idle();
        // A fresh layout rebinds the rows so the check marks match the new active Bible.
        layout(list);
        assertEquals(View.VISIBLE, checkMark(list, 9));
        // The old row's mark is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, checkMark(list, 4));

        // The bible tab's book list, which reloads for the new version.
        RecyclerView books = activity.getSupportFragmentManager().findFragmentByTag("BibleFragment")
                .getView().findViewById(R.id.recyclerView);
        // Polls for up to about 3 s until the first book has its Spanish name.
        for (int i = 0; i < 300 && !"Génesis".equals(firstBook(books)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("Génesis", firstBook(books));
    }

    @Test
    public void installedSpanishModulesAreListedAndPickedWithoutDownload() {
        // commit writes synchronously, so the installed set exists before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("split_install_modules", Context.MODE_PRIVATE)
                .edit().putStringSet("installed", new HashSet<>(Arrays.asList("rva", "rvr60"))).commit();
        RecyclerView list = openBibleVersions();
        // Installed Spanish versions are listed after the header and before the one not yet
        // installed.
        assertEquals(Arrays.asList("Español", "Reina-Valera Antigua (RVA)", "Reina-Valera 1960 (RVR60)",
                "Reina-Valera 1909 (RVR09)"), rowNames(list).subList(8, 12));

        // Position 10 is already installed, so it becomes active at once with no progress overlay.
        row(list, 10).performClick();
        assertEquals(BibleVersion.RVR60, settings.getActualBible());
        assertEquals(View.GONE, controller.get().findViewById(R.id.progressLayout).getVisibility());
        idle();
        layout(list);
        assertEquals(View.VISIBLE, checkMark(list, 10));
    }

    private RecyclerView openBibleVersions() {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        SettingsFragment settingsFragment = (SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment");
        settingsFragment.getView().findViewById(R.id.itemBibleVersion).performClick();
        idle();
        RecyclerView list = settingsFragment.getChildFragmentManager().findFragmentByTag("BibleVersionFragment")
                .getView().findViewById(R.id.recyclerView);
        layout(list);
        return list;
    }

    /**
     * 720 by 2000 is tall enough for every row, so each position has a view holder; rowNames and
     * row rely on that.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    private static View row(RecyclerView list, int position) {
        // Null when that position has no laid-out holder, which would throw here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int checkMark(RecyclerView list, int position) {
        // The mark's visibility tells whether the row is the active Bible.
        return row(list, position).findViewById(R.id.checkbox).getVisibility();
    }

    /**
     * Reads the shown name of every row, headers included, in adapter order.
     */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String firstBook(RecyclerView books) {
        MainRecyclerViewAdapter adapter = (MainRecyclerViewAdapter) books.getAdapter();
        // Null while the adapter is still empty, which keeps the polling loop going.
        return adapter.getItemCount() == 0 ? null : adapter.getItem(0).getName();
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within 3 s of simulated time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
