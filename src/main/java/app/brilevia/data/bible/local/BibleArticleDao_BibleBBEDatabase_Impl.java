/*
 * Implements BibleArticleDao on a given RoomDatabase, with every statement aimed at table t_kjv.
 * Inserts and updates each run a statement prepared once in the constructor inside a transaction,
 * so a failure rolls back and propagates. getChaptersCount reads at once on the calling thread.
 * The getVerses overloads bind their arguments immediately but return a Maybe that queries only on
 * subscription and keeps the pooled query until finalization.
 */
package app.brilevia.data.bible.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.brilevia.data.bible.BibleArticle;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class BibleArticleDao_BibleBBEDatabase_Impl implements BibleArticleDao {
  private final RoomDatabase __db;

  /**
   * Reused by each addVerse call; it binds id, book, chapter, verse and text to the five
   * placeholders in that order.
   */
  private final EntityInsertionAdapter<BibleArticle> __insertionAdapterOfBibleArticle;

  /**
   * Pooled UPDATE statement: each acquire must be paired with a release so later calls can reuse
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVerse;

  public BibleArticleDao_BibleBBEDatabase_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBibleArticle = new EntityInsertionAdapter<BibleArticle>(__db) {
      @Override
      public String createQuery() {
        // A row whose id already exists fails with a constraint error instead of overwriting the
        // stored row.
        return "INSERT OR ABORT INTO `t_kjv` (`id`,`b`,`c`,`v`,`t`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BibleArticle value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.book);
        stmt.bindLong(3, value.chapter);
        stmt.bindLong(4, value.verse);
        // A null text is written as SQL NULL.
        if (value.text == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.text);
        }
      }
    };
    this.__preparedStmtOfUpdateVerse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE t_kjv SET t = ? WHERE b = ? AND c = ? AND v = ?";
        return _query;
      }
    };
  }

  @Override
  public void addVerse(final BibleArticle bibleArticle) {
    // Room throws here if this blocking call is made while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // When insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // the table is unchanged and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBibleArticle.insert(bibleArticle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVerse(final int book, final int chapter, final int verse, final String text) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVerse.acquire();
    // Bind order matches the SQL placeholders: text first, then book, chapter and verse.
    int _argIndex = 1;
    if (text == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, text);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, book);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, chapter);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, verse);
    __db.beginTransaction();
    try {
      // The changed-row count is ignored; a verse that does not exist leaves the table as it was,
      // with no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is returned to the pool, whether the update
      // succeeded or not.
      __db.endTransaction();
      __preparedStmtOfUpdateVerse.release(_stmt);
    }
  }

  @Override
  public Integer getChaptersCount(final int book) {
    final String _sql = "SELECT MAX(c) FROM t_kjv WHERE b = ?";
    // One-argument pooled query, released in the finally block after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, book);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // MAX with no matching rows returns a single NULL row, so an empty book gives null; a book
      // holding chapters 1 to 40 gives 40.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Maybe<List<String>> getVerses(final int book, final int chapter) {
    final String _sql = "SELECT (t) FROM t_kjv WHERE b = ? AND c = ? ORDER BY v ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, book);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapter);
    // Each subscription runs the query on the subscribing thread and emits a list, which is empty
    // but still emitted for a chapter with no rows.
    return Maybe.fromCallable(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count; verse order is ascending, so the first element is the lowest
          // verse.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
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

  @Override
  public Maybe<List<String>> getVerses(final int book, final int chapter, final int limit) {
    final String _sql = "SELECT (t) FROM t_kjv WHERE b = ? AND c = ? ORDER BY v ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, book);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chapter);
    _argIndex = 3;
    // The limit caps the rows returned: limit 2 on a chapter of 12 verses yields its first two
    // texts, and a negative limit lifts the cap in SQLite.
    _statement.bindLong(_argIndex, limit);
    return Maybe.fromCallable(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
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
}
