/*
 * Implements the abstract database for schema version 2. The open helper creates the three entity
 * tables and Room's master table on a fresh install. After a migration it checks that each table
 * has exactly the expected columns, and on every open it starts invalidation tracking and forwards
 * to the builder's callbacks. The tracker watches all three tables, so LiveData queries re-run
 * after writes. clearAllTables empties every table, and linkDao lazily creates the single DAO that
 * the repository and PopulateDbAsync share.
 */
package com.nordetix.linksaver;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LinkRoomDatabase_Impl extends LinkRoomDatabase {
  private volatile LinkDao _linkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) is the schema version. RoomOpenHelper compares the first hash string with the
    // value stored in room_master_table, and createAllTables writes that same value, so a freshly
    // created database passes the check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // mId is the primary key supplied by the caller. The boolean fields mStar and isSelected
        // are stored as NOT NULL integers, while mImage stays nullable, as MIGRATION_1_2 adds it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `link_table` (`mId` INTEGER NOT NULL, `mTitle` TEXT, `mAddress` TEXT, `mCategory` TEXT, `mStar` INTEGER NOT NULL, `mDate` INTEGER NOT NULL, `mImage` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`mId`))");
        // The category name itself is the key, so two categories with the same name collide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_table` (`mCategory` TEXT NOT NULL, PRIMARY KEY(`mCategory`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delete_list_table` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4b66ba81036799eccc8ccf8271f7a390\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `link_table`");
        _db.execSQL("DROP TABLE IF EXISTS `category_table`");
        _db.execSQL("DROP TABLE IF EXISTS `delete_list_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // sRoomDatabaseCallback overrides only onOpen, so for that callback this loop adds nothing
        // beyond the default behaviour.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback
        // such as the one that starts PopulateDbAsync finds the database ready for DAO use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The Column arguments are name, type, NOT NULL and position in the primary key; for
        // example, mId is INTEGER, NOT NULL and first in the key. Any difference from the table
        // read from disk throws, which stops a migration that left the schema wrong.
        final HashMap<String, TableInfo.Column> _columnsLinkTable = new HashMap<String, TableInfo.Column>(8);
        _columnsLinkTable.put("mId", new TableInfo.Column("mId", "INTEGER", true, 1));
        _columnsLinkTable.put("mTitle", new TableInfo.Column("mTitle", "TEXT", false, 0));
        _columnsLinkTable.put("mAddress", new TableInfo.Column("mAddress", "TEXT", false, 0));
        _columnsLinkTable.put("mCategory", new TableInfo.Column("mCategory", "TEXT", false, 0));
        _columnsLinkTable.put("mStar", new TableInfo.Column("mStar", "INTEGER", true, 0));
        _columnsLinkTable.put("mDate", new TableInfo.Column("mDate", "INTEGER", true, 0));
        _columnsLinkTable.put("mImage", new TableInfo.Column("mImage", "TEXT", false, 0));
        // Expected NOT NULL with no key position, which MIGRATION_1_2 satisfies through its NOT
        // NULL DEFAULT 0 column.
        _columnsLinkTable.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinkTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinkTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLinkTable = new TableInfo("link_table", _columnsLinkTable, _foreignKeysLinkTable, _indicesLinkTable);
        final TableInfo _existingLinkTable = TableInfo.read(_db, "link_table");
        if (! _infoLinkTable.equals(_existingLinkTable)) {
          throw new IllegalStateException("Migration didn't properly handle link_table(com.nordetix.linksaver.Link).\n"
                  + " Expected:\n" + _infoLinkTable + "\n"
                  + " Found:\n" + _existingLinkTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCategoryTable = new HashMap<String, TableInfo.Column>(1);
        // A single TEXT column that is NOT NULL and the whole primary key.
        _columnsCategoryTable.put("mCategory", new TableInfo.Column("mCategory", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategoryTable = new TableInfo("category_table", _columnsCategoryTable, _foreignKeysCategoryTable, _indicesCategoryTable);
        final TableInfo _existingCategoryTable = TableInfo.read(_db, "category_table");
        if (! _infoCategoryTable.equals(_existingCategoryTable)) {
          throw new IllegalStateException("Migration didn't properly handle category_table(com.nordetix.linksaver.LinkCategory).\n"
                  + " Expected:\n" + _infoCategoryTable + "\n"
                  + " Found:\n" + _existingCategoryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDeleteListTable = new HashMap<String, TableInfo.Column>(1);
        // Must match the CREATE TABLE in MIGRATION_1_2 as well as the one in createAllTables
        // above.
        _columnsDeleteListTable.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeleteListTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeleteListTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeleteListTable = new TableInfo("delete_list_table", _columnsDeleteListTable, _foreignKeysDeleteListTable, _indicesDeleteListTable);
        final TableInfo _existingDeleteListTable = TableInfo.read(_db, "delete_list_table");
        if (! _infoDeleteListTable.equals(_existingDeleteListTable)) {
          throw new IllegalStateException("Migration didn't properly handle delete_list_table(com.nordetix.linksaver.More.DeleteList).\n"
                  + " Expected:\n" + _infoDeleteListTable + "\n"
                  + " Found:\n" + _existingDeleteListTable);
        }
      }
    }, "4b66ba81036799eccc8ccf8271f7a390", "eccc037afc27f60134c46176fac996e7");
    // The helper uses the file name from the builder together with the open callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // A write to any of these tables marks it changed, so LiveData queries over it re-run; for
    // example, an insert into link_table refreshes the link lists.
    return new InvalidationTracker(this, "link_table","category_table","delete_list_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `link_table`");
      _db.execSQL("DELETE FROM `category_table`");
      _db.execSQL("DELETE FROM `delete_list_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends, because SQLite cannot VACUUM
      // inside a transaction; the inTransaction check skips it when an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LinkDao linkDao() {
    // Double-checked creation: the volatile field lets the fast path see a fully built DAO, and
    // the lock ensures only one is ever made.
    if (_linkDao != null) {
      return _linkDao;
    } else {
      synchronized(this) {
        if(_linkDao == null) {
          _linkDao = new LinkDao_Impl(this);
        }
        return _linkDao;
      }
    }
  }
}
