/*
 * Checks VerseUtil's day-of-verses helpers by their results. generateIds must return sorted,
 * distinct ids from 1 up to the bound. Ids must survive the trip to semicolon-separated text and
 * back, and unreadable text must give an empty array. shouldGenerateVerseIds must answer true only
 * for a time before today's local midnight.
 */
package app.brilevia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.brilevia.AppRunner;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The verse and background ids of the day: picked, stored as text, renewed once a day. */
@RunWith(AppRunner.class)
public class VerseUtilTest {

    @Test
    public void idsArePickedDistinctSortedFromOneToTheBound() {
        // When the count equals the bound, every id must be picked, so the only valid answer is 1
        // to 5 in order.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, VerseUtil.generateIds(5, 5));
        // Draws 5 of 7 ids 200 times, so a repeat or an out-of-range id would very likely show up
        // in at least one draw.
        for (int n = 0; n < 200; n++) {
            int[] ids = VerseUtil.generateIds(5, 7);
            // Checking only the first and last ids is enough here, because the loop below proves
            // the array rises strictly, which also rules out duplicates.
            assertTrue(ids[0] >= 1 && ids[4] <= 7);
            for (int i = 1; i < 5; i++) {
                assertTrue(ids[i - 1] < ids[i]);
            }
        }
    }

    @Test
    public void storedIdsReadBackAndUnreadableTextGivesNone() {
        assertEquals("3;17;211", VerseUtil.getStringFromIds(new int[] {3, 17, 211}));
        assertArrayEquals(new int[] {3, 17, 211}, VerseUtil.getIdsFromString("3;17;211"));
        assertEquals("", VerseUtil.getStringFromIds(new int[0]));
        assertArrayEquals(new int[0], VerseUtil.getIdsFromString(""));
        assertArrayEquals(new int[0], VerseUtil.getIdsFromString(null));
        // A single part that is not a number, such as "x", makes the whole text unreadable, so the
        // result is empty rather than {3, 5}.
        assertArrayEquals(new int[0], VerseUtil.getIdsFromString("3;x;5"));
    }

    @Test
    public void newIdsAreDueOnANewDayOnly() {
        Calendar today = Calendar.getInstance();
        // Milliseconds are not reset, so this time is midnight plus up to 999 ms, which is still
        // today.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        assertFalse(VerseUtil.shouldGenerateVerseIds(today.getTimeInMillis()));
        assertFalse(VerseUtil.shouldGenerateVerseIds(System.currentTimeMillis()));
        // Time 0 is the value the other tests store to force a new set.
        assertTrue(VerseUtil.shouldGenerateVerseIds(0));
        today.add(Calendar.SECOND, -1);
        // One second before midnight falls on yesterday, so a new set is due.
        assertTrue(VerseUtil.shouldGenerateVerseIds(today.getTimeInMillis()));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1); // the same day of the month
        assertTrue(VerseUtil.shouldGenerateVerseIds(lastYear.getTimeInMillis()));
    }
}
