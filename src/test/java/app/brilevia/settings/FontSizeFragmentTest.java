/*
 * Opens Settings and then Font size in the main activity and checks the preview verses, the slider
 * and how the stored size position sets text size in sp. Asserted positions map to sizes as 0 to
 * 14, 1 to 16, 2 to 18 and 4 to 24. Key presses through press act like a user and are stored; a
 * setProgress call from code only resizes the preview. setUp stores KJV and position 1, and
 * tearDown stores position 3 and no open text.
 */
package app.brilevia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.brilevia.AppRunner;
import app.brilevia.Injection;
import app.brilevia.R;
import app.brilevia.bible.MainActivity_;
import app.brilevia.bible.TextFragment;
import app.brilevia.data.settings.SettingsFacade;
import app.brilevia.data.settings.SettingsFacade_;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Settings, Font size: the preview verses, the slider that stores a position, and the open text that follows. */
@RunWith(AppRunner.class)
public class FontSizeFragmentTest {

    /**
     * Settings singleton whose values outlive a test, hence the explicit writes in setUp and
     * tearDown.
     */
    private final SettingsFacade settings = SettingsFacade_.getInstance_(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity_> controller;

    @Before
    public void setUp() {
        settings.setFirstRunning(false);
        settings.setActiveTab(R.id.navigation_settings);
        settings.setTimeUpdatedSettings(System.currentTimeMillis()); // no settings fetch
        // An English Bible, so the preview and the open text are the KJV verses the assertions
        // quote.
        settings.setActualBibleName("KJV");
        // the Bible repository outlives a test: built anew for KJV
        Injection.provideBibleNameRepository(RuntimeEnvironment.getApplication(), true);
        // Position 1, which the second test expects as the slider's start and 16 sp.
        settings.setTextSizePos(1);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        settings.setTextSizePos(3);
        // -1 leaves no text open in the bible tab for the next test.
        settings.setActiveText(-1);
    }

    @Test
    public void previewShowsVersesAndChosenSizeIsStoredAndFollowedByOpenText() throws Exception {
        // Genesis 1 is open in the bible tab
        settings.setActiveTab(R.id.navigation_bible);
        settings.setBookmark("1;1;Genesis");
        // Makes the bible tab open a text on start; the test waits until it is resumed.
        settings.setActiveText(0);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        // Polls for up to about 3 s until a resumed text fragment exists.
        for (int i = 0; i < 300 && openTextFragment() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Kept before leaving the bible tab, so the check below proves the open text follows a
        // size picked elsewhere.
        TextView openText = openTextFragment().getView().findViewById(R.id.textView);
        View fontSize = openFontSize();
        TextView preview = fontSize.findViewById(R.id.textView);
        // Polls until the preview has been filled with verses.
        for (int i = 0; i < 300 && preview.length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String text = preview.getText().toString();
        // The preview starts with verse 1, numbered, and separates verses with a blank line;
        // having verse 3 but not verse 4 means it shows three verses.
        assertTrue(text, text.startsWith("1 In the beginning God created the heaven and the earth.\n\n2 "));
        assertTrue(text, text.contains("\n\n3 ") && !text.contains("\n\n4 "));

        // Three right presses from position 1 reach position 4.
        press(fontSize, KeyEvent.KEYCODE_DPAD_RIGHT, 3);

        assertEquals(4, settings.getTextSizePos());
        assertEquals(sp(24), preview.getTextSize(), 0.01f);
        // The open text in the bible tab changes to 24 sp as well.
        assertEquals(sp(24), openText.getTextSize(), 0.01f);
    }

    @Test
    public void sliderStartsAtStoredPositionStaysInsideTheSizesAndStoresOnlyUserMoves() {
        settings.setActiveText(-1);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        View fontSize = openFontSize();
        SeekBar slider = fontSize.findViewById(R.id.sliderView);
        TextView preview = fontSize.findViewById(R.id.textView);
        // The slider starts at the stored position.
        assertEquals(1, slider.getProgress());
        assertEquals(sp(16), preview.getTextSize(), 0.01f);

        // Three left presses from 1 stop at 0: the slider cannot go below its first position.
        press(fontSize, KeyEvent.KEYCODE_DPAD_LEFT, 3);
        assertEquals(0, settings.getTextSizePos());
        assertEquals(sp(14), preview.getTextSize(), 0.01f);

        // Eight right presses from 0 stop at 4, the slider's last position.
        press(fontSize, KeyEvent.KEYCODE_DPAD_RIGHT, 8);
        assertEquals(4, settings.getTextSizePos());
        assertEquals(sp(24), preview.getTextSize(), 0.01f);

        // a move made by code resizes the preview but is not stored
        slider.setProgress(2);
        // The preview follows progress 2 at 18 sp while the stored position stays 4.
        assertEquals(sp(18), preview.getTextSize(), 0.01f);
        assertEquals(4, settings.getTextSizePos());

        // back closes the screen
        controller.get().onBackPressed();
        // Lets the back handling finish before the detail state is read.
        idle();
        assertFalse(((SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment")).isDetailMode());
    }

    /**
     * Clicks the settings tab, then the Font size row, idling after each so that each fragment
     * transaction has landed before the next lookup; the screen is a child fragment of
     * SettingsFragment.
     */
    private View openFontSize() {
        idle();
        controller.get().findViewById(R.id.navigation_settings).performClick();
        idle();
        SettingsFragment settingsFragment = (SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment");
        settingsFragment.getView().findViewById(R.id.itemFontSize).performClick();
        idle();
        return settingsFragment.getChildFragmentManager().findFragmentByTag("FontSizeFragment").getView();
    }

    /**
     * Only a resumed TextFragment counts; null until one is, which the polling loop relies on.
     */
    private TextFragment openTextFragment() {
        Fragment bible = controller.get().getSupportFragmentManager().findFragmentByTag("BibleFragment");
        for (Fragment fragment : bible.getChildFragmentManager().getFragments()) {
            if (fragment instanceof TextFragment && fragment.isResumed()) {
                return (TextFragment) fragment;
            }
        }
        return null;
    }

    /** Moves the slider as a user does with the keys. */
    private static void press(View fontSize, int keyCode, int times) {
        SeekBar slider = fontSize.findViewById(R.id.sliderView);
        for (int i = 0; i < times; i++) {
            // Key events go straight to the SeekBar, which moves it as a user's key press would,
            // and so the move is stored.
            slider.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        // One idle after all presses lets the size changes reach the views.
        idle();
    }

    private static float sp(int size) {
        // Uses the app's display metrics, as TextView does for sp sizes, so results match within
        // 0.01.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within 3 s of simulated time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
