/*
 * Builds and parses bookmark strings of the form "bookId;chapterId;bibleName", and translates book
 * names between English and Spanish through a fixed map. Each getter splits the bookmark on ';'
 * and reads one position. It falls back to 0 or an empty string when the string is empty, the
 * position is missing or the number does not parse, so callers cannot tell a malformed bookmark
 * from a real zero. getBookmark builds the string these getters read.
 */
package app.brilevia.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BibleUtil {

    public static final String TAG = BibleUtil.class.getSimpleName();

    // bookmark format = "bookId;chapterId;bibleName"
    public static int getBookMarkId(String bookmark) {
        if (TextUtils.isEmpty(bookmark)) {
            return 0;
        }
        String[] bookmarkParams = bookmark.split(";");
        // split never returns null, and a string without ';' gives one element, so "12" yields
        // book 12.
        if (bookmarkParams != null && bookmarkParams.length > 0) {
            try {
                // A parse failure is logged and falls through to 0, so "x;3;KJV" gives 0.
                return Integer.valueOf(bookmarkParams[0]);
            } catch (NumberFormatException e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
        return 0;
    }

    public static int getChapterMarkId(String bookmark) {
        if (TextUtils.isEmpty(bookmark)) {
            return 0;
        }
        String[] bookmarkParams = bookmark.split(";");
        // At least two fields are needed: "12" yields chapter 0 and "12;3" yields 3.
        if (bookmarkParams != null && bookmarkParams.length > 1) {
            try {
                return Integer.valueOf(bookmarkParams[1]);
            } catch (NumberFormatException e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
        return 0;
    }

    public static String getBookName(String bookmark) {
        if (TextUtils.isEmpty(bookmark)) {
            return "";
        }
        String[] bookmarkParams = bookmark.split(";");
        // Only the third field is returned, so a name containing ';' is cut off: getBookmark(1, 2,
        // "a;b") reads back as "a".
        if (bookmarkParams != null && bookmarkParams.length > 2) {
            return bookmarkParams[2];
        }
        return "";
    }

    public static String getBookmark(int bookId, int chapterId, String bookName) {
        // Values are joined without escaping, which is why a name containing ';' becomes extra
        // fields when read back.
        return bookId + ";" + chapterId + ";" + bookName;
    }

    /**
     * Keys are English book names and values are their Spanish titles. The double-brace
     * initializer creates an anonymous HashMap subclass, and the map's contents stay mutable even
     * though the field is final.
     */
    public static final Map<String, String> BIBLE_VERSION_SPAIN_MAPPER = new HashMap<String, String>() {{
        put("Genesis", "Génesis");
        put("Exodus", "Éxodo");
        put("Leviticus", "Levítico");
        put("Numbers", "Números");
        put("Deuteronomy", "Deuteronomio");
        put("Joshua", "Josué");
        put("Judges", "Jueces");
        put("Ruth", "Rut");
        put("1 Samuel", "1 Samuel");
        put("2 Samuel", "2 Samuel");
        put("1 Kings", "1 Reyes");
        put("2 Kings", "2 Reyes");
        put("1 Chronicles", "1 Crónicas");
        put("2 Chronicles", "2 Crónicas");
        put("Ezra", "Esdras");
        put("Nehemiah", "Nehemías");
        put("Esther", "Ester");
        put("Job", "Job");
        put("Psalms", "Salmos");
        put("Proverbs", "Proverbios");
        put("Ecclesiastes", "Eclesiastés");
        put("Song of Solomon", "Cantar de los Cantares");
        put("Isaiah", "Isaías");
        put("Jeremiah", "Jeremías");
        put("Lamentations", "Lamentaciones");
        put("Ezekiel", "Ezequiel");
        put("Daniel", "Daniel");
        put("Hosea", "Oseas");
        put("Joel", "Joel");
        put("Amos", "Amós");
        put("Obadiah", "Abdías");
        put("Jonah", "Jonás");
        put("Micah", "Miqueas");
        put("Nahum", "Nahum");
        put("Habakkuk", "Habacuc");
        put("Zephaniah", "Sofonías");
        put("Haggai", "Hageo");
        put("Zechariah", "Zacarías");
        put("Malachi", "Malaquías");
        put("Matthew", "Mateo");
        put("Mark", "Marcos");
        put("Luke", "Lucas");
        put("John", "Juan");
        put("Acts", "Hechos");
        put("Romans", "Romanos");
        put("1 Corinthians", "1 Corintios");
        put("2 Corinthians", "2 Corintios");
        put("Galatians", "Gálatas");
        put("Ephesians", "Efesios");
        put("Philippians", "Filipenses");
        put("Colossians", "Colosenses");
        put("1 Thessalonians", "1 Tesalonicenses");
        put("2 Thessalonians", "2 Tesalonicenses");
        put("1 Timothy", "1 Timoteo");
        put("2 Timothy", "2 Timoteo");
        put("Titus", "Tito");
        put("Philemon", "Filemón");
        put("Hebrews", "Hebreos");
        put("James", "Santiago");
        put("1 Peter", "1 Pedro");
        put("2 Peter", "2 Pedro");
        put("1 John", "1 Juan");
        put("2 John", "2 Juan");
        put("3 John", "3 Juan");
        put("Jude", "Judas");
        put("Revelation", "El Apocalipsis");
    }};

    public static String getMapValueByKey(String key) {
        // Lookup is case-sensitive and returns null for names that are not in the map.
        return BIBLE_VERSION_SPAIN_MAPPER.get(key);
    }

    /**
     * A linear scan matching the Spanish name regardless of case, so "génesis" returns "Genesis".
     * It returns "" rather than null when nothing matches, and a null argument throws
     * NullPointerException.
     */
    public static String getMapKeyByValue(String value) {
        for (Map.Entry<String, String> entry : BIBLE_VERSION_SPAIN_MAPPER.entrySet()) {
            if (value.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }
        return "";
    }
}
