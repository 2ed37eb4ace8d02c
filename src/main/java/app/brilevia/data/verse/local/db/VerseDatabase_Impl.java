/*
 * Room's concrete database for the single verses table. createOpenHelper wires a RoomOpenHelper
 * whose delegate creates, drops, opens and validates the schema at version 1, then hands it to the
 * configured SQLite helper factory. Opening stores the database and starts the invalidation
 * tracker, which watches only verses. verseDao lazily builds one VerseDao_Impl bound to this
 * instance, and clearAllTables empties verses and compacts the file.
 */
package app.brilevia.data.verse.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.brilevia.data.verse.local.VerseDao;
import app.brilevia.data.verse.local.VerseDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class VerseDatabase_Impl extends VerseDatabase {
  /**
   * Set lazily by verseDao; volatile so the unlocked read there sees a finished object.
   */
  private volatile VerseDao _verseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `verses` (`_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `title` TEXT, `text` TEXT, `bible_version` TEXT, `favorite` INTEGER NOT NULL, `bg_id` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the first hash passed to RoomOpenHelper below, which Room
        // compares on later opens to detect a changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'be0072fd137bc0fd84de983e3b8f4fc2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `verses`");
        // After the drop, each registered callback hears of the destructive migration; a null list
        // means none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker initialised before user callbacks run, so a callback
        // that queries sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Validation matters here because the file comes from an asset: the existing verses table
      // must match every column name, type, NOT NULL flag and primary-key position exactly, with
      // no foreign keys or indices.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVerses = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, type, NOT NULL, primary-key position (1 for _id, 0 for every
        // non-key column), default value and origin.
        _columnsVerses.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerses.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerses.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerses.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerses.put("bible_version", new TableInfo.Column("bible_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerses.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVerses.put("bg_id", new TableInfo.Column("bg_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVerses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVerses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVerses = new TableInfo("verses", _columnsVerses, _foreignKeysVerses, _indicesVerses);
        // TableInfo.read describes the table as it actually exists in the opened file.
        final TableInfo _existingVerses = TableInfo.read(_db, "verses");
        if (! _infoVerses.equals(_existingVerses)) {
          // A false result makes Room reject the database; the message sets the expected and found
          // descriptions side by side for diagnosing a mismatched asset.
          return new RoomOpenHelper.ValidationResult(false, "verses(app.brilevia.data.verse.Verse).\n"
                  + " Expected:\n" + _infoVerses + "\n"
                  + " Found:\n" + _existingVerses);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "be0072fd137bc0fd84de983e3b8f4fc2", "7de4e961fcc3143b4d6d917f2d7b284c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the verses table is tracked; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "verses");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread fails on the main thread, so callers must run this on a background
    // thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `verses`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint and VACUUM run after the transaction ends so the deletion is flushed from the
      // write-ahead log and space reclaimed; VACUUM is skipped while an outer transaction is still
      // open, since SQLite forbids it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VerseDao verseDao() {
    // The fast path avoids locking once the DAO exists; the synchronized re-check ensures only one
    // VerseDao_Impl is created per database.
    if (_verseDao != null) {
      return _verseDao;
    } else {
      synchronized(this) {
        if(_verseDao == null) {
          _verseDao = new VerseDao_Impl(this);
        }
        return _verseDao;
      }
    }
  }
}
