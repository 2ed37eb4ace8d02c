/*
 * Saves, deletes and reads notes through Room, turning each Note into a row of the notes table and
 * back. Writes run at once on the caller's thread, each inside its own transaction, while reads
 * hand back an RxJava Maybe. Both list reads go through queryNotes, the single-note read has its
 * own callable so it can finish empty, and every read builds its Note with readNote. Dates pass
 * through DateTypeConverter in both directions, as a Long in the row and a Date on the Note.
 */
package app.brilevia.data.note.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.brilevia.data.note.Note;
import app.brilevia.utils.DateTypeConverter;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room access for the notes table of BibleDatabase; each read binds its arguments when called and
 * runs the query only on subscription. Columns are named after Note's fields; isNewNote only marks
 * a note not yet saved on screen and is not stored.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDao_Impl implements NoteDao {
  // The database every adapter and query in this class runs against.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every saveNote call.
  private final EntityInsertionAdapter<Note> __insertionAdapterOfNote;

  // Shared by removeNote and removeNotes, which both delete by id alone.
  private final EntityDeletionOrUpdateAdapter<Note> __deletionAdapterOfNote;

  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif turns id 0, a note never saved, into NULL, so SQLite gives it a new id. A saved note
    // keeps its id and REPLACE overwrites its row.
    this.__insertionAdapterOfNote = new EntityInsertionAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notes` (`textStyle`,`note`,`quote`,`date`,`bookName`,`bookId`,`bookChapter`,`bookVerse`,`bibleVersion`,`bibleVersionName`,`selectionStart`,`selectionEnd`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        // Each index matches the column's position in the INSERT list, so the two must change
        // together: textStyle is 1 and id is 13.
        bindText(stmt, 1, value.textStyle);
        bindText(stmt, 2, value.note);
        bindText(stmt, 3, value.quote);
        // A null result from the converter is stored as SQL NULL rather than passed to bindLong.
        final Long _tmp = DateTypeConverter.toLong(value.date);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        bindText(stmt, 5, value.bookName);
        stmt.bindLong(6, value.bookId);
        stmt.bindLong(7, value.bookChapter);
        stmt.bindLong(8, value.bookVerse);
        stmt.bindLong(9, value.bibleVersion);
        bindText(stmt, 10, value.bibleVersionName);
        stmt.bindLong(11, value.selectionStart);
        stmt.bindLong(12, value.selectionEnd);
        stmt.bindLong(13, value.id);
      }
    };
    this.__deletionAdapterOfNote = new EntityDeletionOrUpdateAdapter<Note>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so a Note whose other fields differ from the stored row still
        // deletes that row.
        return "DELETE FROM `notes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Note value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  // bindString rejects null, so a null text becomes SQL NULL.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void saveNote(Note note) {
    // Room's check that this call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNote.insert(note);
      __db.setTransactionSuccessful();
    } finally {
      // If insert throws, the transaction ends without being marked successful, so the write is
      // rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void removeNotes(List<Note> notes) {
    // All the rows go in one transaction; ids with no row are skipped without error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each note is deleted by its own id.
      __deletionAdapterOfNote.handleMultiple(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeNote(Note note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A note whose id has no row deletes nothing and raises no error.
      __deletionAdapterOfNote.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<Note>> getNotes() {
    // Newest first.
    final String _sql = "SELECT * FROM notes ORDER BY date DESC";
    // Zero arguments, since this query has no placeholders.
    return queryNotes(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public Maybe<List<Note>> getNotes(String bibleVersionName, int bookId, int chapter) {
    final String _sql = "SELECT * FROM notes WHERE bibleVersionName = ? AND bookId = ? AND bookChapter = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // With a null name the clause becomes bibleVersionName = NULL, which is never true in SQL, so
    // no rows match.
    if (bibleVersionName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bibleVersionName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, chapter);
    // Arguments are bound in placeholder order, so bookId 43 and chapter 3 bind as the second and
    // third ? values.
    return queryNotes(_statement);
  }

  @Override
  public Maybe<Note> getNote(int id) {
    final String _sql = "SELECT * FROM notes WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The id is bound now, but the query only runs when the Maybe is subscribed, and it runs again
    // on each new subscription.
    return Maybe.fromCallable(new Callable<Note>() {
      @Override
      public Note call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A null return makes Maybe.fromCallable complete without a value.
          return _cursor.moveToFirst() ? readNote(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when this callable is garbage collected, so
        // every subscription reuses the same bound statement.
        _statement.release();
      }
    });
  }

  // Emits the list, empty when nothing matches.
  private Maybe<List<Note>> queryNotes(final RoomSQLiteQuery _statement) {
    return Maybe.fromCallable(new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front, so it does not grow while rows are added.
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private static Note readNote(Cursor _cursor) {
    final Note _item = new Note();
    // Columns are found by name, so the column order of SELECT * does not matter, but a missing
    // column throws.
    _item.textStyle = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "textStyle"));
    _item.note = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "note"));
    _item.quote = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "quote"));
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    // A NULL date is passed to the converter as null instead of being read as a number.
    _item.date = DateTypeConverter.toDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate));
    _item.bookName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "bookName"));
    _item.bookId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "bookId"));
    _item.bookChapter = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "bookChapter"));
    _item.bookVerse = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "bookVerse"));
    _item.bibleVersion = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "bibleVersion"));
    _item.bibleVersionName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "bibleVersionName"));
    _item.selectionStart = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "selectionStart"));
    _item.selectionEnd = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "selectionEnd"));
    _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    return _item;
  }
}
