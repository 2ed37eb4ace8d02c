package app.brilevia.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.brilevia.AppRunner;
import app.brilevia.R;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The main screen: the saved tab, the five tabs, and the first run's onboarding. */
@RunWith(AppRunner.class)
public class MainActivityTest {

    private static final int[] TABS = {R.id.navigation_verses, R.id.navigation_bible, R.id.navigation_notes,
            R.id.navigation_audio, R.id.navigation_settings};
    private static final String[] TAGS = {"VersesFragment", "BibleFragment", "NotesFragment", "RadioFragment", "SettingsFragment"};
    private static final int[] TITLES = {R.string.title_verses, R.string.title_bible, R.string.title_notes,
            R.string.title_audio, R.string.title_settings};

    private final SettingsFacade settings = SettingsFacade_.getInstance_(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity_> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void opensSavedTabAndEachTabShowsItsScreen() {
        settings.setFirstRunning(false);
        settings.setActiveTab(R.id.navigation_notes);
        MainActivity activity = start();
        assertOnlyVisible(activity, 2);

        for (int i = 0; i < TABS.length; i++) {
            activity.findViewById(TABS[i]).performClick();
            idle();
            assertOnlyVisible(activity, i);
        }
    }

    @Test
    public void firstRunShowsOnboardingWhoseButtonLeadsToProOffer() {
        settings.setFirstRunning(true);
        MainActivity activity = start();
        TextView title = activity.findViewById(R.id.titlePro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.proLayout).getVisibility());
        assertEquals(activity.getString(R.string.onboarding_title), title.getText().toString());
        assertFalse(settings.isFirstRunning());

        activity.findViewById(R.id.buttonWeeklyPro).performClick();
        assertEquals(activity.getString(R.string.pro_title), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.closePro).getVisibility());
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static void assertOnlyVisible(MainActivity activity, int tab) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            assertEquals(TAGS[i], i == tab, fragment.isVisible());
        }
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(TAGS[tab]);
        Toolbar toolbar = shown.getView().findViewById(R.id.toolbar);
        assertEquals(activity.getString(TITLES[tab]), toolbar.getTitle().toString());
        assertTrue(activity.findViewById(R.id.nav_view).isShown());
    }
}
