/*
 * Room database implementation for a Bible text store with two tables, verse rows in t_kjv and
 * book names in key_english. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * opens and validates schema version 1, then passes that callback to the configured SQLite
 * open-helper factory. onOpen stores the connection and starts the invalidation tracker, which
 * watches both tables. The two DAO accessors each build one instance on first use and share it
 * through a volatile field with double-checked locking.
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
import app.brilevia.data.bible.local.BibleArticleDao_BibleASVDatabase_Impl;
import app.brilevia.data.bible.local.BibleBookDao;
import app.brilevia.data.bible.local.BibleBookDao_BibleKJVDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BibleYLTDatabase_Impl extends BibleYLTDatabase {
  // Set once by bibleArticleDao; volatile so the unlocked first read sees a fully built instance.
  private volatile BibleArticleDao _bibleArticleDao;

  private volatile BibleBookDao _bibleBookDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are hashes that RoomOpenHelper checks against the value
    // stored in room_master_table when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and id is the primary key; onValidateSchema must describe
        // exactly these columns, or opening an existing file fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_kjv` (`id` INTEGER NOT NULL, `b` INTEGER NOT NULL, `c` INTEGER NOT NULL, `v` INTEGER NOT NULL, `t` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `key_english` (`b` INTEGER NOT NULL, `n` TEXT NOT NULL, PRIMARY KEY(`b`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the same hash string that is passed to RoomOpenHelper below, so the two
        // must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6e691fa05cd06a5a588701888e3a7c0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_kjv`");
        _db.execSQL("DROP TABLE IF EXISTS `key_english`");
        // Registered callbacks learn about the drop only after both tables are gone; mCallbacks is
        // null when none were added.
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
        // The connection is stored and the invalidation tracker is set up before user callbacks
        // run, so those callbacks already see a tracked database.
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

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: id is primary-key position 1 and the other columns are 0, with no
        // defaults, foreign keys or indices. Any difference from what TableInfo.read finds returns
        // a failed result that shows both versions.
        final HashMap<String, TableInfo.Column> _columnsTKjv = new HashMap<String, TableInfo.Column>(5);
        _columnsTKjv.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTKjv.put("b", new TableInfo.Column("b", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTKjv.put("c", new TableInfo.Column("c", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTKjv.put("v", new TableInfo.Column("v", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTKjv.put("t", new TableInfo.Column("t", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTKjv = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTKjv = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTKjv = new TableInfo("t_kjv", _columnsTKjv, _foreignKeysTKjv, _indicesTKjv);
        final TableInfo _existingTKjv = TableInfo.read(_db, "t_kjv");
        if (! _infoTKjv.equals(_existingTKjv)) {
          return new RoomOpenHelper.ValidationResult(false, "t_kjv(app.brilevia.data.bible.BibleArticle).\n"
                  + " Expected:\n" + _infoTKjv + "\n"
                  + " Found:\n" + _existingTKjv);
        }
        // Same check for key_english, where b is the only primary-key column.
        final HashMap<String, TableInfo.Column> _columnsKeyEnglish = new HashMap<String, TableInfo.Column>(2);
        _columnsKeyEnglish.put("b", new TableInfo.Column("b", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyEnglish.put("n", new TableInfo.Column("n", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyEnglish = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyEnglish = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyEnglish = new TableInfo("key_english", _columnsKeyEnglish, _foreignKeysKeyEnglish, _indicesKeyEnglish);
        final TableInfo _existingKeyEnglish = TableInfo.read(_db, "key_english");
        if (! _infoKeyEnglish.equals(_existingKeyEnglish)) {
          return new RoomOpenHelper.ValidationResult(false, "key_english(app.brilevia.data.bible.BibleBook).\n"
                  + " Expected:\n" + _infoKeyEnglish + "\n"
                  + " Found:\n" + _existingKeyEnglish);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c6e691fa05cd06a5a588701888e3a7c0", "42f9f46f30461d038c8e210a1f8152f5");
    // The file name comes from the Room configuration; the factory chooses the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are observed; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_kjv","key_english");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so Room's main-thread check runs first.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_kjv`");
      _db.execSQL("DELETE FROM `key_english`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint and VACUUM then shrink the file. VACUUM cannot run inside a
      // transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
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
      synchronized(this) {
        // The second null check inside the lock keeps two threads that both saw null from building
        // two DAOs.
        if(_bibleArticleDao == null) {
          _bibleArticleDao = new BibleArticleDao_BibleASVDatabase_Impl(this);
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
          // Same double-checked creation as bibleArticleDao, for the book DAO.
          _bibleBookDao = new BibleBookDao_BibleKJVDatabase_Impl(this);
        }
        return _bibleBookDao;
      }
    }
  }
}
