/*
 * Implements VerseDao on a RoomDatabase against the verses table. Writes go through two statement
 * adapters, each run inside its own transaction that commits only when the statement succeeds.
 * Reads build and bind a RoomSQLiteQuery at call time, then wrap cursor reading in
 * Maybe.fromCallable so the SQL runs on each subscription, mapping every row column by column into
 * a new Verse. Single-row lookups return null when nothing matches, which makes the Maybe complete
 * empty, while list queries always emit a list, possibly empty.
 */
package app.brilevia.data.verse.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.brilevia.data.verse.Verse;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VerseDao_Impl implements VerseDao {
  // Shared by both adapters and every query; all reads and writes go through this one database.
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a row that breaks a table constraint is not written and insert
  // throws, which also skips setTransactionSuccessful in addVerse.
  private final EntityInsertionAdapter<Verse> __insertionAdapterOfVerse;

  // Updates the row whose _id equals the Verse's _id, rewriting all seven columns.
  private final EntityDeletionOrUpdateAdapter<Verse> __updateAdapterOfVerse;

  public VerseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVerse = new EntityInsertionAdapter<Verse>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes below: _id is 1, id 2, title 3, text 4,
        // bible_version 5, favorite 6, bg_id 7.
        return "INSERT OR ABORT INTO `verses` (`_id`,`id`,`title`,`text`,`bible_version`,`favorite`,`bg_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verse value) {
        stmt.bindLong(1, value._id);
        stmt.bindLong(2, value.id);
        // bindString does not take null, so each nullable string is checked and written as SQL
        // NULL instead.
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.text == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.text);
        }
        if (value.bibleVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.bibleVersion);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; readers map any non-zero value back to true, and
        // getFavoriteVerses matches only 1.
        _tmp = value.favorite ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.bgId);
      }
    };
    this.__updateAdapterOfVerse = new EntityDeletionOrUpdateAdapter<Verse>(__db) {
      @Override
      public String createQuery() {
        // SET also writes _id, but from the same value used in the WHERE clause, so the key itself
        // does not change; a Verse whose _id matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `verses` SET `_id` = ?,`id` = ?,`title` = ?,`text` = ?,`bible_version` = ?,`favorite` = ?,`bg_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verse value) {
        stmt.bindLong(1, value._id);
        stmt.bindLong(2, value.id);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.text == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.text);
        }
        if (value.bibleVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.bibleVersion);
        }
        final int _tmp;
        _tmp = value.favorite ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.bgId);
        // Parameter 8 is the WHERE key; it repeats value._id from parameter 1.
        stmt.bindLong(8, value._id);
      }
    };
  }

  @Override
  public void addVerse(Verse verse) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally; endTransaction in
    // finally then commits, otherwise it rolls back and the exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVerse.insert(verse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVerse(Verse verse) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one Verse; its count of changed rows is not passed back to
      // the caller.
      __updateAdapterOfVerse.handle(verse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<List<Verse>> getFavoriteVerses() {
    // Matches only favorite = 1, the value the adapters write for true.
    final String _sql = "SELECT * FROM verses WHERE favorite = 1";
    // The statement is acquired here, at call time, and reused by every subscription of the
    // returned Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription; with no favorites the result is an empty
    // list, which is still emitted as a success rather than an empty completion.
    return Maybe.fromCallable(new Callable<List<Verse>>() {
      @Override
      public List<Verse> call() throws Exception {
        // false asks for no cursor copy and null passes no cancellation signal; the query runs on
        // whichever thread subscribes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per query; a missing column throws instead of
          // yielding -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // The _1 suffix separates the plain id column from the _id key column.
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfBibleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bible_version");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_id");
          // Sized from the row count so the list does not grow during the loop.
          final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Verse _item;
            _item = new Verse();
            _item._id = _cursor.getInt(_cursorIndexOfId);
            _item.id = _cursor.getInt(_cursorIndexOfId_1);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.text = _cursor.getString(_cursorIndexOfText);
            _item.bibleVersion = _cursor.getString(_cursorIndexOfBibleVersion);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _item.favorite = _tmp != 0;
            _item.bgId = _cursor.getInt(_cursorIndexOfBgId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a column read throws.
          _cursor.close();
        }
      }

      // The statement goes back to Room's pool only when this callable is garbage collected, since
      // the Maybe may be subscribed again and needs the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Verse> getVerseById(int id) {
    // Matches the _id key column, not the id column that getVerseByVersion and getVerses filter
    // on.
    final String _sql = "SELECT * FROM verses WHERE _id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<Verse>() {
      @Override
      public Verse call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfBibleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bible_version");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_id");
          final Verse _result;
          // Only the first row is read; with no row the result is null, and Maybe.fromCallable
          // turns null into an empty completion with no value.
          if(_cursor.moveToFirst()) {
            _result = new Verse();
            _result._id = _cursor.getInt(_cursorIndexOfId);
            _result.id = _cursor.getInt(_cursorIndexOfId_1);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.text = _cursor.getString(_cursorIndexOfText);
            _result.bibleVersion = _cursor.getString(_cursorIndexOfBibleVersion);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _result.favorite = _tmp != 0;
            _result.bgId = _cursor.getInt(_cursorIndexOfBgId);
          } else {
            _result = null;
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
  public Maybe<Verse> getVerseByVersion(int id, String bibleVersion) {
    // A null version binds SQL NULL, and bible_version = NULL is never true, so that case
    // completes empty.
    final String _sql = "SELECT * FROM verses WHERE bible_version = ? AND id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (bibleVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bibleVersion);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<Verse>() {
      @Override
      public Verse call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfBibleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bible_version");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_id");
          final Verse _result;
          // If several rows share this id and version, only the first one the cursor returns is
          // used.
          if(_cursor.moveToFirst()) {
            _result = new Verse();
            _result._id = _cursor.getInt(_cursorIndexOfId);
            _result.id = _cursor.getInt(_cursorIndexOfId_1);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.text = _cursor.getString(_cursorIndexOfText);
            _result.bibleVersion = _cursor.getString(_cursorIndexOfBibleVersion);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _result.favorite = _tmp != 0;
            _result.bgId = _cursor.getInt(_cursorIndexOfBgId);
          } else {
            _result = null;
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
  public Maybe<List<Verse>> getVersesByVersion(int[] ids, String bibleVersion) {
    // Builds the IN list with one placeholder per id; for ids {3, 7, 9} the SQL ends
    // "bible_version = ? AND id IN (?,?,?) ORDER BY id ASC" with 4 arguments.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM verses WHERE bible_version = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND id IN (");
    // ids must be non-null; its length fixes both the placeholder count and the argument count.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY id ASC");
    final String _sql = _stringBuilder.toString();
    // One slot for the version plus one per id, so the version takes index 1 and the ids take 2
    // onward.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (bibleVersion == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bibleVersion);
    }
    _argIndex = 2;
    // Ids are bound in array order, but results come back sorted by id ascending, and an id
    // repeated in the array still matches each row once.
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return Maybe.fromCallable(new Callable<List<Verse>>() {
      @Override
      public List<Verse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfBibleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bible_version");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_id");
          final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Verse _item_1;
            _item_1 = new Verse();
            _item_1._id = _cursor.getInt(_cursorIndexOfId);
            _item_1.id = _cursor.getInt(_cursorIndexOfId_1);
            _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            _item_1.text = _cursor.getString(_cursorIndexOfText);
            _item_1.bibleVersion = _cursor.getString(_cursorIndexOfBibleVersion);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _item_1.favorite = _tmp != 0;
            _item_1.bgId = _cursor.getInt(_cursorIndexOfBgId);
            _result.add(_item_1);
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
  public Maybe<List<Verse>> getVerses(int[] ids) {
    // Same IN-list pattern without a version filter, so rows of every Bible version sharing an id
    // all match; for ids {7, 3} the SQL is "... id IN (?,?) ORDER BY id ASC" with 7 at index 1 and
    // 3 at index 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM verses WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY id ASC");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters precede the list, so ids start at index 1.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return Maybe.fromCallable(new Callable<List<Verse>>() {
      @Override
      public List<Verse> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfBibleVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bible_version");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final int _cursorIndexOfBgId = CursorUtil.getColumnIndexOrThrow(_cursor, "bg_id");
          final List<Verse> _result = new ArrayList<Verse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Verse _item_1;
            _item_1 = new Verse();
            _item_1._id = _cursor.getInt(_cursorIndexOfId);
            _item_1.id = _cursor.getInt(_cursorIndexOfId_1);
            _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            _item_1.text = _cursor.getString(_cursorIndexOfText);
            _item_1.bibleVersion = _cursor.getString(_cursorIndexOfBibleVersion);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _item_1.favorite = _tmp != 0;
            _item_1.bgId = _cursor.getInt(_cursorIndexOfBgId);
            _result.add(_item_1);
          }
          // Rows with equal id keep whatever relative order SQLite returns, since ORDER BY sorts
          // on id alone.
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
