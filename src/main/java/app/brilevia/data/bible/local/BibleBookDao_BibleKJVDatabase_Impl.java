/*
 * Runs the three key_english queries against the RoomDatabase passed in, and each query becomes a
 * Maybe built from a Callable. Each method binds its argument into a pooled RoomSQLiteQuery when
 * it is called. The query itself runs only when the Maybe is subscribed, on the subscribing
 * thread. The list query maps every row, while the two single-row queries share readBook, which
 * maps only the first row. Each statement goes back to the pool in its Callable's finalize.
 */
package app.brilevia.data.bible.local;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.brilevia.data.bible.BibleBook;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the books of table key_english. Every version database uses this one
 * class, as the tables are the same in all of them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BibleBookDao_BibleKJVDatabase_Impl implements BibleBookDao {
  private final RoomDatabase __db;

  public BibleBookDao_BibleKJVDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Maybe<List<BibleBook>> getBibleNames() {
    final String _sql = "SELECT * FROM key_english ORDER BY b ASC";
    // Takes a statement from Room's pool, sized for zero bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription; chaptersCount is not a column and stays 0 here.
    return Maybe.fromCallable(new Callable<List<BibleBook>>() {
      @Override
      public List<BibleBook> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column throws here, which fails the Maybe with an error instead of reading
          // the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
          // An empty table gives an empty list, which is non-null, so the Maybe succeeds with it
          // instead of completing empty.
          final List<BibleBook> _result = new ArrayList<BibleBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BibleBook _item;
            _item = new BibleBook();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the Callable is collected, so every subscription to
      // the same Maybe reuses the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<BibleBook> getBibleById(final int id) {
    final String _sql = "SELECT * FROM key_english WHERE b = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind indices start at 1, matching the first question mark in the SQL.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<BibleBook>() {
      @Override
      public BibleBook call() throws Exception {
        // readBook takes ownership of the cursor and closes it.
        return readBook(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<BibleBook> getBibleByName(final String name) {
    final String _sql = "SELECT * FROM key_english WHERE n = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and n = NULL is never true, so the Maybe completes empty.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return Maybe.fromCallable(new Callable<BibleBook>() {
      @Override
      public BibleBook call() throws Exception {
        return readBook(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The first row, or null when none matched, which makes the Maybe complete empty.
  private static BibleBook readBook(Cursor _cursor) {
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "n");
      final BibleBook _result;
      // moveToFirst is false when no row matched. Because b is the primary key, getBibleById gets
      // at most one row, but rows sharing a name would yield only the first one SQLite returns.
      if(_cursor.moveToFirst()) {
        _result = new BibleBook();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
