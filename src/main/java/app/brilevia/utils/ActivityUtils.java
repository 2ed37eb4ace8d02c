/*
 * Shows one of five tab fragments in R.id.container, each identified by a string tag. A fragment
 * is created on its first use; after that the others are hidden and it is shown.
 * switchFragmentByTag and addAllNotActiveFragments both build instances through
 * getFragmentInstanceByTag, which maps any unrecognized tag to a verses fragment. A tag must
 * therefore match the switch names for later lookups by tag to find the same fragment again.
 */
package app.brilevia.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.brilevia.R;
import app.brilevia.bible.BibleFragment_;
import app.brilevia.notes.NotesFragment_;
import app.brilevia.radio.RadioFragment_;
import app.brilevia.settings.SettingsFragment_;
import app.brilevia.verses.VersesFragment_;

import java.util.Arrays;

public class ActivityUtils {

    public static void switchFragmentByTag(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // On first use the new fragment is added, but fragments already in the container are not
        // hidden here.
        if (fragment == null) {
            fragmentManager.beginTransaction().add(R.id.container, getFragmentInstanceByTag(tag), tag).commit();
        } else {
            // The target is in this list too, so it is hidden along with the rest; the show
            // transaction committed after it makes it visible again.
            hideAllFragments(fragmentManager, "VersesFragment", "BibleFragment", "NotesFragment", "RadioFragment", "SettingsFragment");
            fragmentManager.beginTransaction().show(fragment).commit();
        }
    }

    private static void hideAllFragments(FragmentManager fragmentManager, String... fragmentsTags) {
        for (String tag : fragmentsTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                fragmentManager.beginTransaction().hide(fragment).commit();
            }
        }
    }

    public static void addAllNotActiveFragments(FragmentManager fragmentManager, String activeFragmentTag, String... fragmentsTags) {
        for (String tag : fragmentsTags) {
            // The active tag is skipped regardless of case. Fragments that already exist are left
            // alone, so repeated calls add no duplicates.
            if (!tag.equalsIgnoreCase(activeFragmentTag)) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = getFragmentInstanceByTag(tag);
                    // Each missing fragment is added and hidden in the same transaction, so it
                    // exists in the container but is never visible.
                    fragmentManager.beginTransaction().add(R.id.container, fragment, tag).hide(fragment).commit();
                }
            }
        }
    }

    private static Fragment getFragmentInstanceByTag(String tag) {
        switch (tag) {
            case "BibleFragment":
                return BibleFragment_.newInstance();
            case "NotesFragment":
                return NotesFragment_.newInstance();
            case "RadioFragment":
                return RadioFragment_.newInstance();
            case "SettingsFragment":
                return SettingsFragment_.newInstance();
            // Unknown tags, including "VersesFragment", fall through to a new verses fragment.
            default:
                return VersesFragment_.newInstance();
        }
    }

    /**
     * True only for the five bottom navigation item ids listed here.
     */
    public static boolean containsInTabList(int tabId) {
        return Arrays.asList(R.id.navigation_verses, R.id.navigation_bible, R.id.navigation_notes, R.id.navigation_audio, R.id.navigation_settings)
                .contains(tabId);
    }
}
