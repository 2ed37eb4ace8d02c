/*
 * Stores lists of verse ids as ';'-separated strings, picks random distinct ids, and decides from
 * a saved time whether a new set is due. getStringFromIds and getIdsFromString reverse each other
 * for plain int arrays, and generateIds produces sorted ids in the form they carry.
 */
package app.brilevia.utils;

import android.text.TextUtils;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

public class VerseUtil {

    public static final String TAG = VerseUtil.class.getSimpleName();

    public static int[] getIdsFromString(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            String[] idsStrings = ids.split(";");
            if (idsStrings != null && idsStrings.length > 0) {
                int result[] = new int[idsStrings.length];
                for (int i = 0; i < idsStrings.length; i++) {
                    try {
                        // One bad entry discards the whole list: "3;x;7" returns an empty array,
                        // and so does "3;;7" because its middle field is empty.
                        result[i] = Integer.valueOf(idsStrings[i]);
                    } catch (NumberFormatException e) {
                        LogUtils.LOGE(TAG, e.getMessage());
                        return new int[0];
                    }
                }
                return result;
            }
        }
        return new int[0];
    }

    public static String getStringFromIds(int[] idsArray) {
        String result = "";
        for (int id : idsArray) {
            result += id + ";";
        }
        // The trailing ';' is dropped, so {4, 9} becomes "4;9" and an empty array gives "".
        return result.length() > 0 ? result.substring(0, result.length() - 1) : result;
    }

    public static int[] generateIds(int idsCount, int maxBoundId) {
        int ids[] = new int[idsCount];
        int i = 0;
        while (i < idsCount) {
            int newId = new Random().nextInt(maxBoundId) + 1;
            // Zero marks an unfilled slot and ids start at 1, so only real ids can match. idsCount
            // must not exceed maxBoundId, or the loop cannot finish, and maxBoundId must be
            // positive for nextInt.
            if (!ArrayUtils.contains(ids, newId)) {
                ids[i] = newId;
                i++;
            }
        }
        Arrays.sort(ids);
        return ids;
    }

    public static boolean shouldGenerateVerseIds(long datePrefsMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(datePrefsMillis);
        int dateOfPrefs = c.get(Calendar.DAY_OF_MONTH);
        long todayMillis = System.currentTimeMillis();
        c.setTimeInMillis(todayMillis);
        int dateOfToday = c.get(Calendar.DAY_OF_MONTH);
        // A new set is due when the day of month differs or more than a day has passed. The second
        // test catches dates with the same day number a month apart, such as a saved 5 March
        // checked on 5 April.
        return dateOfPrefs != dateOfToday || todayMillis - datePrefsMillis > DateTimeUtils.getMillisSecInDay();
    }
}
