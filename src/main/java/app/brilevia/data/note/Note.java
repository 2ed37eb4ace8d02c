/*
 * Serializable record of a user note tied to a Bible passage: the quoted text, the selected
 * character range within it, the book, chapter and verse, the version, and a timestamp.
 */
package app.brilevia.data.note;

import java.io.Serializable;
import java.util.Date;

public class Note implements Serializable {
    public String textStyle;
    public String note;
    public String quote;
    public Date date;
    public String bookName;
    public int bookId;
    public int bookChapter;
    public int bookVerse;
    public int bibleVersion;
    public String bibleVersionName;
    public boolean isNewNote;
    public int selectionStart;
    public int selectionEnd;
    public int id;

    public Note() { }

    /**
     * note, textStyle, bibleVersion, isNewNote and id keep their defaults (null, 0 or false), so
     * callers must set them afterwards.
     */
    public Note(String quote, int selectionStart, int selectionEnd, Date date, String bookName, int bookId, int bookChapter, int bookVerse, String bibleVersionName) {
        this.quote = quote;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
        this.date = date;
        this.bookName = bookName;
        this.bookId = bookId;
        this.bookChapter = bookChapter;
        this.bookVerse = bookVerse;
        this.bibleVersionName = bibleVersionName;
    }
}
