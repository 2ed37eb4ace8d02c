/*
 * Gives BibleBBEDatabase its open helper, invalidation tracker and table clearing. A newly made
 * file gets both tables plus the identity hash row. Every open stores the connection and starts
 * tracking before the registered callbacks run. The schema check reads the actual columns of t_kjv
 * and key_english and compares them with the expected layout, so a mismatched file is refused
 * rather than queried.
 */
package app.brilevia.data.bible.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.brilevia.data.bible.local.BibleArticleDao;
import app.brilevia.data.bible.local.BibleArticleDao_BibleBBEDatabase_Impl;
import app.brilevia.data.bible.local.BibleBookDao;
import app.brilevia.data.bible.local.BibleBookDao_BibleKJVDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database for the BBE text, schema version 1, with the tables t_kjv and key_english. Each
 * DAO is built lazily, at most once per instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BibleBBEDatabase_Impl extends BibleBBEDatabase {
  // Written once under the instance lock in bibleArticleDao, and read without the lock afterwards;
  // the book DAO field follows the same pattern in bibleNameDao.
  private volatile BibleArticleDao _bibleArticleDao;

  private volatile BibleBookDao _bibleBookDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is tied to schema version 1; RoomOpenHelper accepts a stored hash equal to
    // either the identity hash or the legacy hash given after it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Any change here needs the same change in the expected column map below, or validation of
        // a new file fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `t_kjv` (`id` INTEGER NOT NULL, `b` INTEGER NOT NULL, `c` INTEGER NOT NULL, `v` INTEGER NOT NULL, `t` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `key_english` (`b` INTEGER NOT NULL, `n` TEXT NOT NULL, PRIMARY KEY(`b`))");
        // Row 42 of room_master_table holds the identity hash, read back on later opens to detect
        // a schema change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6e691fa05cd06a5a588701888e3a7c0')");
      }

      // The tables go first, and the callbacks learn of the destructive migration afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `t_kjv`");
        db.execSQL("DROP TABLE IF EXISTS `key_english`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Setting the connection and the tracker ahead of the callbacks lets any callback query
        // and observe the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Each table is described as expected, read from the file with TableInfo.read and compared;
      // the check stops at the first table that differs.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsT_kjv = new HashMap<String, TableInfo.Column>(5);
        // The fourth argument is the primary-key position: 1 puts id first and alone in the key,
        // while 0 keeps b, c, v and t outside it.
        _columnsT_kjv.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_kjv.put("b", new TableInfo.Column("b", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_kjv.put("c", new TableInfo.Column("c", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_kjv.put("v", new TableInfo.Column("v", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsT_kjv.put("t", new TableInfo.Column("t", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysT_kjv = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesT_kjv = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoT_kjv = new TableInfo("t_kjv", _columnsT_kjv, _foreignKeysT_kjv, _indicesT_kjv);
        final TableInfo _existingT_kjv = TableInfo.read(db, "t_kjv");
        // The message lists expected against found; a b column typed as TEXT in the file, for
        // example, fails here before key_english is read.
        if (!_infoT_kjv.equals(_existingT_kjv)) {
          return new RoomOpenHelper.ValidationResult(false, "t_kjv(app.brilevia.data.bible.BibleArticle).\n"
                  + " Expected:\n" + _infoT_kjv + "\n"
                  + " Found:\n" + _existingT_kjv);
        }
        final HashMap<String, TableInfo.Column> _columnsKey_english = new HashMap<String, TableInfo.Column>(2);
        _columnsKey_english.put("b", new TableInfo.Column("b", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKey_english.put("n", new TableInfo.Column("n", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKey_english = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKey_english = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKey_english = new TableInfo("key_english", _columnsKey_english, _foreignKeysKey_english, _indicesKey_english);
        final TableInfo _existingKey_english = TableInfo.read(db, "key_english");
        if (!_infoKey_english.equals(_existingKey_english)) {
          return new RoomOpenHelper.ValidationResult(false, "key_english(app.brilevia.data.bible.BibleBook).\n"
                  + " Expected:\n" + _infoKey_english + "\n"
                  + " Found:\n" + _existingKey_english);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c6e691fa05cd06a5a588701888e3a7c0", "42f9f46f30461d038c8e210a1f8152f5");
    // The name and callback are handed to the SQLite helper factory from the configuration, which
    // opens the file named in Room.databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, only the two entity tables are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_kjv","key_english");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // One transaction wraps both deletes, so an exception in either rolls back both.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_kjv`");
      _db.execSQL("DELETE FROM `key_english`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint folds write-ahead log content into the database file ahead of the
      // VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // A caller still inside an outer transaction keeps the connection in a transaction, where
      // VACUUM is not allowed, so it is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BibleArticleDao bibleArticleDao() {
    if (_bibleArticleDao != null) {
      return _bibleArticleDao;
    } else {
      // This lock is shared with bibleNameDao; the repeated null test stops a second thread that
      // waited on it from creating another DAO.
      synchronized(this) {
        if(_bibleArticleDao == null) {
          _bibleArticleDao = new BibleArticleDao_BibleBBEDatabase_Impl(this);
        }
        return _bibleArticleDao;
      }
    }
  }

  @Override
  public BibleBookDao bibleNameDao() {
    if (_bibleBookDao != null) {
      return _bibleBookDao;
    } else {
      synchronized(this) {
        if(_bibleBookDao == null) {
          _bibleBookDao = new BibleBookDao_BibleKJVDatabase_Impl(this);
        }
        return _bibleBookDao;
      }
    }
  }
}
